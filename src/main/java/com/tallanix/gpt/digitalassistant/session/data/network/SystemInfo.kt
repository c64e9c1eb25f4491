/*
 * Per-system settings parsed by Gson: a SystemId from the system key, its display names and its
 * status flags.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SystemInfo(
    @SerializedName("system")
    val systemId: SystemId,
    @SerializedName("system_name")
    val name: String,
    @SerializedName("widget_title")
    val widgetTitle: String,
    val active: Boolean,
    @SerializedName("has_direct_reports")
    val hasDirectReports: Boolean,
    @SerializedName("under_maintenance")
    var underMaintenance: Boolean,
    @SerializedName("hide_widget")
    val hideWidget: Boolean
) : Serializable
