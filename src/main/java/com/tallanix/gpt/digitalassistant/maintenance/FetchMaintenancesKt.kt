/*
 * Returns a fixed one-item announcement list with message id "1", in the same shape
 * FetchMaintenances returns.
 */
@file:JvmName("FetchMaintenancesKt")

package com.tallanix.gpt.digitalassistant.maintenance

import com.tallanix.gpt.digitalassistant.maintenance.network.ScheduledMaintenance

fun mockData(): List<ScheduledMaintenance> = listOf(
    ScheduledMaintenance(
        "1",
        "GiGi will be unavailable on Saturday 16 March between 13:00 - 16:00 UTC."
    )
)
