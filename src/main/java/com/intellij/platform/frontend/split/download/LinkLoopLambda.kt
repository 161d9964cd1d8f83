/*
 * Wraps the link connection loop in an OpenTelemetry span. A zero-length marker span records that
 * the loop started, then a separate span is made current while connectionLoop runs and is ended
 * however the loop exits.
 */
package com.intellij.platform.frontend.split.download

import com.intellij.platform.diagnostic.telemetry.IJTracer
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.platform.frontend.split.connection.ThinClientConnectionInfoProvider
import com.intellij.remoteDev.tracing.RDCT

import io.opentelemetry.api.trace.StatusCode

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.MutableStateFlow

suspend fun LinkConnectionLoopImpl.linkLoop(connectionInfo: MutableStateFlow<ThinClientConnectionInfoProvider>, connection: ConnectionCreatedResult) {
  val tracer: IJTracer = TelemetryManager.getTracer(RDCT)
  val spanName = "rdct.client.connection.Link.loop"
  tracer.spanBuilder("$spanName: started").startSpan().end()
  val span = tracer.spanBuilder(spanName).startSpan()
  try {
    span.makeCurrent().use {
      connectionLoop(connectionInfo, connection)
    }
  }
  catch (ex: CancellationException) {
    // Cancellation is rethrown without setting an error status, so normal coroutine cancellation
    // is not reported as a failed loop.
    throw ex
  }
  catch (ex: Throwable) {
    span.setStatus(StatusCode.ERROR)
    throw ex
  }
  finally {
    span.end()
  }
}
