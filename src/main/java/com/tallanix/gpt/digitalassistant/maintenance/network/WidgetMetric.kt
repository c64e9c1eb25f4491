/*
 * Request body for widget clicks, which Gson serializes as widget_identifier.
 */
package com.tallanix.gpt.digitalassistant.maintenance.network

import com.google.gson.annotations.SerializedName

data class WidgetMetric(
    @SerializedName("widget_identifier")
    val widgetIdentifier: String
)
