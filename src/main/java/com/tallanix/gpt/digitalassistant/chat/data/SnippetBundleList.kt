/*
 * Groups snippet bundles with the name of the default bundle.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class SnippetBundleList(
    val bundles: List<SnippetBundle>,
    val defaultBundleName: String = "")
