/*
 * Sends a translate request as a POST and reads the reply as server-sent events, turning each
 * event into a typed response emitted on a Kotlin Flow. Invoking the class serializes the
 * question, action, settings and display data to JSON and opens an event source on the shared
 * OkHttp client. Each event goes through processEvent into the flow. A close or failure of the
 * stream closes the flow, and cancelling the collector cancels the HTTP stream.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.tallanix.gpt.digitalassistant.chat.data.InstructionalErrorMessageID
import com.tallanix.gpt.digitalassistant.translate.model.QuestionActionType
import com.tallanix.gpt.digitalassistant.translate.model.QuestionDisplayData
import com.tallanix.gpt.digitalassistant.translate.model.TextTranslateQuery
import com.tallanix.gpt.digitalassistant.translate.model.TranslateSettings
import com.tallanix.gpt.digitalassistant.translate.model.TranslateStreamResponse
import java.io.IOException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources

/**
 * Implements a five-argument function type, so callers start a stream by calling the instance
 * directly with the chat id, question, action, settings and display data.
 */
class TranslationStream(
    private val gson: Gson,
    private val okHttpClient: OkHttpClient,
    private val baseChatUrl: String,
) : (String, String, QuestionActionType, TranslateSettings, QuestionDisplayData) -> Flow<TranslateStreamResponse> {
    companion object {
        const val TAG = "Translate"

        /**
         * Event names compared against the SSE type field in processEvent; any other name, or no
         * name, becomes Unknown.
         */
        const val EVENT_PROGRESS = "progress"
        const val EVENT_USER_PROMPT_ID = "userPromptId"
        const val EVENT_ANSWER = "answer"
        const val EVENT_FULL_ANSWER = "fullAnswer"
        const val EVENT_INSTRUCTIONAL_ERROR = "instructionalErrorMessageId"
        const val EVENT_END = "end"
        const val EVENT_SETTINGS = "settings"
    }

    override operator fun invoke(chatId: String,
                                 question: String,
                                 action: QuestionActionType,
                                 settings: TranslateSettings,
                                 questionDisplayData: QuestionDisplayData
    ): Flow<TranslateStreamResponse> = callbackFlow {
        // baseChatUrl is joined without a separator, so it must end with a slash: "v1/" with chat
        // "7" gives "v1/chats/7/stream".
        val url = "${baseChatUrl}chats/$chatId/stream"
        val multiPartBody = TextTranslateQuery(
            question, action, settings, questionDisplayData
        )
        println(gson.toJson(multiPartBody))
        // The same query object is serialized again here to form the JSON body of the POST.
        val jsonString = gson.toJson(multiPartBody)
        val jsonRequestBody = jsonString.toRequestBody("application/json".toMediaTypeOrNull())

        val request = Request.Builder().url(url)
            .header("x-app-identifier", "gigi")
            .post(jsonRequestBody)
            .build()
        val eventSourceFactory: EventSource.Factory = EventSources.createFactory(okHttpClient)
        val eventSource = eventSourceFactory.newEventSource(request, object : EventSourceListener() {
            override fun onOpen(eventSource: EventSource, response: Response) {
            }

            override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
                // Each event is parsed in a child coroutine of the producer. trySend does not
                // suspend, and a parse exception thrown here fails the producer, which ends the
                // flow with that error.
                launch {
                    trySend(processEvent(type, data, action))
                }
            }

            // Closing is launched too, so it comes after the events launched before it.
            override fun onClosed(eventSource: EventSource) {
                launch { close() }
            }

            override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
                // Uses the reported throwable when there is one; otherwise the flow fails with an
                // IOException naming the status, so a 500 reply gives "HTTP 500" and no response
                // gives "HTTP null".
                launch { close(t ?: IOException("HTTP ${response?.code}")) }
            }
        })

        // Keeps the producer open until the stream ends or the collector cancels, then stops the
        // HTTP stream so no events arrive afterwards.
        awaitClose { eventSource.cancel() }
    }

    @VisibleForTesting
    internal fun processEvent(type: String?, data: String, action: QuestionActionType): TranslateStreamResponse {
        return when (type) {
            EVENT_PROGRESS -> {
                gson.fromJson(data, TranslateStreamResponse.Progress::class.java)
            }
            EVENT_USER_PROMPT_ID -> {
                // The data is a bare number, so "42" becomes UserPromptId(42); non-numeric data
                // throws NumberFormatException.
                data.toLong()
                    .let { TranslateStreamResponse.UserPromptId(it) }
            }
            EVENT_ANSWER -> {
                // Document translation answers have their own shape; every other action is parsed
                // as a text answer.
                if (action == QuestionActionType.DocTranslate) {
                    gson.fromJson(data, TranslateStreamResponse.DocTranslateAnswer::class.java)
                } else {
                    gson.fromJson(data, TranslateStreamResponse.TextTranslateAnswer::class.java)
                }
            }
            // Full answers use the same action-based type choice as partial answers.
            EVENT_FULL_ANSWER -> {
                if (action == QuestionActionType.DocTranslate) {
                    gson.fromJson(data, TranslateStreamResponse.DocTranslateAnswer::class.java)
                } else {
                    gson.fromJson(data, TranslateStreamResponse.TextTranslateAnswer::class.java)
                }
            }
            EVENT_INSTRUCTIONAL_ERROR -> {
                gson.fromJson(data, InstructionalErrorMessageID::class.java)
                    .let { TranslateStreamResponse.Error(it) }
            }
            EVENT_END -> {
                TranslateStreamResponse.End
            }
            EVENT_SETTINGS -> {
                gson.fromJson(data, TranslateSettings::class.java)
                    .let { TranslateStreamResponse.Settings(it) }
            }
            else -> {
                // Also covers a null type, which produces "unexpected event: null".
                TranslateStreamResponse.Unknown("unexpected event: $type")
            }
        }
    }
}
