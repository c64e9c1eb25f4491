/*
 * Wraps the service's system configuration fetch as a callable suspend function that returns a
 * Result instead of throwing.
 */
package com.tallanix.gpt.digitalassistant.ui.widgets.domain

import com.tallanix.gpt.digitalassistant.session.data.network.MyTasksService
import com.tallanix.gpt.digitalassistant.session.data.network.SystemInfo

class GetSystemInfo constructor(private val service: MyTasksService) : suspend () -> Result<List<SystemInfo>> {
    override suspend operator fun invoke(): Result<List<SystemInfo>> {
        return try {
            Result.success(service.getSystemConfiguration())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
