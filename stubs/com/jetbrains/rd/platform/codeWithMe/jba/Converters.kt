// Stand-in for the converters between the account service and the rd model: here the model uses the service's own types.
package com.jetbrains.rd.platform.codeWithMe.jba

fun <T> T.toModel(): T = this
fun <T> T.fromModel(): T = this
