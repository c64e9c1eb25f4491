/*
 * Combines a local cache with a remote service for chat data. Most getters read the local source
 * first and, when it returns null, call a private fetch helper that loads from the remote source,
 * stores the result locally and returns it. Passing useCache = false skips the local read and goes
 * straight to that helper, which also refreshes the cache. Settings writes and conversation
 * deletion call the remote source before the local one, while glossary, export download and prompt
 * likes go only to the remote source.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import com.tallanix.gpt.digitalassistant.chat.data.ChatExample
import com.tallanix.gpt.digitalassistant.chat.data.ChatQuotas
import com.tallanix.gpt.digitalassistant.chat.data.ChatSettings
import com.tallanix.gpt.digitalassistant.chat.data.ConversationHeader
import com.tallanix.gpt.digitalassistant.chat.data.DocumentMimeType
import com.tallanix.gpt.digitalassistant.chat.data.ExportDocumentRequestBody
import com.tallanix.gpt.digitalassistant.chat.data.Glossary
import com.tallanix.gpt.digitalassistant.chat.data.Prompt
import com.tallanix.gpt.digitalassistant.news.model.News
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Handles and abstracts the logic to provide data from one or more data sources.
 */
class ChatRepository(
    private val localDataSource: ChatLocalDataSource,
    private val remoteDataSource: ChatRemoteDataSource
) {
    /**
     * There is no useCache flag here, so examples are loaded remotely only while the local source
     * returns null. An empty cached list is not null and is returned as is.
     */
    suspend fun getChatExamples(): List<ChatExample> {
        // Get the latest chat examples from the local data source.
        var chatExamples = localDataSource.getChatExamples()
        if (chatExamples == null) {
            chatExamples = fetchChatExamples()
        }
        return chatExamples
    }

    suspend fun getNews(useCache: Boolean): List<News> {
        if (useCache) {
            val data = localDataSource.getNews()
            // Only null counts as a cache miss. A cached empty list is returned without a remote
            // call, and the getters below follow the same rule.
            return data ?: fetchRemoteNews()
        }
        return fetchRemoteNews()
    }

    private suspend fun fetchChatExamples(): List<ChatExample> {
        val chatExamples = remoteDataSource.getChatExamples()
        localDataSource.setChatExamples(chatExamples)
        return chatExamples
    }

    private suspend fun fetchRemoteNews(): List<News> {
        val news = remoteDataSource.getNews()
        localDataSource.setNews(news)
        return news
    }

    suspend fun getConversations(useCache: Boolean = true): List<ConversationHeader> {
        if (useCache) {
            val data = localDataSource.getConversations()
            return data ?: fetchRemoteConversations()
        }
        return fetchRemoteConversations()
    }

    suspend fun getDocumentConversations(useCache: Boolean = true): List<ConversationHeader> {
        if (useCache) {
            val data = localDataSource.getDocumentConversations()
            return data ?: fetchRemoteDocumentConversations()
        }
        return fetchRemoteDocumentConversations()
    }

    suspend fun getSettings(chatId: String, useCache: Boolean = true): ChatSettings {
        if (useCache) {
            val data = localDataSource.getSettings(chatId)
            return data ?: fetchRemoteSettings(chatId)
        }
        return fetchRemoteSettings(chatId)
    }

    /**
     * With localOnly = true the given settings are cached and echoed back without contacting the
     * remote source.
     */
    suspend fun setSettings(chatId: String, chatSettings: ChatSettings, localOnly: Boolean = false): ChatSettings {
        if (localOnly) {
            // Save settings in cache only (do not send to remote server)
            localDataSource.setSettings(chatId, chatSettings)
            return chatSettings
        } else {
            // The remote call runs first, so if it throws, the cache is left unchanged. The cache
            // then stores chatSettings as passed in, not the returned data, so the two can differ
            // if the remote source returns something else.
            val data = remoteDataSource.setSettings(chatId, chatSettings)
            localDataSource.setSettings(chatId, chatSettings)
            return data
        }
    }

    suspend fun getTranslateGlossary(): List<Glossary> {
        // Always fetched from the remote data source; not cached locally.
        return remoteDataSource.getTranslateGlossary()
    }

    suspend fun getChatQuota(useCache: Boolean): ChatQuotas {
        if (useCache) {
            // Get the latest quotas from the local data source.
            val data = localDataSource.getQuotas()
            return data ?: fetchRemoteQuotas()
        }
        return fetchRemoteQuotas();
    }

    /**
     * With no useCache option, allowed mime types are fetched remotely only when the local source
     * returns null.
     */
    suspend fun getAllowedDocumentMimeTypes(): List<DocumentMimeType> {
        // Get the latest allowed mime types from the local data source.
        val data = localDataSource.getAllowedDocumentMimeTypes()
        return data ?: fetchRemoteAllowedDocumentMimeTypes()
    }

    suspend fun getChatPrompts(useCache: Boolean): List<Prompt> {
        if (useCache) {
            // Get the latest prompts from the local data source.
            val data = localDataSource.getChatPrompts()
            return data ?: fetchRemoteChatPrompts()
        }
        return fetchRemoteChatPrompts()
    }

    /**
     * The remote delete runs before the local one. If it throws, the exception leaves this method
     * rather than becoming a Result.failure, and the local entry stays. Whenever both calls
     * return, the result is success(true).
     */
    suspend fun deleteConversation(chatId: String): Result<Boolean> {
        remoteDataSource.deleteConversation(chatId)
        localDataSource.deleteConversation(chatId)
        return Result.success(true)
    }

    /**
     * Each fetch helper writes the remote result into the local source before returning it, so the
     * next cached read returns it without another remote call.
     */
    private suspend fun fetchRemoteQuotas(): ChatQuotas{
        val data = remoteDataSource.getQuotas()
        localDataSource.setQuotas(data)
        return data
    }

    private suspend fun fetchRemoteAllowedDocumentMimeTypes(): List<DocumentMimeType> {
        val data = remoteDataSource.getAllowedDocumentMimeTypes()
        localDataSource.setAllowedDocumentMimeTypes(data)
        return data
    }

    private suspend fun fetchRemoteChatPrompts(): List<Prompt> {
        val data = remoteDataSource.getChatPrompts()
        localDataSource.setChatPrompts(data)
        return data
    }

    private suspend fun fetchRemoteSettings(chatId: String): ChatSettings {
        val data = remoteDataSource.getSettings(chatId)
        localDataSource.setSettings(chatId, data)
        return data
    }

    private suspend fun fetchRemoteConversations(): List<ConversationHeader> {
        val data = remoteDataSource.getConversations()
        localDataSource.setConversations(data)
        return data
    }

    private suspend fun fetchRemoteDocumentConversations(): List<ConversationHeader> {
        val data = remoteDataSource.getDocumentConversations()
        localDataSource.setDocumentConversations(data)
        return data
    }

    /**
     * The raw Retrofit response is passed through uncached, and checking its status and reading
     * its body are left to the caller.
     */
    suspend fun downloadExportedDocument(endpoint: String, body: ExportDocumentRequestBody): Response<ResponseBody> {
        return remoteDataSource.getDocumentExported(endpoint, body)
    }


    /**
     * Likes and dislikes only reach the remote source, and the prompts cached by getChatPrompts
     * are not touched. Calling getChatPrompts(false) refetches them.
     */
    suspend fun likePrompt(promptId: String) {
        remoteDataSource.likePrompt(promptId)
    }
    suspend fun dislikePrompt(promptId: String) {
        remoteDataSource.dislikePrompt(promptId)
    }

    companion object {
        const val TAG = "ChatRepository"
    }
}
