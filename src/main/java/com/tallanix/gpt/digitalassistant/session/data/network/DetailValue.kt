/*
 * Closed set of value shapes a detail entry can hold, each variant wrapping one payload; being
 * sealed, a when over it covers every case without an else branch.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import java.io.Serializable

sealed class DetailValue : Serializable {
    data class StringValue(val value: String) : DetailValue()
    data class TableValue(val tableDetails: TableDetails) : DetailValue()
    data class CheckboxDetailsValue(val checkboxDetails: List<CheckboxDetails>) : DetailValue()
    data class LeaveDetailsValue(val leaveDetails: List<LeaveDetail>) : DetailValue()
    data class CommentValue(val comments: List<Comment>) : DetailValue()
    data class LinkDetailsValue(val linkDetails: LinkDetails) : DetailValue()
}
