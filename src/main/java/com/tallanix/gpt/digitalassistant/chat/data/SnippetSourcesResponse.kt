/*
 * Response payload pairing snippet sources with bundles and the default bundle name.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class SnippetSourcesResponse(
    val data: List<SnippetSource>,
    val bundle: List<SnippetBundle>,
    val defaultBundleName: String
)
