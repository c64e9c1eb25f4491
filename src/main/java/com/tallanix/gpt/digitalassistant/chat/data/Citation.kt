/*
 * A cited source: its name, an optional url, and an integer usedInCompletion value.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class Citation(
    val name: String,
    val url: String?,
    val usedInCompletion: Int
)
