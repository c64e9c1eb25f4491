/*
 * Gson maps the JSON fields msgid and text onto these Kotlin property names.
 */
package com.tallanix.gpt.digitalassistant.maintenance.network

import com.google.gson.annotations.SerializedName

data class ScheduledMaintenance(
    @SerializedName("msgid")
    val messageId: String,
    @SerializedName("text")
    val message: String
)
