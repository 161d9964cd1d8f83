/*
 * Holds connection data so a caller can call the object like a suspend function, which passes it
 * to viewSolutions.
 */
package com.intellij.platform.frontend.split.download

import com.intellij.platform.frontend.split.connection.ProtocolConnectionData
import com.jetbrains.thinclient.connection.ThinClientRdProjectViewSession

internal class ViewSolutionsLambda(private val data: ProtocolConnectionData) {
    suspend operator fun invoke() {
        ThinClientRdProjectViewSession.viewSolutions(data)
    }
}
