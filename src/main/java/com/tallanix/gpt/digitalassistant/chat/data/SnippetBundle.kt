/*
 * Names a snippet bundle with its sources, group ids and order number.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class SnippetBundle(
    val bundleName: String,
    val snippetSources: List<String>,
    val adGroupIds: List<String>,
    val label: String,
    val orderNumber: Int
)
