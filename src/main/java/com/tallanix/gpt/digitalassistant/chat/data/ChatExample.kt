/*
 * Groups a list of example strings under one example type label.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class ChatExample(
    val exampleType: String,
    val examples: List<String>
)
