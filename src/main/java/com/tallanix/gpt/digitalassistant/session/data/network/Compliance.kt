/*
 * Describes a compliance item read from JSON, with Gson's SerializedName mapping the snake_case
 * keys onto these properties. It carries a due date as a Date, a SystemId value and optional
 * description, email, parent URL and metadata.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

data class Compliance(
    val id: Int,
    val title: String,
    val description: String?,
    @SerializedName("originating_user")
    val originatingUser: String,
    @SerializedName("compliance_original_id")
    val complianceOriginalId: String,
    @SerializedName("due_date")
    val dueDate: Date,
    val mudid: String,
    val email: String?,
    val name: String,
    @SerializedName("system_id")
    val systemId: SystemId,
    @SerializedName("action_source_system_parent_url")
    val actionSourceSystemParentUrl: String?,
    var metadata: Map<String, String>?
) : Serializable
