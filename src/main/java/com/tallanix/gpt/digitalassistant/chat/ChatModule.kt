/*
 * Wires the chat feature into Koin: view models, the use cases they call, the shared chat
 * repository and the streaming HTTP client. Only ChatRepository, FileManager and
 * SnippetSourcesRepository are singles, so every use case that asks for one of them gets the same
 * instance, while every other definition is rebuilt on each resolution. Use cases sit between view
 * models and the data layer, mostly through ChatRepository, with some calling ChatApiMediator or
 * UtilitiesApi directly. AskQuestionStream is the exception, building its own OkHttpClient whose
 * cookies live in the WebView cookie store.
 */
package com.tallanix.gpt.digitalassistant.chat

import android.webkit.CookieManager
import com.google.gson.GsonBuilder
import com.tallanix.gpt.digitalassistant.chat.data.ChatApiMediator
import com.tallanix.gpt.digitalassistant.chat.data.FileManager
import com.tallanix.gpt.digitalassistant.chat.data.PromptsApi
import com.tallanix.gpt.digitalassistant.chat.data.UtilitiesApi
import com.tallanix.gpt.digitalassistant.chat.domain.AskQuestionStream
import com.tallanix.gpt.digitalassistant.chat.domain.ChatLocalDataSource
import com.tallanix.gpt.digitalassistant.chat.domain.ChatRemoteDataSource
import com.tallanix.gpt.digitalassistant.chat.domain.ChatRepository
import com.tallanix.gpt.digitalassistant.chat.domain.DeleteChat
import com.tallanix.gpt.digitalassistant.chat.domain.DeleteDocument
import com.tallanix.gpt.digitalassistant.chat.domain.ExportChatResponseUseCase
import com.tallanix.gpt.digitalassistant.chat.domain.GetAllowedMimeTypes
import com.tallanix.gpt.digitalassistant.chat.domain.GetChatExamples
import com.tallanix.gpt.digitalassistant.chat.domain.GetChatPrompts
import com.tallanix.gpt.digitalassistant.chat.domain.GetConversations
import com.tallanix.gpt.digitalassistant.chat.domain.GetDocuments
import com.tallanix.gpt.digitalassistant.chat.domain.GetHistory
import com.tallanix.gpt.digitalassistant.chat.domain.GetPinFromUserPreference
import com.tallanix.gpt.digitalassistant.chat.domain.GetPromptFromUserPreference
import com.tallanix.gpt.digitalassistant.chat.domain.GetQuotas
import com.tallanix.gpt.digitalassistant.chat.domain.GetSettings
import com.tallanix.gpt.digitalassistant.chat.domain.GetSnippetSources
import com.tallanix.gpt.digitalassistant.chat.domain.InitializeChatData
import com.tallanix.gpt.digitalassistant.chat.domain.LikePrompts
import com.tallanix.gpt.digitalassistant.chat.domain.RequestMoreQuota
import com.tallanix.gpt.digitalassistant.chat.domain.SendFeedback
import com.tallanix.gpt.digitalassistant.chat.domain.SetPinInUserPreference
import com.tallanix.gpt.digitalassistant.chat.domain.SetPromptInUserPreference
import com.tallanix.gpt.digitalassistant.chat.domain.SetSettings
import com.tallanix.gpt.digitalassistant.chat.domain.SnippetSourcesRepository
import com.tallanix.gpt.digitalassistant.chat.domain.UploadDocuments
import com.tallanix.gpt.digitalassistant.chat.domain.UserPreferencesRepository
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.ConversationViewModel
import com.tallanix.gpt.digitalassistant.chat.ui.onboarding.ChatWalkthroughViewModel
import com.tallanix.gpt.digitalassistant.chat.ui.prompt.PromptViewModel
import com.tallanix.gpt.digitalassistant.chat.ui.quota.ChatQuotaViewModel
import com.tallanix.gpt.digitalassistant.feedback.GetTopics
import com.tallanix.gpt.digitalassistant.network.AuthInterceptor
import com.tallanix.gpt.digitalassistant.network.UserAgentInterceptor
import com.tallanix.gpt.digitalassistant.network.chatStreamUrl
import com.tallanix.gpt.digitalassistant.network.utcDateDeserializer
import com.tallanix.gpt.digitalassistant.news.domain.GetNews
import com.tallanix.gpt.digitalassistant.session.data.SessionRepository
import com.tallanix.gpt.digitalassistant.session.data.network.ProfileService
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * With createdAtStart = false, no single is created when Koin starts; each is built at its first
 * get.
 */
val chatModule =
    module(createdAtStart = false) {
        // Both ConversationViewModel definitions are qualified and this module has no unqualified
        // one, so callers must resolve with named("conversations") or named("documents").
        factory(named("conversations")) {
            ConversationViewModel(
                get<GetConversations>(),
                get<GetHistory>(),
                get<AskQuestionStream>(),
                get<DeleteChat>(),
                get<GetSettings>(),
                get<GetSnippetSources>(),
                get<SetSettings>(),
                get<SendFeedback>(),
                get<GetQuotas>(),
                get<DeleteDocument>(),
                get<GetChatExamples>(),
                get<GetAllowedMimeTypes>(),
                get<UploadDocuments>(),
                get<ExportChatResponseUseCase>(),
                get<GetPinFromUserPreference>(),
                get<SetPinInUserPreference>(),
            )
        }
        // Same sixteen dependencies in the same order as the "conversations" definition, except
        // that the first argument is GetDocuments instead of GetConversations.
        factory(named("documents")) {
            ConversationViewModel(
                get<GetDocuments>(),
                get<GetHistory>(),
                get<AskQuestionStream>(),
                get<DeleteChat>(),
                get<GetSettings>(),
                get<GetSnippetSources>(),
                get<SetSettings>(),
                get<SendFeedback>(),
                get<GetQuotas>(),
                get<DeleteDocument>(),
                get<GetChatExamples>(),
                get<GetAllowedMimeTypes>(),
                get<UploadDocuments>(),
                get<ExportChatResponseUseCase>(),
                get<GetPinFromUserPreference>(),
                get<SetPinInUserPreference>(),
            )
        }

        // A new PromptViewModel is built on every resolution, each with fresh use cases over the
        // shared ChatRepository and UserPreferencesRepository.
        factory {
            PromptViewModel(
                get<GetPromptFromUserPreference>(),
                get<SetPromptInUserPreference>(),
                get<LikePrompts>(),
                get<GetChatPrompts>(),
            )
        }
        factory { LikePrompts(get<ChatRepository>()) }
        factory { GetPromptFromUserPreference(get<UserPreferencesRepository>()) }
        factory { SetPromptInUserPreference(get<UserPreferencesRepository>()) }

        // ChatWalkthroughViewModel depends on GetNews from the news feature, so that feature's
        // module must also be loaded.
        factory {
            ChatWalkthroughViewModel(
                get<InitializeChatData>(),
                get<GetNews>(),
            )
        }
        // InitializeChatData gets its own GetSnippetSources, but that use case still sees the
        // single SnippetSourcesRepository, so state it writes there is visible to the conversation
        // view models.
        factory { InitializeChatData(get<ChatRepository>(), get<GetSnippetSources>()) }
        factory { DeleteDocument(get<ChatApiMediator>(), get<ChatRepository>()) }
        // ChatLocalDataSource and ChatRemoteDataSource are created inline and not registered, so
        // they exist once, reachable only through this repository, and are shared by every use
        // case that resolves ChatRepository.
        single {
            ChatRepository(
                ChatLocalDataSource(),
                ChatRemoteDataSource(
                    get<ChatApiMediator>(),
                    get<UtilitiesApi>(),
                    get<PromptsApi>(),
                ),
            )
        }
        factory {
            ExportChatResponseUseCase(
                get<ChatRepository>(),
            )
        }
        factory {
            ChatQuotaViewModel(
                get<GetQuotas>(),
                get<RequestMoreQuota>(),
                get<GetTopics>(),
            )
        }
        factory {
            GetConversations(
                get<ChatRepository>(),
            )
        }
        factory { GetDocuments(get<ChatRepository>()) }
        // GetHistory calls ChatApiMediator directly instead of going through ChatRepository.
        factory { GetHistory(get<ChatApiMediator>()) }
        // androidContext() requires the Android context to have been given to Koin at startup;
        // otherwise creating FileManager fails.
        single { FileManager(androidContext()) }
        factory { GetChatPrompts(get<ChatRepository>()) }
        factory { UploadDocuments(get<ChatApiMediator>(), get<FileManager>()) }
        factory { GetSettings(get<ChatRepository>()) }
        factory { GetChatExamples((get<ChatRepository>())) }
        factory { GetAllowedMimeTypes((get<ChatRepository>())) }
        factory {
            GetSnippetSources(
                get<SnippetSourcesRepository>(),
                get<ChatApiMediator>(),
                get<ProfileService>(),
                get<SessionRepository>(),
            )
        }
        // SnippetSourcesRepository is a single, so GetSnippetSources instances created by separate
        // factories all share it.
        single { SnippetSourcesRepository() }
        factory { SetSettings(get<ChatRepository>()) }
        // Each resolution builds a new Gson and OkHttpClient, so every ConversationViewModel gets
        // its own client, and no other definition here shares it.
        factory {
            // Dates are read as UTC. An input such as "...T12:30:45.123Z" needs exactly three
            // millisecond digits.
            val gson =
                GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    .registerTypeAdapter(Date::class.java, utcDateDeserializer).create()
            // Captured by both cookie callbacks and reassigned from CookieManager.getInstance() on
            // every call, so it is set before use in each callback.
            var cookieManager: CookieManager? = null
            // A zero write, read and call timeout disables those limits in OkHttp, so a long
            // streamed answer is not cut off. The auth interceptor runs before the user-agent
            // interceptor because application interceptors run in the order added.
            val client =
                OkHttpClient.Builder().cookieJar(
                    // Keeps the HTTP client's cookies in the shared WebView cookie store.
                    object : CookieJar {
                        // Each cookie is stored under the full request URL as Cookie.toString(),
                        // which carries its attributes such as path and expiry, so the cookie
                        // store applies them.
                        override fun saveFromResponse(
                            url: HttpUrl,
                            cookies: List<Cookie>,
                        ) {
                            cookieManager = CookieManager.getInstance()
                            for (cookie in cookies) {
                                cookieManager?.setCookie(url.toString(), cookie.toString())
                            }
                        }

                        // Returns an empty list when the store holds nothing for the URL, so the
                        // request goes out without a Cookie header.
                        override fun loadForRequest(url: HttpUrl): MutableList<Cookie> {
                            cookieManager = CookieManager.getInstance()
                            val cookies = mutableListOf<Cookie>()
                            if (cookieManager?.getCookie(url.toString()) != null) {
                                // getCookie is called a second time here; the null check above
                                // covers only the first call.
                                val arrayString: String = cookieManager!!.getCookie(url.toString())
                                // The store returns one string like "a=1; b=2". Splitting on
                                // ';' gives "a=1" and " b=2", which are trimmed below.
                                // dropLastWhile removes the empty piece left by a trailing
                                // separator.
                                val splitter =
                                    arrayString.split(";".toRegex(), limit = 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                                for (cookie in splitter) {
                                    // Cookie.parse returns null for a piece it cannot read, and
                                    // the !! then throws, ending the load for this request.
                                    cookies.add(Cookie.parse(url, cookie.trim())!!)
                                }
                            }
                            return cookies
                        }
                    },
                ).writeTimeout(0, TimeUnit.SECONDS)
                    .readTimeout(0, TimeUnit.SECONDS)
                    .callTimeout(0, TimeUnit.SECONDS)
                    .addInterceptor(get<AuthInterceptor>())
                    .addInterceptor(get<UserAgentInterceptor>()).build()

            // Runs on every resolution, after the client is built; cookies are only written when a
            // response arrives, so enabling acceptance before the first request is enough.
            CookieManager.getInstance().setAcceptCookie(true)

            // Dev is served under /gigicore/, while Production and QA share /gigichat/ (the
            // chat_stream_url setting points it elsewhere).
            val newUrl = chatStreamUrl()
            // The stream use case takes the date-aware Gson, the cookie-bridged client and the
            // environment-dependent URL from chatStreamUrl().
            AskQuestionStream(
                gson,
                client,
                newUrl,
            )
        }
        // SendFeedback posts through ChatApiMediator without using ChatRepository.
        factory {
            SendFeedback(
                get<ChatApiMediator>(),
            )
        }
        factory {
            DeleteChat(
                get<ChatRepository>(),
            )
        }
        // The same kind of GetQuotas is injected into both ConversationViewModel and
        // ChatQuotaViewModel, and both read from the single ChatRepository.
        factory { GetQuotas(get<ChatRepository>()) }
        factory { SetPinInUserPreference(get<UserPreferencesRepository>()) }
        // RequestMoreQuota goes to UtilitiesApi directly and reads SessionRepository, bypassing
        // ChatRepository.
        factory { RequestMoreQuota(get<UtilitiesApi>(), get<SessionRepository>()) }
    }
