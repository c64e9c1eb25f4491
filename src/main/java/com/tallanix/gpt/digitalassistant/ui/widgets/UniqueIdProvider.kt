/*
 * Contract for producing a string id from a caller-supplied prefix.
 */
package com.tallanix.gpt.digitalassistant.ui.widgets

interface UniqueIdProvider {

    fun getId(prefix: String): String
}
