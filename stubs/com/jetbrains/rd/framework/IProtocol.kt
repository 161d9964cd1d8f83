// Stand-in for the rd protocol: a named call to the other side.
package com.jetbrains.rd.framework

fun interface IProtocol {
  fun send(call: String, argument: String)
}
