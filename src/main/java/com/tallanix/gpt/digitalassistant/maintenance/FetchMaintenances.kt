/*
 * Loads the current maintenance announcements. It is written as a suspending function object, so
 * it can be passed wherever a no-argument suspend lambda returning that list is expected.
 */
package com.tallanix.gpt.digitalassistant.maintenance

import android.util.Log
import com.tallanix.gpt.digitalassistant.maintenance.network.MaintenanceApis
import com.tallanix.gpt.digitalassistant.maintenance.network.ScheduledMaintenance

class FetchMaintenances(private val repository: MaintenanceApis) : suspend () -> List<ScheduledMaintenance> {
    override suspend operator fun invoke(): List<ScheduledMaintenance> {
        // Any exception from the call is logged and turned into an empty list, so callers cannot
        // tell a failure from having no announcements.
        try {
            return repository.getMaintenance().data
        } catch(e: Exception) {
            Log.e("ScheduledMaintenances", "Exception thrown $e")
            return emptyList()
        }
    }
}
