/*
 * Holds a text translation's items: update merges streamed results in, and a mark method then sets
 * the loading and error flags of all items.
 */
package com.tallanix.gpt.digitalassistant.translate.model

data class TextTranslationAnswer(
    var isError: Boolean,
    val items: MutableList<TranslateItem.TranslateTextItem>
) {
    fun getFromLanguage(): String {
        // Throws when items is empty; otherwise returns the first item's source language.
        return items.first().fromLanguage
    }

    fun markTranslationCompleted(){
        items.forEach {
            it.isLoading = false
            it.isError = false
        }
    }

    fun markTranslationFailed(){
        items.forEach {
            it.isLoading = false
            it.isError = true
        }
    }

    // Merges streamed translations into the items, matched by target language
    @Synchronized
    fun update(data: TranslateStreamResponse.TextTranslateAnswer) {
        // Nothing changes if the answer has no text translations.
        val textTranslate = data?.structuredAnswer?.textTranslate ?: return
        for (answer in textTranslate) {
            val idx = items.indexOfFirst {
                // Matching by target English name means a repeated target replaces its earlier
                // text rather than adding an item.
                it.toLanguage == answer.to.languageEnglishName
            }
            if (idx == -1) {
                items.add(
                    TranslateItem.TranslateTextItem(
                        false,
                        false,
                        true,
                        answer.text,
                        answer.from.languageEnglishName,
                        answer.to.languageEnglishName
                    )
                )
            }
            else {
                items[idx].text = answer.text
            }
        }
        // Only a lone item is forced expanded; otherwise expansion flags are untouched.
        if(items.size == 1) {
            items[0].isExpanded = true
        }
    }
}
