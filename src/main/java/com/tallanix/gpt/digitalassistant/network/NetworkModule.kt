/*
 * Wires the app's networking into Koin. It picks the Environment, builds one Gson, builds a set of
 * OkHttp clients layered on a shared backend client, and creates the Retrofit services on top of
 * them. Koin properties, when set, override the environment name and each base URL. Clients and
 * services are singletons, while interceptors are factories made fresh for each client that asks.
 * Base URLs are given a single trailing slash before Retrofit sees them.
 */
package com.tallanix.gpt.digitalassistant.network

import android.os.Build
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonParseException
import com.tallanix.gpt.digitalassistant.BuildConfig
import com.tallanix.gpt.digitalassistant.Environment
import com.tallanix.gpt.digitalassistant.chat.data.ChatApi
import com.tallanix.gpt.digitalassistant.chat.data.ChatApiMediator
import com.tallanix.gpt.digitalassistant.chat.data.LegacyChatApi
import com.tallanix.gpt.digitalassistant.chat.data.PromptsApi
import com.tallanix.gpt.digitalassistant.chat.data.UtilitiesApi
import com.tallanix.gpt.digitalassistant.chat.domain.GetPinFromUserPreference
import com.tallanix.gpt.digitalassistant.chat.domain.UserPreferencesRepository
import com.tallanix.gpt.digitalassistant.maintenance.network.MaintenanceApis
import com.tallanix.gpt.digitalassistant.session.data.network.DetailField
import com.tallanix.gpt.digitalassistant.session.data.network.DetailFieldDeserializer
import com.tallanix.gpt.digitalassistant.session.data.network.MyTasksService
import com.tallanix.gpt.digitalassistant.session.data.network.ProfileService
import com.tallanix.gpt.digitalassistant.translate.domain.StructuredAnswer
import com.tallanix.gpt.digitalassistant.translate.domain.StructuredAnswerDeserializer
import com.tallanix.gpt.digitalassistant.translate.domain.UserPreferencesApi
import okhttp3.OkHttpClient
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Koin properties that point the app at other servers; without them the Environment's addresses are used. */
const val PROPERTY_ENVIRONMENT = "environment"
/**
 * Read by backendUrl. A value with or without a trailing slash gives the same address.
 */
const val PROPERTY_BASE_URL = "base_url"
const val PROPERTY_CHAT_STREAM_URL = "chat_stream_url"
const val PROPERTY_GRAPH_URL = "graph_url"

/**
 * Koin qualifiers for the OkHttp clients. retrofit looks its client up by one of these, so each
 * name must match a single(named(...)) below.
 */
private const val BACKEND = "backend"
private const val CHAT = "chat"
private const val USER_PREFERENCES = "userPreferences"
private const val GRAPH = "graph"

/** The backend's base URL, ending in a slash as Retrofit wants it. */
fun Scope.backendUrl(): String =
    (getPropertyOrNull<String>(PROPERTY_BASE_URL) ?: get<Environment>().baseUrl).trimEnd('/') + "/"

/** Where the chat answers stream from: gigicore/ for Dev, gigichat/ elsewhere, under the backend. */
fun Scope.chatStreamUrl(): String = getPropertyOrNull<String>(PROPERTY_CHAT_STREAM_URL)
    ?: (backendUrl() + if (get<Environment>() == Environment.Dev) "gigicore/" else "gigichat/")

/**
 * Each call builds a new Retrofit on the given base URL with the named client and the shared Gson.
 * Retrofit rejects a base URL that does not end in a slash.
 */
private fun Scope.retrofit(baseUrl: String, client: String): Retrofit = Retrofit.Builder()
    .baseUrl(baseUrl)
    .client(get(named(client)))
    .addConverterFactory(GsonConverterFactory.create(get<Gson>()))
    .build()

/**
 * Returns a fresh formatter on each call, because SimpleDateFormat keeps mutable parse state and
 * one shared instance could mix up results across threads.
 */
private fun utcDateFormat(): SimpleDateFormat =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

// The trailing Z of the backend's timestamps means UTC, so they are read in that zone.
internal val utcDateDeserializer = JsonDeserializer<Date> { json, _, _ ->
    try { utcDateFormat().parse(json.asString) } catch (e: ParseException) { throw JsonParseException(e) }
}

val networkModule = module {
    // A missing or unknown environment name falls back on the build type: debug builds use Dev and
    // release builds use Production. QA is only reached by name.
    single<Environment> {
        when (getPropertyOrNull<String>(PROPERTY_ENVIRONMENT)) {
            "Dev" -> Environment.Dev
            "QA" -> Environment.QA
            "Production" -> Environment.Production
            else -> if (BuildConfig.DEBUG) Environment.Dev else Environment.Production
        }
    }

    // Reading a Date goes through utcDateDeserializer. No serializer is registered for Date, so
    // writing one falls back to the pattern set above.
    single<Gson> {
        GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .registerTypeAdapter(Date::class.java, utcDateDeserializer)
            .registerTypeAdapter(DetailField::class.java, DetailFieldDeserializer())
            .registerTypeAdapter(StructuredAnswer::class.java, StructuredAnswerDeserializer())
            .create()
    }

    // Interceptors
    factory { AuthInterceptor(get(), get()) }
    factory { SessionInterceptor(get()) }
    factory { ChatHeaderInterceptor(get()) }
    factory { UserPreferencesInterceptor(get()) }
    factory { MudIdInterceptor(get()) }
    // The string has the form applicationId/versionName (Android release).
    factory {
        UserAgentInterceptor("${BuildConfig.APPLICATION_ID}/${BuildConfig.VERSION_NAME} (Android ${Build.VERSION.RELEASE})")
    }

    // Clients: the backend's calls carry the session's id token; chat and user preferences add their headers
    single(named(BACKEND)) {
        // Interceptors run in the order they are added, so the session and auth steps see each
        // request before the user-agent step. MudIdInterceptor is added only in debug builds.
        OkHttpClient.Builder()
            .addInterceptor(get<SessionInterceptor>())
            .addInterceptor(get<AuthInterceptor>())
            .addInterceptor(get<UserAgentInterceptor>())
            .apply { if (BuildConfig.DEBUG) addInterceptor(get<MudIdInterceptor>()) }
            .build()
    }
    // newBuilder keeps the backend client's interceptors, connection pool and dispatcher, and
    // appends the chat interceptor last.
    single(named(CHAT)) {
        get<OkHttpClient>(named(BACKEND)).newBuilder().addInterceptor(get<ChatHeaderInterceptor>()).build()
    }
    single(named(USER_PREFERENCES)) {
        get<OkHttpClient>(named(BACKEND)).newBuilder().addInterceptor(get<UserPreferencesInterceptor>()).build()
    }
    // Graph calls pass their own Authorization header
    single(named(GRAPH)) { OkHttpClient.Builder().addInterceptor(get<UserAgentInterceptor>()).build() }

    // Services
    single { retrofit(backendUrl(), BACKEND).create(MyTasksService::class.java) }
    // These services and MyTasksService each build their own Retrofit, but all of them sit on the
    // same backend client and Gson.
    single { retrofit(backendUrl(), BACKEND).create(MaintenanceApis::class.java) }
    single { retrofit(backendUrl(), BACKEND).create(UtilitiesApi::class.java) }
    single { retrofit(backendUrl(), BACKEND).create(PromptsApi::class.java) }
    // Only this service goes through the client that adds UserPreferencesInterceptor.
    single { retrofit(backendUrl(), USER_PREFERENCES).create(UserPreferencesApi::class.java) }
    // The chat service of the environment: Dev's new API, or the legacy one elsewhere, as ChatApiMediator picks
    single { retrofit(chatStreamUrl(), CHAT).create(ChatApi::class.java) }
    single { retrofit(chatStreamUrl(), CHAT).create(LegacyChatApi::class.java) }
    single { ChatApiMediator(get(), get(), get()) }
    single {
        // The Graph address gets the same trailing-slash handling as backendUrl. Its client has
        // none of the session or auth interceptors.
        val graphUrl = getPropertyOrNull<String>(PROPERTY_GRAPH_URL) ?: get<Environment>().graphApiBaseUrl
        retrofit(graphUrl.trimEnd('/') + "/", GRAPH).create(ProfileService::class.java)
    }

    // User preferences
    single { UserPreferencesRepository(get()) }
    // A factory, so every injection gets a new use case over the one repository.
    factory { GetPinFromUserPreference(get()) }
}
