/*
 * Singleton ConnectionEvent with no payload, so all uses share one instance.
 */
package com.intellij.platform.frontend.split.download

internal object CancelConnectionEvent : ConnectionEvent
