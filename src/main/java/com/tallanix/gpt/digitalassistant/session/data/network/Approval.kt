/*
 * Gson model of an approval request, with SerializedName mapping each snake_case JSON key to a
 * property. The class implements Serializable, so a whole approval can be passed as one object.
 * isSelected is transient, so neither Gson nor Java serialization carries it.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date
import java.util.Objects

/**
 * The generated equals still compares every constructor property, isSelected included, while
 * hashCode uses only approvalEntityId. Equal objects share an id, so their hashes still match.
 */
data class Approval(
    @SerializedName("system_id")
    val systemId: SystemId?,

    @SerializedName("ratifier_name")
    val ratifierName: String?,

    @SerializedName("ratifier_mudid")
    val ratifierMudId: String,

    @SerializedName("ratifier_email")
    val ratifierEmail: String,

    @SerializedName("approval_entity_id")
    val approvalEntityId: String,

    @SerializedName("title")
    val title: String,

    @SerializedName("description")
    val description: String,

    @SerializedName("requester_name")
    val requesterName: String,

    @SerializedName("requester_mudid")
    val requesterMudid: String,

    @SerializedName("requester_email")
    val requesterEmail: String,

    @SerializedName("source_system_parent_id")
    val sourceSystemParentId: String,

    @SerializedName("source_system_parent_type")
    val sourceSystemParentType: String,

    @SerializedName("source_system_parent_created_at")
    val sourceSystemParentCreatedAt: Date,

    @SerializedName("approval_requested_at")
    val approvalRequestedAt: Date?,

    @SerializedName("approval_due_at")
    val approvalDueAt: Date?,

    @SerializedName("action_source_system_parent_url")
    val actionSourceSystemParentUrl: String,

    @SerializedName("metadata")
    val metadata: Map<String, Any>?,

    @SerializedName("requester_manager_name")
    val requesterManagerName: String?,

    @SerializedName("requester_manager_mudid")
    val requesterManagerMudId: String?,

    @SerializedName("requester_manager_email")
    val requesterManagerEmail: String?,

    @SerializedName("ratifiers")
    val ratifiers: List<Ratifier>?,

    @Transient
    var isSelected: Boolean = false
) : Serializable {
    // Hash depends only on the approval entity id.
    override fun hashCode(): Int {
        // Objects.hash wraps the id in an array, so the result is 31 plus the id's hash, not the
        // id's hash alone.
        return Objects.hash(this.approvalEntityId)
    }
}
