/*
 * ConnectionEvent carrying a replacement URI as its only, read-only property.
 */
package com.intellij.platform.frontend.split.download

import java.net.URI

internal class UrlUpdateEvent(val url: URI) : ConnectionEvent
