/*
 * Implements ChatApi by sending each call to one of two backends, chosen by the environment given
 * at construction. Conversation, history, feedback, settings and lookup calls go to chatApi in Dev
 * and to legacyChatApi in Production and QA. Every method passes one lambda per environment to
 * executeForEnvironment, which runs only the matching one. The environment never changes after
 * construction, so every call on an instance takes the same route, and the class holds no other
 * state.
 */
package com.tallanix.gpt.digitalassistant.chat.data

import com.tallanix.gpt.digitalassistant.Environment
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Because it implements ChatApi itself, it can be used wherever a ChatApi is expected, and the
 * caller never picks the backend.
 */
class ChatApiMediator(
    private val environment: Environment,
    private val chatApi: ChatApi,
    private val legacyChatApi: LegacyChatApi
) : ChatApi {

    override suspend fun getConversations(): ChatResponse =
        executeForEnvironment(
            dev = { chatApi.getConversations() },
            production = { legacyChatApi.getConversations() },
            qa = { legacyChatApi.getConversations() }
        )

    override suspend fun getDocumentChats(): ChatResponse =
        executeForEnvironment(
            dev = { chatApi.getDocumentChats() },
            production = { legacyChatApi.getDocumentChats() },
            qa = { legacyChatApi.getDocumentChats() }
        )

    override suspend fun getHistory(chatId: String): ChatHistoryResponse =
        executeForEnvironment(
            dev = { chatApi.getHistory(chatId) },
            production = { legacyChatApi.getHistory(chatId) },
            qa = { legacyChatApi.getHistory(chatId) }
        )

    /**
     * The block body throws away the backend's result, so this always returns Unit. The same holds
     * for the other block-bodied methods.
     */
    override suspend fun deleteConversation(chatId: String) {
        executeForEnvironment(
            dev = { chatApi.deleteConversation(chatId) },
            production = { legacyChatApi.deleteConversation(chatId) },
            qa = { legacyChatApi.deleteConversation(chatId) }
        )
    }

    override suspend fun sendFeedback(chatId: String, feedback: ChatFeedbackBody) {
        executeForEnvironment(
            dev = { chatApi.sendFeedback(chatId, feedback) },
            production = { legacyChatApi.sendFeedback(chatId, feedback) },
            qa = { legacyChatApi.sendFeedback(chatId, feedback) }
        )
    }

    /**
     * If the chosen backend returns null, the !! throws a NullPointerException instead of handing
     * null to the caller.
     */
    override suspend fun getSettings(chatId: String): ChatSettings =
        executeForEnvironment(
            dev = { chatApi.getSettings(chatId) },
            production = { legacyChatApi.getSettings(chatId) },
            qa = { legacyChatApi.getSettings(chatId) }
        )!!

    /**
     * This uses the same null-to-exception conversion as getSettings.
     */
    override suspend fun getSnippetSources(): SnippetSourcesResponse =
        executeForEnvironment(
            dev = { chatApi.getSnippetSources() },
            production = { legacyChatApi.getSnippetSources() },
            qa = { legacyChatApi.getSnippetSources() }
        )!!

    override suspend fun getDocumentMimeTypes(): AllowedMimeTypesResponse =
        executeForEnvironment(
            dev = { chatApi.getDocumentMimeTypes() },
            production = { legacyChatApi.getDocumentMimeTypes() },
            qa = { legacyChatApi.getDocumentMimeTypes() }
        )!!

    /**
     * A null settings value is passed to the backend unchanged, with no check here.
     */
    override suspend fun setSettings(chatId: String, settings: ChatSettings?) {
        executeForEnvironment(
            dev = { chatApi.setSettings(chatId, settings) },
            production = { legacyChatApi.setSettings(chatId, settings) },
            qa = { legacyChatApi.setSettings(chatId, settings) }
        )
    }

    // Document operations always go through the legacy API, in every environment
    override suspend fun deleteDocument(documentName: String?) {
        executeForEnvironment(
            dev = { legacyChatApi.deleteDocument(documentName) },
            production = { legacyChatApi.deleteDocument(documentName) },
            qa = { legacyChatApi.deleteDocument(documentName) }
        )
    }

    override suspend fun deleteTranslateDocument(documentName: String?) {
        executeForEnvironment(
            dev = { legacyChatApi.deleteTranslateDocument(documentName) },
            production = { legacyChatApi.deleteTranslateDocument(documentName) },
            qa = { legacyChatApi.deleteTranslateDocument(documentName) }
        )
    }

    /**
     * The parts list and nullable chatId are passed through as they are, so an empty list still
     * reaches the backend.
     */
    override suspend fun uploadDoc(files: List<MultipartBody.Part>, chatId: RequestBody?) {
        executeForEnvironment(
            dev = { legacyChatApi.uploadDoc(files, chatId) },
            production = { legacyChatApi.uploadDoc(files, chatId) },
            qa = { legacyChatApi.uploadDoc(files, chatId) }
        )
    }

    override suspend fun uploadTranslateDoc(files: List<MultipartBody.Part>, chatId: RequestBody?) {
        executeForEnvironment(
            dev = { legacyChatApi.uploadTranslateDoc(files, chatId) },
            production = { legacyChatApi.uploadTranslateDoc(files, chatId) },
            qa = { legacyChatApi.uploadTranslateDoc(files, chatId) }
        )
    }

    /**
     * The function is inline, so the lambda bodies are copied into each suspend caller and can
     * call suspend functions, which a plain () -> T lambda could not. The when is used as an
     * expression with no else branch, so it compiles only while these three values cover every
     * Environment. A new environment would need a branch here.
     */
    private inline fun <T> executeForEnvironment(
        dev: () -> T,
        production: () -> T,
        qa: () -> T
    ): T = when (environment) {
        // For example, with Environment.QA, getHistory("42") runs only the qa lambda, which calls
        // legacyChatApi.getHistory("42"). The dev and production lambdas never execute.
        Environment.Dev -> dev()
        Environment.Production -> production()
        Environment.QA -> qa()
    }
}
