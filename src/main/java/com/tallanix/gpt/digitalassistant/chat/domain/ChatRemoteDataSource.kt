/*
 * Exposes suspend calls that fetch and update chat, prompt, quota, glossary and news data through
 * three injected API objects. Most methods forward to one API call and unwrap a single field
 * (data, mimeTypes or prompts) from the response, so callers get plain domain lists. The class
 * keeps no state beyond the APIs, so calls may run in any order. It catches nothing, so any
 * exception an API call throws reaches the caller.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import com.tallanix.gpt.digitalassistant.chat.data.ChatApiMediator
import com.tallanix.gpt.digitalassistant.chat.data.ChatExample
import com.tallanix.gpt.digitalassistant.chat.data.ChatQuotas
import com.tallanix.gpt.digitalassistant.chat.data.ChatSettings
import com.tallanix.gpt.digitalassistant.chat.data.ConversationHeader
import com.tallanix.gpt.digitalassistant.chat.data.DocumentMimeType
import com.tallanix.gpt.digitalassistant.chat.data.ExportDocumentRequestBody
import com.tallanix.gpt.digitalassistant.chat.data.Glossary
import com.tallanix.gpt.digitalassistant.chat.data.Prompt
import com.tallanix.gpt.digitalassistant.chat.data.PromptsApi
import com.tallanix.gpt.digitalassistant.chat.data.UtilitiesApi
import com.tallanix.gpt.digitalassistant.news.model.News
import okhttp3.ResponseBody
import retrofit2.Response

class ChatRemoteDataSource(
  private val chatApi: ChatApiMediator,
  private val utilitiesApi: UtilitiesApi,
  private val promptsApi: PromptsApi
) {

  suspend fun getConversations(): List<ConversationHeader> {
    // Only the data list of the response is kept, and any other field of it is dropped.
    return chatApi.getConversations().data
  }

  suspend fun getChatExamples(): List<ChatExample> {
    return utilitiesApi.getExamples()
  }

  suspend fun getDocumentConversations(): List<ConversationHeader> {
    return chatApi.getDocumentChats().data
  }

  suspend fun getSettings(chatId: String): ChatSettings {
    return chatApi.getSettings(chatId)
  }

  suspend fun getQuotas(): ChatQuotas {
    return utilitiesApi.getQuotas()
  }

  /**
   * Returns the whole Retrofit Response rather than a parsed value, so the caller checks the
   * status and reads the body itself; endpoint is passed through unchanged.
   */
  suspend fun getDocumentExported(endpoint: String, body: ExportDocumentRequestBody): Response<ResponseBody> {
    return utilitiesApi.exportFile(endpoint, body)
  }

  suspend fun setSettings(chatId: String, chatSettings: ChatSettings): ChatSettings {
    // Any reply from this call is discarded.
    chatApi.setSettings(chatId, chatSettings)
    // The result is the argument that was sent, not a copy read back from the server.
    return chatSettings
  }

  suspend fun deleteConversation(chatId: String) {
    chatApi.deleteConversation(chatId)
  }

  suspend fun getAllowedDocumentMimeTypes(): List<DocumentMimeType> {
    // Only the mimeTypes field reaches callers.
    return chatApi.getDocumentMimeTypes().mimeTypes
  }

  suspend fun getChatPrompts(): List<Prompt> {
    return promptsApi.getPrompts().prompts
  }

  suspend fun getTranslateGlossary(): List<Glossary> {
    return utilitiesApi.getTranslateGlossary().data
  }

  suspend fun likePrompt(promptId: String) {
    promptsApi.likePrompt(promptId)
  }

  suspend fun dislikePrompt(promptId: String) {
    promptsApi.dislikePrompt(promptId)
  }

  suspend fun getNews(): List<News> {
    return utilitiesApi.getNews()
  }

  companion object {
    const val TAG = "ChatRemoteDataSource"
  }
}
