/*
 * Holds one approval's details as read from JSON, and grows its display field list in place.
 * appendingAttachments adds a field for each attachment, and appendingLink adds a source-system
 * link field and links the "number" field. Both mutate fields and nothing guards against repeats,
 * so every call appends again.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Model to describe approval details
 */
data class ApprovalDetails(var fields: MutableList<DetailField>?, private val attachments: List<Attachment>?,
                           @SerializedName("approval_link") val approvalLink: String?,
                           @SerializedName("action_source_system_parent_url")  var actionSourceSystemParentUrl: String?,
                           @SerializedName("child_items") var childItems: List<Approval>?,
                           @SerializedName("approval_info") var approvalInfo: ApprovalInfo?,
                           @SerializedName("metadata") val metadata: ApprovalMetadata,
                           @SerializedName("message") val errorMessage: String?) : Serializable {

    /**
     * Appending attachments to fields
     */
    fun appendingAttachments() {
        // Does nothing when fields is null, and a null attachments list adds no fields either.
        fields?.appendingAttachments(attachments)
    }

    /**
     * Appending link to the source approval system
     */
    fun appendingLink(approval: Approval) {
        actionSourceSystemParentUrl?.let {
            // An empty parent URL is skipped, so only a non-empty URL adds the link field.
            if (it.isNotEmpty())
                fields?.appendingLink(approval, it)
        }
    }
}
