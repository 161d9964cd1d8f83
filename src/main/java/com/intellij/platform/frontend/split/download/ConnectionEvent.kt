/*
 * Marker type for the events that ThinClientController queues for its loop.
 */
package com.intellij.platform.frontend.split.download

internal interface ConnectionEvent
