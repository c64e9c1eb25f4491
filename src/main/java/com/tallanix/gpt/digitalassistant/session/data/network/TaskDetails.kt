/*
 * Holds a task's detail fields, a private attachment list and a parent URL. Both appending calls
 * change fields in place, and they do nothing when fields is null.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TaskDetails(
    var fields: MutableList<DetailField>?,
    private val attachments: List<Attachment>?,
    @SerializedName("approval_link")
    val approvalLink: String?,
    @SerializedName("action_source_system_parent_url")
    var actionSourceSystemParentUrl: String?
): Serializable {

    fun appendingAttachments() {
        fields?.let {
            it.appendingAttachments(attachments)
        }
    }

    fun appendingLink(task: Compliance) {
        actionSourceSystemParentUrl?.let { url ->
            if (url.isNotEmpty()) {
                fields?.let {
                    // Three arguments resolve to the top-level appendingLink, not this
                    // one-argument member.
                    appendingLink(it, task, url)
                }
            }
        }
    }
}
