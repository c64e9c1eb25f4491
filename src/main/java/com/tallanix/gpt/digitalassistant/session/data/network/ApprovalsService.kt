package com.tallanix.gpt.digitalassistant.session.data.network

import com.tallanix.gpt.digitalassistant.utils.camelcase

// Extension property on Approval to provide a default value for metadata["isDisabled"]
val Approval.isDisabled: Boolean
    get() = metadata?.get("isDisabled") as? Boolean ?: false


/**
 * Headline shown in the approval list card: the SailPoint CERT service type shows its
 * description (the CERT name), all others the requester name.
 */
fun Approval.headline(): String =
    when (systemId) {
        SystemId.SAIL_POINT_CERT -> this.description // we have the "CERT/name to be shown as headline.
        else -> this.requesterName
    }

/**
 * Subtitle shown in the approval list card: the SailPoint CERT service type shows the
 * "counter" metadata value (empty if missing), all others the description.
 */
fun Approval.subtitle(): String =
    when (systemId) {
        // Only a String value counts. A missing key or a value of any other type, such as a
        // number, gives "".
        SystemId.SAIL_POINT_CERT -> metadata?.get("counter") as? String ?: ""
        else -> description
    }

/**
 * There is no else branch, so adding a SystemId constant will not compile until it gets a title
 * here. SAIL_POINT_CERT and SAIL_POINT_CERT_DETAILS share the same title.
 */
fun SystemId.title() : String =
    when (this) {
        SystemId.MY_LEARNING, SystemId.MY_LEARNING_RO -> "My Learning"
        SystemId.MY_HOSTING -> "My Hosting"
        SystemId.SHAREPOINT  -> "SharePoint/OneDrive"
        SystemId.SERVICE_NOW -> "ServiceNow"
        SystemId.SAIL_POINT -> "SailPoint Requests"
        SystemId.SAIL_POINT_CERT -> "SailPoint Access Review"
        SystemId.SAIL_POINT_CERT_DECISION -> "SailPoint Decisions"
        SystemId.SERVICE_NOW_CHANGES -> "ServiceNow Change Requests"
        SystemId.SCHEDULED_CHANGE_REQUESTS -> "Scheduled Change Requests"
        SystemId.WORKDAY_LEAVE_TASKS -> "Workday Leave Tasks"
        SystemId.WORKDAY_LEAVE_REQUESTS -> "Workday Leave Requests"
        SystemId.GRP -> "Recognition Portal"
        SystemId.FIELDGLASS_COMPLEMENTARY_WORKER -> "FieldGlass Outsourced Worker"
        SystemId.FIELDGLASS_TIMESHEET -> "FieldGlass Timesheet "
        SystemId.TNE -> "Travel And Expenses"
        SystemId.Invoices -> "Invoice"
        SystemId.Ariba -> "Ariba"
        SystemId.Contract_Expiry -> "Contract Expiry"
        SystemId.Fieldglass -> "Field Glass"
        SystemId.SAP_GRC_ACCESS_REQUEST -> "SAP GRC Role Access"
        SystemId.SAP_GRC_ACCESS_REQUEST_DETAILS -> "SAP GRC Role Access Details"
        SystemId.SAIL_POINT_CERT_DETAILS -> "SailPoint Access Review"
        SystemId.All -> "All"
    }

// Adds a link field to the source system and links the "number" field to the parent url
internal fun MutableList<DetailField>.appendingLink(approval: Approval, link: String) {
    val textLabel = when (approval.systemId) {
        SystemId.SERVICE_NOW_CHANGES -> "View this Change Request on ServiceNow"
        SystemId.GRP -> "View this request on Recognition Portal"
        else -> "View this request on ${approval.systemId?.name?.camelcase()}"
    }
    val details = LinkDetails(textLabel, link)
    // The link field always goes at the end of the list, after any fields already present.
    add(DetailField("Additional Information", type = DetailType.Link, _value = DetailValue.LinkDetailsValue(details)))
    // Only the first String field named "number", in any letter case, is linked. Any later match
    // is left as it is.
    val numberField = firstOrNull { it.type == DetailType.String && it.name.lowercase() == "number" }
    // This uses the link argument, the same link as the link field above.
    numberField?.link = link
}

fun MutableList<DetailField>.appendingAttachments(attachments: List<Attachment>?) {
    attachments?.forEach { attachment ->
        when {
            // An external link takes precedence when an attachment also has an attachmentId.
            // Attachments with neither are skipped.
            attachment.externalLink != null -> {

                val link = LinkDetails(attachment.fileName, attachment.externalLink)
                val field = DetailField(attachment.fileName , type = DetailType.Link,
                                                                                            _value = DetailValue.LinkDetailsValue(link))
                add(field)
            }
            // Shown under the fixed label "Attachment" with the file name as its value. The
            // attachment itself is kept on the field.
            attachment.attachmentId != null -> {
                val field =
                    DetailField("Attachment", type = DetailType.Attachment, _value = DetailValue.StringValue(attachment.fileName), attachment = attachment)
                add(field)
            }
        }
    }
}
