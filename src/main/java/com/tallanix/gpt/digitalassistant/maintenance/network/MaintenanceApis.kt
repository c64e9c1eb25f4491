/*
 * Holds Retrofit endpoints relative to the configured base URL. One reads announcements, and the
 * other posts a widget-click metric and returns nothing.
 */
package com.tallanix.gpt.digitalassistant.maintenance.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface MaintenanceApis {

    @GET(value = "announcements")
    suspend fun getMaintenance(): MaintenanceResponse

    @POST(value = "metric/widget-clicks")
    suspend fun reportWidgetMetric(@Body metric: WidgetMetric)
}
