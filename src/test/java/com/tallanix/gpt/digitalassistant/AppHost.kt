package com.tallanix.gpt.digitalassistant

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.Choreographer
import android.view.DisplayEventReceiver
import androidx.compose.runtime.CompositionLocal
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import org.koin.compose.LocalKoinApplication
import org.koin.compose.LocalKoinScope
import org.koin.core.Koin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.res.android.NativeObjRegistry
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDisplayEventReceiver
import org.robolectric.shadows.ShadowPausedSystemClock
import standin.backend.StandInBackend

/*
 * The app's host here (Robolectric), for the tests that run the real DigitalAssistantApplication and MainActivity and for
 * the start command (StartApp). Robolectric creates the Application from the manifest before the test, and it starts Koin.
 *   val host = AppHost(backend)      // that Koin pointed at the stand-in server through the base-URL properties
 *   host.start(intent)               // MainActivity started; what it starts for a result (the sign-in) runs and answers
 *   host.newIntent(intent)           // an intent for the running MainActivity (singleTask), as a tapped link or notification
 *   host.settle()                    // a second of the app's clock: the screen it goes to has come in, the one it left gone
 *   host.waitFor(text)               // the app run (main looper, its clock, the server's replies) until a text shows
 *   host.click(text)                 // a tap on what shows a text or content description
 *   host.screenText()                // the texts on the screen (every window)
 *   host.close()                     // @After: MainActivity destroyed, Koin stopped for the next test's Application
 * Frames come as the clock moves, as on a device, so a running animation doesn't keep the looper busy for ever. One JVM
 * runs the Applications of many tests where Android starts a process for each: Koin's compose locals, which keep the first
 * Koin they met, are pointed at this one.
 */
@OptIn(KoinInternalApi::class, ExperimentalComposeUiApi::class)
class AppHost(backend: StandInBackend) {
    val app: Application = ApplicationProvider.getApplicationContext()
    val koin: Koin = GlobalContext.get()
    lateinit var main: ActivityController<MainActivity>
    val activity: MainActivity get() = main.get()
    /** False: what MainActivity starts for a result waits in shadowOf(activity) for the test to answer. */
    var answerStartedActivities = true
    private val composeRoots = mutableListOf<ViewRootForTest>()

    init {
        backend.urlProperties().forEach(koin::setProperty)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowChoreographer.setPaused(true)
        ViewRootForTest.onViewCreatedCallback = { composeRoots += it }
        val holder = Class.forName("androidx.compose.runtime.LazyValueHolder").getConstructor(Function0::class.java)
        val field = CompositionLocal::class.java.getDeclaredField("defaultValueHolder").apply { isAccessible = true }
        field.set(LocalKoinApplication, holder.newInstance({ koin }))
        field.set(LocalKoinScope, holder.newInstance({ koin.scopeRegistry.rootScope }))
        resetMainThreadFrames()
    }

    fun start(intent: Intent = Intent(Intent.ACTION_MAIN)): MainActivity {
        main = Robolectric.buildActivity(MainActivity::class.java, intent.setClass(app, MainActivity::class.java)).setup()
        idle()
        return activity
    }

    fun newIntent(intent: Intent) {
        main.newIntent(intent.setClass(app, MainActivity::class.java))
        settle()
    }

    /** Runs the app for a second of its clock, so the screen it goes to has come in and the one it left has gone. */
    fun settle() = repeat(50) { idle() }

    /** Runs the main looper for a frame; an activity that MainActivity started for a result runs until it finishes and hands it back. */
    fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        roots().forEach { it.measureAndLayoutForTest() }
        if (!answerStartedActivities) return
        val started = shadowOf(activity).nextStartedActivityForResult ?: return
        val type = Class.forName(started.intent.component?.className ?: return).asSubclass(Activity::class.java)
        val other = Robolectric.buildActivity(type, started.intent).setup()
        for (i in 0 until 200) {
            if (other.get().isFinishing) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        shadowOf(activity).receiveResult(started.intent, shadowOf(other.get()).resultCode, shadowOf(other.get()).resultIntent)
        other.pause().stop().destroy()
        idle()
    }

    fun waitFor(text: String) = waitUntil("\"$text\" on the screen") { screenText().any { text in it } }

    /** Runs the app until [condition] holds; fails after 10 s. */
    fun waitUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("no $what; the screen shows ${screenText()}")
            idle()
            Thread.sleep(10)
        }
    }

    /** Every text and content description within the screen's bounds (every window; what slid out or is hidden below is not), in the order of the semantics trees. */
    fun screenText(): List<String> {
        fun texts(node: SemanticsNode, screen: Rect): List<String> =
            (if (!node.boundsInRoot.overlaps(screen)) emptyList() else
                node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)) +
                node.children.flatMap { texts(it, screen) }
        return roots().flatMap { root ->
            val node = root.semanticsOwner.unmergedRootSemanticsNode
            texts(node, Rect(0f, 0f, node.size.width.toFloat(), node.size.height.toFloat()))
        }
    }

    /** Clicks what shows [text] (its label or content description), as a tap does, once it shows. */
    fun click(text: String) {
        fun shows(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } ||
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it == text }
        fun find(node: SemanticsNode): SemanticsNode? =
            node.takeIf { it.config.getOrNull(SemanticsActions.OnClick) != null && shows(it) } ?: node.children.firstNotNullOfOrNull(::find)
        fun target() = roots().firstNotNullOfOrNull { find(it.semanticsOwner.rootSemanticsNode) }
        waitUntil("\"$text\" to click") { target() != null }
        target()!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    private fun roots() = composeRoots.filter { it.view.isAttachedToWindow }

    fun close() {
        if (::main.isInitialized) main.pause().stop().destroy()
        ShadowChoreographer.setPaused(false)
        ViewRootForTest.onViewCreatedCallback = null
        stopKoin()
    }
}

/** Run before a test that draws on the main thread (this host, the compose rule of ScreenTestSupport). */
fun resetMainThreadFrames() {
    // What an earlier test left scheduled on the main thread went with its looper's messages, and Robolectric's clock forgot
    // who listens to it: Compose's dispatcher and the main thread's Choreographer, kept for the JVM's life, are told so.
    val ui = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }
    field(AndroidUiDispatcher::class.java, "scheduledTrampolineDispatch").set(ui, false)
    field(AndroidUiDispatcher::class.java, "scheduledFrameDispatch").set(ui, false)
    field(Choreographer::class.java, "mFrameScheduled").set(ui.choreographer, false)
    val receiver = field(Choreographer::class.java, "mDisplayEventReceiver").get(ui.choreographer)
    field(receiver.javaClass, "mHavePendingVsync").set(receiver, false)
    val vsync = (field(ShadowDisplayEventReceiver::class.java, "nativeObjRegistry").get(null) as NativeObjRegistry<*>)
        .getNativeObject(field(DisplayEventReceiver::class.java, "mReceiverPtr").getLong(receiver))
    val clockListeners = field(ShadowPausedSystemClock::class.java, "listeners").get(null) as MutableList<Any?>
    field(vsync.javaClass, "clockListener").get(vsync).let { if (it !in clockListeners) clockListeners += it }
    // and what waits in its queue (Compose's global snapshot notifications) runs
    ui.dispatch(EmptyCoroutineContext, Runnable {})
}
