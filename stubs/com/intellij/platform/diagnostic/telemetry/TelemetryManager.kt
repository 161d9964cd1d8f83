// Stand-in for the IntelliJ Platform telemetry: tracers from OpenTelemetry's global instance.
package com.intellij.platform.diagnostic.telemetry

import io.opentelemetry.api.GlobalOpenTelemetry
import io.opentelemetry.api.trace.Tracer

typealias IJTracer = Tracer

class Scope(val name: String)

object TelemetryManager {
  fun getTracer(scope: Scope): IJTracer = GlobalOpenTelemetry.getTracer(scope.name)
}
