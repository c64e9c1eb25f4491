package com.tallanix.gpt.digitalassistant.chat.data

/**
 * Describes one snippet source with its display name and adGroupId values.
 */
data class SnippetSource(
    val snippetSource: String,
    val displayName: String,
    val adGroupId: String,
    val adGroupIds: List<String>
)
