/*
 * Loads the stored exchanges of one translation chat by id and turns each server record into a
 * TranslateConversation for display. A text result becomes a TextTranslationAnswer and a document
 * result a DocumentTranslationAnswer, chosen by which part of the record's structured answer is
 * filled. Any exception during the call or the mapping is logged and gives an empty list, so
 * callers cannot tell a failure from an empty chat.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

import android.util.Log
import com.tallanix.gpt.digitalassistant.translate.model.DocTranslate
import com.tallanix.gpt.digitalassistant.translate.model.DocumentTranslationAnswer
import com.tallanix.gpt.digitalassistant.translate.model.TextTranslate
import com.tallanix.gpt.digitalassistant.translate.model.TextTranslationAnswer
import com.tallanix.gpt.digitalassistant.translate.model.TranslateConversation
import com.tallanix.gpt.digitalassistant.translate.model.TranslateItem
import com.tallanix.gpt.digitalassistant.translate.model.UserQuestion

/**
 * As a suspend function type, an instance is called like a function with the chat id.
 */
class GetTranslationContent(private val translateApi: TranslateApi) : suspend (String) -> List<TranslateConversation> {
    override suspend operator fun invoke(id: String): List<TranslateConversation> {
        return try {
            val result = translateApi.getTranslationContent(id).data
            Log.w("GetTranslationContent", "Result $result")

            // Each record becomes one conversation; it counts as completed only once the polling
            // of a document translation (or the stream) marks it so.
            result.map { record ->
                TranslateConversation(
                    UserQuestion(listOf(), record.question, true),
                    userPromptId = record.userPromptId,
                    answer = record.answer,
                    textTranslationAnswers = textTranslationAnswer(record.structuredAnswer?.textTranslate),
                    documentTranslationAnswer = docTranslationAnswer(record.structuredAnswer?.docTranslate),
                    structureType = record.structuredAnswer?.structureType,
                )
            }
        } catch (e: Exception) {
            Log.w("GetTranslationContent", "Exception $e")
            emptyList()
        }
    }

    /**
     * Gives null when the record has no document part; otherwise one TranslateDocumentItem per
     * detail, each starting with an empty mutable list.
     */
    private fun docTranslationAnswer(docTranslate: DocTranslate?) =
        if (docTranslate == null) {
            null
        } else {
            DocumentTranslationAnswer(
                docTranslate.outputFolderLink,
                docTranslate.details.map { item ->
                    TranslateItem.TranslateDocumentItem(item.docName, mutableListOf())
                }.toMutableList()
            )
        }

    private fun textTranslationAnswer(textTranslate: List<TextTranslate>?) =
        if (textTranslate.isNullOrEmpty()) {
            null
        } else {
            TextTranslationAnswer(
                false,
                textTranslate.map { item ->
                    TranslateItem.TranslateTextItem(
                        true, false, false,
                        item.text, item.from.languageEnglishName, item.to.languageEnglishName
                    )
                }.toMutableList()
            )
        }
}
