/*
 * Represents each event a translation stream can produce as a subclass of one sealed type, so a
 * consumer can handle every case in an exhaustive `when`. The text and document answers carry a
 * plain answer plus an optional structured form. Most other cases wrap a single value. End marks
 * the close of the stream.
 */
package com.tallanix.gpt.digitalassistant.translate.model

import com.google.gson.annotations.SerializedName
import com.tallanix.gpt.digitalassistant.chat.data.InstructionalErrorMessageID
import com.tallanix.gpt.digitalassistant.translate.domain.StructuredAnswer

sealed class TranslateStreamResponse {
    class TextTranslateAnswer(val answer: String, val structuredAnswer: StructuredAnswer?) :
        TranslateStreamResponse()

    /**
     * Unlike the text answer, the plain answer may be null here, so callers must check both
     * fields.
     */
    class DocTranslateAnswer(val answer: String?, val structuredAnswer: DocStructuredAnswer?) :
        TranslateStreamResponse()

    class Settings(val value: TranslateSettings) : TranslateStreamResponse()
    class UserPromptId(val value: Long) : TranslateStreamResponse()
    class Error(val value: InstructionalErrorMessageID) : TranslateStreamResponse()
    class Warning(val value: String) : TranslateStreamResponse()
    class Unknown(val value: String) : TranslateStreamResponse()
    class AsyncProcess(val value: String) : TranslateStreamResponse()
    class AsyncProcessCompleted(val value: Boolean) : TranslateStreamResponse()
    /**
     * Gson reads the snake_case keys code_description and suggested_msg into these camelCase
     * properties.
     */
    class Progress(
        val code: String,
        val data: List<String>,
        @SerializedName("code_description") val codeDescription: String,
        @SerializedName("suggested_msg") val suggestedMsg: String
    ) : TranslateStreamResponse()
    /**
     * As a singleton, End can be matched without an `is` check.
     */
    data object End : TranslateStreamResponse()
}
