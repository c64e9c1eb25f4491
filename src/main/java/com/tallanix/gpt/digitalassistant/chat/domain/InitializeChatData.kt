package com.tallanix.gpt.digitalassistant.chat.domain

import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope

/**
 * Use case to initialize chat data
 */
class InitializeChatData(
    private val chatRepository: ChatRepository,
    private val getSnippetSources: GetSnippetSources
) : suspend () -> Result<Unit> {
    companion object {
        const val TAG = "InitializeChatData"
    }

    override suspend operator fun invoke(): Result<Unit> = try {
        // supervisorScope keeps one failing child from cancelling its siblings; each request also
        // wraps its own error with runCatching.
        supervisorScope {
            // Fetch the basic data needed for chat screens in background parallel to one another.
            // To the call site, this remains a suspend fun call and returns Result<Unit>
            val getSnippetsDef = async { "getSnippetSources" to runCatching { getSnippetSources() } }
            val convDef = async { "getConversations" to runCatching { chatRepository.getConversations(useCache = false) } }
            val quotasDef = async { "getChatQuota" to runCatching { chatRepository.getChatQuota(useCache = false) } }
            val docsDef = async {
                "getDocumentConversations" to runCatching {
                    chatRepository.getDocumentConversations(
                        useCache = false
                    )
                }
            }
            val chatExamples = async { "getChatExamples" to runCatching { chatRepository.getChatExamples() } }
            val docsMimeTypesDef = async {
                "getAllowedDocumentMimeTypes" to runCatching {
                    chatRepository.getAllowedDocumentMimeTypes()
                }
            }
            val getChatPrompts = async { "getChatPrompts" to runCatching { chatRepository.getChatPrompts(useCache = false) } }
            // All requests are already running, so this order only fixes the order of the log
            // lines.
            listOf(
                docsMimeTypesDef.await(),
                convDef.await(),
                quotasDef.await(),
                docsDef.await(),
                getSnippetsDef.await(),
                chatExamples.await(),
                getChatPrompts.await(),
            ).forEach { (requestName, result) ->
                if (result.isFailure) {
                    // Any one of these requests may 'fail' but that should not prevent the app
                    // from continuing at this point. Log a note for diagnostics.
                    val failure = result.exceptionOrNull()
                    Log.i("InitializeChatData", "Request '$requestName' failed: ${failure?.message}")
                }
            }
            // Success is returned even when every request failed; failures are only logged.
            Result.success(Unit)
        }
    } catch (e: CancellationException) {
        // Rethrown so cancelling the caller still cancels this call instead of being reported as
        // Result.failure by the catch below.
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

}
