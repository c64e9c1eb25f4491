/*
 * Gathers translation results per document by filing each incoming detail under the item with the
 * same docName; the synchronized mutators keep these calls from interleaving on one instance.
 */
package com.tallanix.gpt.digitalassistant.translate.model

data class DocumentTranslationAnswer(
    var outputFolderLink: String? = null,
    var items: MutableList<TranslateItem.TranslateDocumentItem>,
) {
    @Synchronized
    fun markTranslationCompleted() {
        items.forEach { it.markCompleted() }
    }

    @Synchronized
    fun markTranslationFailed() {
        items.forEach { it.markFailed() }
    }

    @Synchronized
    fun update(structuredAnswer: DocStructuredAnswer?) {
        // A null answer or a missing docTranslate resets the link to null.
        outputFolderLink = structuredAnswer?.docTranslate?.outputFolderLink

        structuredAnswer?.docTranslate?.details?.forEach {
            // Matches by docName only, so French and German details for a.docx both join one item,
            // while an unseen name adds a new item.
            val index = items.indexOfFirst { item -> item.docName == it.docName }
            val details =
                TranslateDocumentItemDetails(it.languageEnglishName, it.errorMessage, it.status, it.url)

            if (index == -1) {
                val item = TranslateItem.TranslateDocumentItem(it.docName, mutableListOf())
                item.addUpdate(details)

                items.add(item)
            } else {
                items[index].addUpdate(details)
            }
        }
    }
}
