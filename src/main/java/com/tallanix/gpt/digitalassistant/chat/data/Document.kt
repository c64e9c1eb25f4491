/*
 * Pairs a document name with mutable selected and ready flags.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class Document(
    val name: String,
    var selected:Boolean,
    var ready: Boolean
)
