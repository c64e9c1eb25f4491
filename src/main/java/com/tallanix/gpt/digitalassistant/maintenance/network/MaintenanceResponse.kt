/*
 * Top-level JSON body of the announcements call, whose data array holds the entries.
 */
package com.tallanix.gpt.digitalassistant.maintenance.network

data class MaintenanceResponse(val data: List<ScheduledMaintenance>)
