package com.tallanix.gpt.digitalassistant

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.TestWorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.tallanix.gpt.digitalassistant.intune.authentication.MsalHelper
import com.tallanix.gpt.digitalassistant.network.PROPERTY_BASE_URL
import com.tallanix.gpt.digitalassistant.network.PROPERTY_CHAT_STREAM_URL
import com.tallanix.gpt.digitalassistant.network.PROPERTY_GRAPH_URL
import com.tallanix.gpt.digitalassistant.session.Session
import com.tallanix.gpt.digitalassistant.session.domain.InitializeSession
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.backend.StandInBackend

/*
 * Test support: Koin started as DigitalAssistantApplication starts it, pointed at the stand-in server.
 *
 *   @RunWith(AndroidJUnit4::class) @Config(application = Application::class)  // not DigitalAssistantApplication, which starts its own
 *   val backend = StandInBackend().start(0)        // the stand-in backend and Graph on a free loopback port
 *   val koin = startAppKoin(backend)               // the app's module vals; properties base_url = backend.baseUrl(),
 *                                                  // chat_stream_url = base_url + "gigicore/", graph_url = base_url + "v1.0/"
 *   startAppKoin(null)                             // no server: no properties, the Environment's own addresses
 *   startAppKoin(backend, module { ... })          // extra definitions for a test
 *   koin.signIn()                                  // the stand-in MSAL's local account signed in, session Active
 *   @After: stopAppKoin(); backend.stop()
 * Like the Application it registers MsalHelper for activity callbacks (the stand-in MSAL signs in on the current activity)
 * and gives WorkManager a fresh in-memory instance (initWorkManager) for each start.
 *   awaitUniqueWork(name)                          // runs WorkManager (network connected) until that work is finished
 */
fun startAppKoin(backend: StandInBackend?, vararg extraModules: Module): Koin {
    val app = ApplicationProvider.getApplicationContext<Application>()
    initWorkManager(app)
    // FileProvider keeps its roots for the process, while Robolectric gives every test new app folders
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    val koin = startKoin {
        androidContext(app)
        backend?.let { properties(it.urlProperties()) }
        modules(appModules + extraModules)
    }.koin
    app.registerActivityLifecycleCallbacks(koin.get<MsalHelper>())
    return koin
}

fun stopAppKoin() = stopKoin()

/** The Koin properties that point the app at the stand-in server. */
fun StandInBackend.urlProperties(): Map<String, Any> = mapOf(
    PROPERTY_BASE_URL to baseUrl(),
    PROPERTY_CHAT_STREAM_URL to baseUrl() + "gigicore/",
    PROPERTY_GRAPH_URL to baseUrl() + "v1.0/",
)

/** Signs in as the app does: MSAL's interactive sign-in on an activity, then InitializeSession. */
fun Koin.signIn(): Session.Active = runBlocking {
    Robolectric.buildActivity(Activity::class.java).create()
    get<InitializeSession>()(get<MsalHelper>().acquireTokenInteractively().getOrThrow()) as Session.Active
}

/** A fresh WorkManager (in-memory database, background executors) for this test's application. */
fun initWorkManager(context: Context) {
    val configuration = Configuration.Builder().build()
    WorkManagerImpl.setDelegate(
        TestWorkManagerImpl(context, configuration, WorkManagerTaskExecutor(configuration.taskExecutor))
    )
}

/** Lets WorkManager run until the unique work is finished (or 10 s pass), telling its network callbacks there is internet. */
fun awaitUniqueWork(uniqueWorkName: String): WorkInfo {
    val context = ApplicationProvider.getApplicationContext<Application>()
    val connectivityManager = context.getSystemService(ConnectivityManager::class.java)!!
    val network = connectivityManager.activeNetwork!!
    val capabilities = ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }
    shadowOf(connectivityManager).setNetworkCapabilities(network, capabilities)
    val workInfo = { WorkManager.getInstance(context).getWorkInfosForUniqueWork(uniqueWorkName).get().single() }
    val deadline = System.currentTimeMillis() + 10_000
    while (!workInfo().state.isFinished && System.currentTimeMillis() < deadline) {
        shadowOf(connectivityManager).networkCallbacks.forEach { it.onCapabilitiesChanged(network, capabilities) }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
    return workInfo()
}
