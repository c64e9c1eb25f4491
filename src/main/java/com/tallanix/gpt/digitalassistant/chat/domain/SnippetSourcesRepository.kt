/*
 * Keeps one snippet bundle list in memory, starting empty so hasSources is false until a non-empty
 * list is added.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import com.tallanix.gpt.digitalassistant.chat.data.SnippetBundleList
import kotlin.collections.emptyList

class SnippetSourcesRepository {

    private var snippetSources: SnippetBundleList = SnippetBundleList(emptyList())

    fun hasSources(): Boolean = snippetSources.bundles.isNotEmpty()

    fun addSources(snippetSources: SnippetBundleList) {
        // Replaces the stored list rather than appending to it.
        this.snippetSources = snippetSources
    }

    fun getSources(): SnippetBundleList = snippetSources

}
