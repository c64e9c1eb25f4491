/*
 * Holds one translation request and its streamed results, merging text and document chunks into
 * answer holders that are created on first use. The update and mark methods synchronize on the
 * same monitor, so stream updates and completion or failure marks never run at the same time.
 * Waiting status is derived from the question text, the flags, and whether any items or an error
 * have arrived.
 */
package com.tallanix.gpt.digitalassistant.translate.model

import java.util.Date

data class TranslateConversation(
    var question: UserQuestion? = null,
    var textTranslationAnswers: TextTranslationAnswer? = null,
    var documentTranslationAnswer: DocumentTranslationAnswer? = null,
    var progressMessage: String? = null,
    var userPromptId: Long?=null,
    var structureType: String?=null,
    var failed: Boolean = false,
    var isInterrupted: Boolean = false,
    var isCompleted: Boolean = false,
    var answer: String? = null, //error message
    var askTimestamp: Date? = null
){
    @Synchronized
    fun update(value: TranslateStreamResponse.DocTranslateAnswer) {
        answer = value.answer
        structureType = value.structuredAnswer?.structureType
        // On the first document chunk no holder exists, so one is created with an empty item list
        // and the chunk is applied to it.
        documentTranslationAnswer?.update(value.structuredAnswer)?:run{
           documentTranslationAnswer = DocumentTranslationAnswer(items = mutableListOf())
            documentTranslationAnswer?.update(value.structuredAnswer)
        }
    }

    /**
     * Same lazy creation as the stream overload, but answer and structureType are left untouched.
     */
    @Synchronized
    fun update(value: DocStructuredAnswer?) {
        documentTranslationAnswer?.update(value)?:run{
            documentTranslationAnswer = DocumentTranslationAnswer(items = mutableListOf())
            documentTranslationAnswer?.update(value)
        }
    }

    @Synchronized
    fun update(value: TranslateStreamResponse.TextTranslateAnswer) {
        answer = value.answer
        structureType = value.structuredAnswer?.structureType
        textTranslationAnswers?.update(value)?:run{
            // The text holder receives the whole stream response, not only its structured part.
            textTranslationAnswers = TextTranslationAnswer(false, mutableListOf())
            textTranslationAnswers?.update(value)
        }
    }

    // Started, not failed or interrupted, and no text/document items or error received yet
    val waitingForAnswer: Boolean
        get() = conversationStarted && !failed
                && !isInterrupted &&
                (textTranslationAnswers?.items.isNullOrEmpty()
                        && !(textTranslationAnswers?.isError?:false))
                && (documentTranslationAnswer?.items.isNullOrEmpty() )

    /**
     * A whitespace-only text such as " " still counts as started, since only length is checked.
     */
    private val conversationStarted: Boolean
        get() = question != null && question!!.text != null && (question!!.text?.length?:0) > 0

    private val untranslatedLanguages: List<String>
        get() {
            val thisQuestion = question?.languages?.map { it.languageEnglishName } ?: emptyList()
            val translated = textTranslationAnswers?.items?.map { it.toLanguage } ?: emptyList()
            // List minus set keeps question order; requested [French, German] with a French item
            // yields [German].
            return thisQuestion - translated.toSet()
        }

    @Synchronized
    fun markTranslationCompleted() {
        // Only existing holders are marked; none is created here.
        isCompleted = true
        textTranslationAnswers?.markTranslationCompleted()
        documentTranslationAnswer?.markTranslationCompleted()
    }

    @Synchronized
    fun markTranslationFailed() {
        // Setting failed also makes waitingForAnswer false.
        failed = true
        textTranslationAnswers?.markTranslationFailed()
        documentTranslationAnswer?.markTranslationFailed()
    }

    /**
     * The failure text is whatever answer the last stream update stored.
     */
    fun getFailedMessage(): String? = answer
}
