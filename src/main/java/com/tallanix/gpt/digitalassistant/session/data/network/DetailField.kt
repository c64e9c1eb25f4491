/*
 * Holds one field of a detail payload: its name, kind, section and optional user, link,
 * attachment, input and category data, with the raw value kept in a single DetailValue. Each typed
 * getter returns its payload only when that value is the matching variant, and otherwise yields an
 * empty string or null, so callers should pick the getter that fits the field's type.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DetailField(
    val name: String,
    val type: DetailType,
    @SerializedName("value")
    private val _value: DetailValue, // Keep the private internal storage
    val section: String = DEFAULT_SECTION,
    val userInfo: User? = null,
    var link: String? = null,
    val attachment: Attachment? = null,
    val inputInfo: InputInfo? = null,
    val categories: Map<String, Category>? = null
) : Serializable {

    companion object {
        /**
         * Section given to fields whose JSON has no section key.
         */
        const val DEFAULT_SECTION = "default"
    }

    // Custom getter for 'value'
    val value: String
        get() = when (val internalValue = _value) {
            is DetailValue.StringValue -> internalValue.value // Returns the actual string
            else -> ""
        }
    /**
     * A Link field, for example, gives its LinkDetails here while value reads as an empty string.
     */
    val linkDetails: LinkDetails?
        get() = when (val internalValue = _value) {
            is DetailValue.LinkDetailsValue -> internalValue.linkDetails // returns LinkDetails object
            else -> null
        }
    val comments: List<Comment>?
        get() = when (val internalValue = _value) {
            is DetailValue.CommentValue -> internalValue.comments // returns List<Comment> object
            else -> null
        }

    val leaveDetails: List<LeaveDetail>?
        get() = when (val internalValue = _value) {
            is DetailValue.LeaveDetailsValue -> internalValue.leaveDetails
            else -> null
        }

    val checkBoxDetails: List<CheckboxDetails>?
        get() = when (val internalValue = _value) {
            is DetailValue.CheckboxDetailsValue -> internalValue.checkboxDetails
            else -> null
        }
    val tableDetails: TableDetails?
        get() = when (val internalValue = _value) {
            is DetailValue.TableValue -> internalValue.tableDetails // returns TableDetails object
            else -> null
        }
}
