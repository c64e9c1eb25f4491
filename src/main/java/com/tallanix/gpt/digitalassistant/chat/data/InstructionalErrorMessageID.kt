/*
 * Holds a single string under the field instructionalErrorMessageID.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class InstructionalErrorMessageID(val instructionalErrorMessageID: String)
