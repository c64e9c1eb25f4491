/*
 * Posts a question, with optional chat settings, to a chat's streaming endpoint and exposes the
 * server-sent events as a Flow of StreamedChatResponse snapshots. processEvent folds each event
 * into the previous snapshot with copy, so every emission carries every field received so far. The
 * listener's running snapshot is the only mutable state. The flow completes when the server closes
 * the stream and fails with the throwable, or with an HTTP-code IOException, on failure.
 * Cancelling collection cancels the event source, and because callbackFlow is cold, no request is
 * made until the flow is collected.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tallanix.gpt.digitalassistant.chat.data.ChatSettings
import com.tallanix.gpt.digitalassistant.chat.data.Citation
import com.tallanix.gpt.digitalassistant.chat.data.FullAnswer
import com.tallanix.gpt.digitalassistant.chat.data.InstructionalErrorMessageID
import com.tallanix.gpt.digitalassistant.chat.data.PartialAnswer
import com.tallanix.gpt.digitalassistant.chat.data.Question
import com.tallanix.gpt.digitalassistant.chat.data.StreamProgress
import com.tallanix.gpt.digitalassistant.chat.data.StreamedChatResponse
import java.io.IOException
import java.lang.reflect.Type
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources

/**
 * Implements a function type, so callers invoke an instance directly with chat id, question text
 * and optional settings.
 */
class AskQuestionStream(
    private val gson: Gson,
    private val okHttpClient: OkHttpClient,
    private val baseChatUrl: String,
) : (String, String, ChatSettings?) -> Flow<StreamedChatResponse> {

    /**
     * The EVENT_ names are matched against each server-sent event's type in processEvent; a type
     * not listed here leaves the snapshot unchanged.
     */
    companion object {
        const val TAG = "AskQuestion"
        const val EVENT_FULL_ANSWER = "fullAnswer"
        const val EVENT_ANSWER = "answer"
        const val EVENT_CITATIONS = "citations"
        const val EVENT_INSTRUCTIONAL_ERROR = "instructionalErrorMessageId"
        const val EVENT_END = "end"
        const val EVENT_PROGRESS = "progress"
        const val EVENT_SETTINGS = "settings"
        const val EVENT_USER_PROMPT_ID = "userPromptId"
    }

    override fun invoke(
        chatId: String,
        question: String,
        chatSettings: ChatSettings?
    ): Flow<StreamedChatResponse> {
        return callbackFlow<StreamedChatResponse> {
            // The base URL is joined with no separator, so it must end with a slash; a base ending
            // in api/ and chat id 42 gives api/chats/42/stream.
            val url = "${baseChatUrl}chats/${chatId}/stream"

            val jsonQuestion = gson.toJson(Question(question, chatSettings))

            val body = jsonQuestion.toRequestBody("application/json".toMediaTypeOrNull())

            val request = Request.Builder()
                .url(url)
                .header("x-app-identifier", "gigi")
                .post(body)
                .build()

            // The factory uses the injected client, so that client's configuration applies to the
            // stream, and newEventSource starts connecting at once.
            val factory = EventSources.createFactory(okHttpClient)
            val source = factory.newEventSource(request, object : EventSourceListener() {

                // Each collection builds a new listener, so each starts from an empty snapshot
                // rather than reusing an earlier one.
                var streamedResponse = StreamedChatResponse()

                // Nothing is emitted on open; the first snapshot arrives with the first event.
                override fun onOpen(eventSource: EventSource, response: Response) {
                }

                override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
                    streamedResponse = processEvent(streamedResponse, type, data)
                    // trySend does not suspend and drops the snapshot if the channel buffer is
                    // full, but a later snapshot still carries the same fields because snapshots
                    // are cumulative.
                    trySend(streamedResponse)
                }

                // Closing without a cause completes the flow normally for the collector.
                override fun onClosed(eventSource: EventSource) {
                    close()
                }

                override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
                    Log.i(TAG, "onFailure", t)
                    // An error status comes without a throwable; either way the collector gets the failure.
                    close(t ?: IOException("HTTP ${response?.code}"))
                }
            })

            // Keeps the flow open until the stream ends or the collector cancels; cancelling then
            // stops the event source.
            awaitClose {
                source.cancel()
            }
        }
    }

    /**
     * Returns a new snapshot with the field for this event type replaced, and returns the input
     * unchanged for a null or unknown type. For example, two answer events in turn leave only the
     * second one's text in partialAnswer, because the field is replaced, not appended.
     */
    private fun processEvent(
        streamedResponse: StreamedChatResponse,
        type: String?,
        data: String
    ): StreamedChatResponse =
        when (type) {
            EVENT_FULL_ANSWER -> {
                streamedResponse.copy(
                    fullAnswer = gson.fromJson(data, FullAnswer::class.java)
                )
            }

            EVENT_ANSWER -> {
                streamedResponse.copy(
                    partialAnswer = gson.fromJson(data, PartialAnswer::class.java).answer
                )
            }

            EVENT_CITATIONS -> {
                // A TypeToken keeps the List<Citation> element type that erasure would otherwise
                // lose, so Gson can build Citation objects.
                val listCitation: Type = object : TypeToken<List<Citation?>?>() {}.type
                streamedResponse.copy(citations = gson.fromJson(data, listCitation))
            }

            EVENT_INSTRUCTIONAL_ERROR -> {
                // The payload is an object wrapping the id; only its inner field goes into the
                // snapshot.
                val instructionalErrorMessageId = gson.fromJson(data, InstructionalErrorMessageID::class.java)

                streamedResponse.copy(instructionalErrorMessageId = instructionalErrorMessageId.instructionalErrorMessageID)
            }

            // An end event changes nothing, because the flow finishes only when onClosed closes
            // it.
            EVENT_END -> {
                streamedResponse
            }

            EVENT_PROGRESS -> {
                streamedResponse.copy(
                    progress = gson.fromJson(data, StreamProgress::class.java)
                )
            }

            EVENT_USER_PROMPT_ID -> {
                // The payload is plain text, not JSON; anything that is not a whole number makes
                // toLong throw NumberFormatException.
                streamedResponse.copy(
                    userPromptId = data.toLong()
                )
            }

            EVENT_SETTINGS -> {
                // Settings sent by the server replace whatever settings the snapshot held.
                streamedResponse.copy(
                    settings = gson.fromJson(data, ChatSettings::class.java)
                )
            }

            else -> streamedResponse
        }
}
