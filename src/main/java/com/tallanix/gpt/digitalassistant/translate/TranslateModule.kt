/*
 * Registers the translation feature in Koin: the view model, the Retrofit TranslateApi, one shared
 * repository with the use cases over it, and the streaming client. It needs Gson, the clients
 * named chat and backend, and chatStreamUrl from networkModule. The API and the repository are
 * singletons, while the use cases and the stream are factories created on each request.
 */
package com.tallanix.gpt.digitalassistant.translate

import com.google.gson.Gson
import com.tallanix.gpt.digitalassistant.chat.data.ChatApiMediator
import com.tallanix.gpt.digitalassistant.chat.data.FileManager
import com.tallanix.gpt.digitalassistant.chat.domain.ChatRepository
import com.tallanix.gpt.digitalassistant.chat.domain.DeleteChat
import com.tallanix.gpt.digitalassistant.chat.domain.GetPinFromUserPreference
import com.tallanix.gpt.digitalassistant.chat.domain.SetPinInUserPreference
import com.tallanix.gpt.digitalassistant.network.chatStreamUrl
import com.tallanix.gpt.digitalassistant.translate.domain.DeleteTranslateDocument
import com.tallanix.gpt.digitalassistant.translate.domain.GetAllowedTranslateMimeTypes
import com.tallanix.gpt.digitalassistant.translate.domain.GetDocumentTranslateProgress
import com.tallanix.gpt.digitalassistant.translate.domain.GetLanguages
import com.tallanix.gpt.digitalassistant.translate.domain.GetTranslateGlossary
import com.tallanix.gpt.digitalassistant.translate.domain.GetTranslateSettings
import com.tallanix.gpt.digitalassistant.translate.domain.GetTranslationContent
import com.tallanix.gpt.digitalassistant.translate.domain.GetTranslations
import com.tallanix.gpt.digitalassistant.translate.domain.TranslateApi
import com.tallanix.gpt.digitalassistant.translate.domain.TranslateLocalDataSource
import com.tallanix.gpt.digitalassistant.translate.domain.TranslateRemoteDataSource
import com.tallanix.gpt.digitalassistant.translate.domain.TranslateRepository
import com.tallanix.gpt.digitalassistant.translate.domain.TranslationStream
import com.tallanix.gpt.digitalassistant.translate.domain.UploadTranslateDocuments
import com.tallanix.gpt.digitalassistant.translate.viewModel.TranslateViewModel
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val translateModule = module {
    viewModel {
        // The thirteen arguments are positional, so their order must follow TranslateViewModel's
        // constructor. GetPinFromUserPreference is declared in networkModule.
        TranslateViewModel(
            get<GetTranslations>(),
            get<GetTranslateSettings>(),
            get<TranslationStream>(),
            get<GetDocumentTranslateProgress>(),
            get<GetAllowedTranslateMimeTypes>(),
            get<DeleteChat>(),
            get<GetPinFromUserPreference>(),
            get<SetPinInUserPreference>(),
            get<GetTranslationContent>(),
            get<UploadTranslateDocuments>(),
            get<DeleteTranslateDocument>(),
            get<GetTranslateGlossary>(),
            get<GetLanguages>(),
        )
    }
    // The translate calls share the chat service's address and headers.
    single {
        // The "chat" string must match the qualifier networkModule gives its chat client, because
        // Koin looks the client up by that name.
        Retrofit.Builder()
            .baseUrl(chatStreamUrl())
            .client(get<OkHttpClient>(named("chat")))
            .addConverterFactory(GsonConverterFactory.create(get<Gson>()))
            .build()
            .create(TranslateApi::class.java)
    }
    // One repository, so its local data source caches languages, history and mime types for all.
    single { TranslateRepository(TranslateLocalDataSource(), TranslateRemoteDataSource(get<TranslateApi>())) }
    // Translations, settings, languages and mime types go through the shared repository. Progress
    // and content call TranslateApi directly and bypass it.
    factory { GetTranslations(get<TranslateRepository>()) }
    factory { GetTranslateSettings(get<TranslateRepository>()) }
    factory { GetLanguages(get<TranslateRepository>()) }
    factory { GetAllowedTranslateMimeTypes(get<TranslateRepository>()) }
    factory { GetDocumentTranslateProgress(get<TranslateApi>()) }
    factory { GetTranslationContent(get<TranslateApi>()) }
    factory { GetTranslateGlossary(get<ChatRepository>()) }
    // Upload and delete go through ChatApiMediator rather than TranslateApi, so they use whichever
    // chat API the mediator holds.
    factory { UploadTranslateDocuments(get<ChatApiMediator>(), get<FileManager>()) }
    factory { DeleteTranslateDocument(get<ChatApiMediator>()) }
    // Answers stream without a read timeout, as the chat's do.
    factory {
        // Built from the backend client rather than the chat one, so these requests keep the
        // backend interceptors but not ChatHeaderInterceptor. Each injection gets a new client
        // that shares the connection pool.
        TranslationStream(
            get<Gson>(),
            get<OkHttpClient>(named("backend")).newBuilder().readTimeout(0, TimeUnit.SECONDS).build(),
            chatStreamUrl(),
        )
    }
}
