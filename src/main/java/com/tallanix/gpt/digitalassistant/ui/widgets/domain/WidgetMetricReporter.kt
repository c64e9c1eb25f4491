/*
 * Sends one widget metric through the maintenance API as a callable suspend function, returning
 * true when the call completes.
 */
package com.tallanix.gpt.digitalassistant.ui.widgets.domain

import android.util.Log
import com.tallanix.gpt.digitalassistant.maintenance.network.MaintenanceApis
import com.tallanix.gpt.digitalassistant.maintenance.network.WidgetMetric

class WidgetMetricReporter constructor(private val service: MaintenanceApis) : suspend (WidgetMetric) -> Result<Boolean> {
    override suspend operator fun invoke(metric: WidgetMetric): Result<Boolean> {
        return try {
            service.reportWidgetMetric(metric)
            Result.success(true)
        } catch (e: Exception) {
            Log.e("WidgetMetricReporter", "Exception thrown $e")
            // An exception is logged and still yields Result.success(false), so callers must check
            // the Boolean, not isFailure.
            Result.success(false)
        }
    }
}
