/*
 * Keeps chat data in memory: conversation lists, examples, prompts, allowed MIME types, quotas and
 * news. Setters store the data and the nullable getters return it, with null meaning it was never
 * set. The two conversation setters also copy each header's settings into a map keyed by chat id.
 * setSettings overwrites entries in that map and getSettings reads them.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import android.util.Log
import com.tallanix.gpt.digitalassistant.chat.data.ChatExample
import com.tallanix.gpt.digitalassistant.chat.data.ChatQuotas
import com.tallanix.gpt.digitalassistant.chat.data.ChatSettings
import com.tallanix.gpt.digitalassistant.chat.data.ConversationHeader
import com.tallanix.gpt.digitalassistant.chat.data.DocumentMimeType
import com.tallanix.gpt.digitalassistant.chat.data.Prompt
import com.tallanix.gpt.digitalassistant.news.model.News
import okhttp3.internal.toImmutableList

class ChatLocalDataSource {

    /**
     * Entries are only ever added or overwritten; deleteConversation leaves a removed chat's
     * settings here.
     */
    private val settingsMap = mutableMapOf<String, ChatSettings>()

    /**
     * Null until the matching setter runs, which lets callers tell "not loaded" apart from an
     * empty list.
     */
    private var conversations: List<ConversationHeader>? = null
    private var documentConversations: List<ConversationHeader>? = null
    private var chatExamples: List<ChatExample>? = null
    private var chatPrompts: List<Prompt>? = null
    private var documentMimeTypes: List<DocumentMimeType>? = null
    private var quotas : ChatQuotas? = null
    private var news: List<News>? = null

    fun setConversations(conversations: List<ConversationHeader>) {
        this.conversations = conversations.toImmutableList()
        // If a chat id appears in both conversation lists, the settings from whichever setter ran
        // last are kept.
        settingsMap.putAll(conversations.map { it.chatId to it.settings })
    }

    fun setDocumentConversations(conversations: List<ConversationHeader>) {
        this.documentConversations = conversations.toImmutableList()
        settingsMap.putAll(conversations.map { it.chatId to it.settings })
    }

    fun setChatExamples(chatExamples: List<ChatExample>) {
        this.chatExamples = chatExamples.toImmutableList()
    }

    fun setChatPrompts(prompts: List<Prompt>) {
        chatPrompts = prompts.toImmutableList()
    }

    fun setQuotas(chatQuotas: ChatQuotas){
        quotas = chatQuotas
    }

    fun setNews(news: List<News>){
        // Unlike the other lists, news is stored as passed, with no toImmutableList call.
        this.news  = news
    }

    fun getNews() : List<News>? {
        // Logs the cached value on every read.
        Log.d(TAG,"getNews: " + news)
        return news
    }

    fun getQuotas() : ChatQuotas?{
        Log.d(TAG,"getQuotas: " + quotas)
        return quotas
    }


    fun setAllowedDocumentMimeTypes(mimeTypes: List<DocumentMimeType>) {
        this.documentMimeTypes = mimeTypes.toImmutableList()
    }

    fun getAllowedDocumentMimeTypes(): List<DocumentMimeType>? = documentMimeTypes

    fun getChatExamples(): List<ChatExample>? = chatExamples

    fun getChatPrompts(): List<Prompt>? =
        chatPrompts

    fun getConversations(): List<ConversationHeader>? = conversations

    fun getDocumentConversations(): List<ConversationHeader>? {
        return documentConversations
    }

    /**
     * Removes the id from both lists. A list that was never set stays null, and an unknown id
     * leaves both lists' contents as they were.
     */
    fun deleteConversation(chatId: String) {
        conversations = conversations?.filterNot { it.chatId == chatId }
        documentConversations = documentConversations?.filterNot { it.chatId == chatId }
    }

    /**
     * Returns null for a chat id that no conversation setter or setSettings has ever stored.
     */
    fun getSettings(chatId: String): ChatSettings? {
        return settingsMap[chatId]
    }

    fun setSettings(chatId: String, chatSettings: ChatSettings) {
        settingsMap[chatId] = chatSettings
    }

    companion object {
        const val TAG = "ChatLocalDataSource"
    }
}
