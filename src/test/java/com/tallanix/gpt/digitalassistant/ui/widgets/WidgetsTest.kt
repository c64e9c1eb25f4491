/*
 * Exercises the three home-screen widget providers under Robolectric against a StandInBackend.
 * Each test places a widget and lets WorkManager run the one-time fetch worker for that provider.
 * It then reads the views that were drawn back from the shadow AppWidgetManager. Every test
 * instance gets its own backend and Koin, started when the class is built and stopped in tearDown.
 * addWidget keeps only the provider under test registered. awaitFetches waits for a running total
 * of finished fetches, list lays the view out so the collection's rows exist, and tap clicks a row
 * and returns the MainActivity intent it starts.
 */
package com.tallanix.gpt.digitalassistant.ui.widgets

import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkManager
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import com.tallanix.gpt.digitalassistant.session.data.network.Compliance
import com.tallanix.gpt.digitalassistant.session.data.network.MyTasksService
import com.tallanix.gpt.digitalassistant.signIn
import com.tallanix.gpt.digitalassistant.startAppKoin
import com.tallanix.gpt.digitalassistant.stopAppKoin
import com.tallanix.gpt.digitalassistant.ui.widgets.approvals.ApprovalsWidgetProvider
import com.tallanix.gpt.digitalassistant.ui.widgets.mylearning.MyLearningWidgetProvider
import com.tallanix.gpt.digitalassistant.ui.widgets.task.TaskFetchWidgetWorker
import com.tallanix.gpt.digitalassistant.ui.widgets.task.TaskWidgetConfigureActivity
import com.tallanix.gpt.digitalassistant.ui.widgets.task.TaskWidgetProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.StandInBackend

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class WidgetsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Port 0 lets the backend pick a free port. Because it starts at construction, each test
     * begins with a fresh backend holding its default data.
     */
    private val backend = StandInBackend().start(0)
    /**
     * Koin is started before any widget is placed, so providers and workers resolve their services
     * against this backend.
     */
    private val koin: Koin = startAppKoin(backend)
    /**
     * The shadow manager creates widgets and keeps the view last drawn for each widget id.
     */
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))

    @After
    fun tearDown() {
        // Koin is stopped before the backend, the same order screenRule uses.
        stopAppKoin()
        backend.stop()
    }

    @Test
    fun taskWidgetShowsTheTasksPerSystemOpensTheTappedOneAndIsConfiguredToOneSystem() {
        koin.signIn()
        // The task widget uses the learning layout, so its header ids are the learning_* ones.
        val widgetId = addWidget(TaskWidgetProvider::class.java, R.layout.learning_widget)
        // Placing the widget queues its first fetch, so a count of 1 waits for that fetch alone.
        awaitFetches(TaskFetchWidgetWorker::class.java, 1)
        val list = widgets.getViewFor(widgetId).list()
        // The header shows 2 tasks in total. Rows alternate a system header with its task, so
        // children 0 and 2 are headers with one task each, and there are 4 children in all.
        assertEquals("2", widgets.getViewFor(widgetId).text(R.id.learning_count))
        assertEquals(listOf("ServiceNow", "1", "Scheduled Change Requests", "1"), listOf(0, 2).flatMap {
            listOf(list.getChildAt(it).text(R.id.approvals_system_name), list.getChildAt(it).text(R.id.approvals_header_count))
        })
        assertEquals(4, list.childCount)
        // Row 3 is the task under the second header. Its intent opens MainActivity on the tasks
        // tab with the Compliance record attached.
        val opened = tap(list, 3)
        assertEquals("tasks", opened.getStringExtra("initial_tab"))
        assertEquals("CHG0003001", (opened.getSerializableExtra("task_details") as Compliance).complianceOriginalId)

        // Within five minutes of that fetch, the next one draws the saved tasks.
        runBlocking { koin.get<MyTasksService>().reportTaskStatus("SCHEDULED_CHANGE_REQUESTS", "CHG0003001", mapOf("approve" to true)) }
        // After the approval is reported to the backend, an update broadcast triggers another
        // fetch. The count still reads 2 because that fetch draws the saved tasks.
        app.sendBroadcast(updateIntent(TaskWidgetProvider::class.java, widgetId))
        // Finished work stays listed under its tag, so the wait is for 2 fetches in total: the
        // first one and this update's.
        awaitFetches(TaskFetchWidgetWorker::class.java, 2)
        assertEquals("2", widgets.getViewFor(widgetId).text(R.id.learning_count))

        // The provider's metadata XML is parsed to check that the configure activity is declared
        // there. The loop advances the parser to the appwidget-provider element before its
        // attribute is read.
        val provider = app.packageManager.getReceiverInfo(ComponentName(app, TaskWidgetProvider::class.java), PackageManager.GET_META_DATA)
            .loadXmlMetaData(app.packageManager, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)
        while (provider.name != "appwidget-provider") provider.next()
        assertEquals(TaskWidgetConfigureActivity::class.java.name, provider.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"))
        // The activity is started with the widget id extra, as a launcher starts it when
        // configuring a placed widget.
        val configure = Robolectric.buildActivity(
            TaskWidgetConfigureActivity::class.java, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        ).setup().get()
        // Picks the second system without animation. Idling the main looper lets the selection
        // reach the activity before Update is clicked.
        configure.requireViewById<Spinner>(R.id.spinner).setSelection(1, false)
        idleMain()
        configure.requireViewById<Button>(R.id.btn_update).performClick()
        // RESULT_OK confirms the configuration was accepted, and the third fetch is the one the
        // new choice triggers.
        assertEquals(Activity.RESULT_OK, shadowOf(configure).resultCode)
        awaitFetches(TaskFetchWidgetWorker::class.java, 3)
        // The stand-in server has that system under maintenance.
        assertEquals("Scheduled Change Requests", widgets.getViewFor(widgetId).text(R.id.learning_title))
        // The title names the chosen system, and the status view shows the unavailable message the
        // backend produces for it.
        assertEquals(app.getString(R.string.error_system_unavailable), widgets.getViewFor(widgetId).text(R.id.learning_status_view_title))
    }

    @Test
    fun approvalsWidgetShowsEverySystemWithItsCountAndOpensTheTappedApproval() {
        koin.signIn()
        val widgetId = addWidget(ApprovalsWidgetProvider::class.java, R.layout.approvals_widget)
        awaitFetches(com.tallanix.gpt.digitalassistant.ui.widgets.approvals.ApprovalsFetchWidgetWorker::class.java, 1)

        val widget = widgets.getViewFor(widgetId)
        // The header counts 4 approvals, while the list has 8 children because system headers and
        // approvals are mixed. Child 0 is a header.
        assertEquals("4", widget.text(R.id.approvals_count))
        val list = widget.list()
        assertEquals(8, list.childCount)
        assertEquals("ServiceNow", list.getChildAt(0).text(R.id.approvals_system_name))

        // Row 1 is the first approval under that header. It opens the approvals tab with the
        // Approval attached.
        val opened = tap(list, 1)
        assertEquals("approvals", opened.getStringExtra("initial_tab"))
        assertEquals("RITM0010001", (opened.getSerializableExtra("approval_details") as Approval).approvalEntityId)
    }

    @Test
    fun myLearningWidgetCountsTheLearningTasksAndOpensTheTasksTab() {
        koin.signIn()
        val widgetId = addWidget(MyLearningWidgetProvider::class.java, R.layout.learning_widget)
        awaitFetches(com.tallanix.gpt.digitalassistant.ui.widgets.mylearning.MyLearningFetchWidgetWorker::class.java, 1)

        val widget = widgets.getViewFor(widgetId)
        // Three learning tasks are counted, one per priority, and their headers sit at rows 0, 2
        // and 4 with one item each.
        assertEquals("3", widget.text(R.id.learning_count))
        val list = widget.list()
        assertEquals(listOf("1 Mandatory", "1 Required", "1 Optional"), listOf(0, 2, 4).map { list.getChildAt(it).text(R.id.system_name) })

        // A tap on the widget's root opens the tasks tab without any item attached.
        widget.requireViewById<View>(R.id.learning_widget_root).performClick()
        assertEquals("tasks", shadowOf(app).nextStartedActivity.getStringExtra("initial_tab"))

        // An update for two placed widgets draws both, not only the first.
        val second = addWidget(MyLearningWidgetProvider::class.java, R.layout.learning_widget)
        // Placing the second widget queues its own fetch, bringing the total to 2. The update
        // naming both ids brings it to 3.
        awaitFetches(com.tallanix.gpt.digitalassistant.ui.widgets.mylearning.MyLearningFetchWidgetWorker::class.java, 2)
        app.sendBroadcast(updateIntent(MyLearningWidgetProvider::class.java, widgetId, second))
        awaitFetches(com.tallanix.gpt.digitalassistant.ui.widgets.mylearning.MyLearningFetchWidgetWorker::class.java, 3)
        // A hidden progress view on both ids shows that each widget received a drawn result.
        assertEquals(listOf(View.GONE, View.GONE), listOf(widgetId, second).map { widgets.getViewFor(it).requireViewById<View>(R.id.learning_progress_view).visibility })
    }

    @Test
    fun signedOutUserSeesTheSignInStateAndAFailedFetchShowsTheErrorState() {
        // No signIn has happened yet, so the first fetch draws the signed-out message.
        val widgetId = addWidget(MyLearningWidgetProvider::class.java, R.layout.learning_widget)
        awaitFetches(com.tallanix.gpt.digitalassistant.ui.widgets.mylearning.MyLearningFetchWidgetWorker::class.java, 1)
        assertEquals(app.getString(R.string.error_unauth_user_widget), widgets.getViewFor(widgetId).text(R.id.learning_status_view_title))

        koin.signIn()
        // With the backend stopped, the next fetch fails and draws the general error message
        // instead.
        backend.stop()
        app.sendBroadcast(updateIntent(MyLearningWidgetProvider::class.java, widgetId))
        awaitFetches(com.tallanix.gpt.digitalassistant.ui.widgets.mylearning.MyLearningFetchWidgetWorker::class.java, 2)
        assertEquals(app.getString(R.string.error), widgets.getViewFor(widgetId).text(R.id.learning_status_view_title))
    }

    /**
     * Places a widget as a launcher does: its views inside an AppWidgetHostView, which lists need. Robolectric hands an
     * explicit broadcast to every receiver whose filter takes its action, so the other widget providers are taken off.
     */
    private fun addWidget(provider: Class<out AppWidgetProvider>, layout: Int): Int {
        // Of the registered AppWidgetProvider receivers, only those of the class under test stay,
        // so an update broadcast reaches a single provider.
        shadowOf(app).registeredReceivers.map { it.broadcastReceiver }
            .filter { it is AppWidgetProvider && it.javaClass != provider }.forEach { app.unregisterReceiver(it) }
        // The widget id is returned after its view is given an AppWidgetHostView parent.
        return widgets.createWidget(provider, layout).also { AppWidgetHostView(app).addView(widgets.getViewFor(it)) }
    }

    /**
     * An explicit update intent to the provider, carrying the ids to redraw. A vararg lets one
     * broadcast cover several widgets.
     */
    private fun updateIntent(provider: Class<out AppWidgetProvider>, vararg widgetIds: Int) =
        Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, app, provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)

    /**
     * Runs everything currently queued on the paused main looper, such as provider callbacks and
     * views being applied.
     */
    private fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits until [count] one-time fetches of [worker] have been queued and all have ended, then applies what they drew. */
    private fun awaitFetches(worker: Class<*>, count: Int) {
        // Polls for up to 15 s of wall-clock time, sleeping 50 ms between checks.
        val deadline = System.currentTimeMillis() + 15_000
        do {
            idleMain()
            // Periodic work under the same tag is excluded, leaving only one-time fetches. get()
            // blocks until WorkManager returns the list.
            val fetches = koin.get<WorkManager>().getWorkInfosByTag(worker.name).get().filter { it.periodicityInfo == null }
            // Both conditions are needed. When waiting for 2 with one fetch finished and the
            // second still enqueued, polling continues. The last idleMain applies what the final
            // worker posted.
            if (fetches.size >= count && fetches.all { it.state.isFinished }) return idleMain()
            Thread.sleep(50)
        } while (System.currentTimeMillis() < deadline)
        // A thrown AssertionError fails the test instead of letting it hang.
        throw AssertionError("${worker.simpleName} did not end")
    }

    private fun View.text(id: Int) = requireViewById<TextView>(id).text.toString()

    /**
     * ListView creates its rows only after measure and layout. An exact 1000 × 4000 px box leaves
     * room for every row these tests read.
     */
    private fun View.list(): ListView {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 4000)
        return requireViewById(android.R.id.list)
    }

    /** Taps the row at [position] as the launcher does and returns the activity intent that it starts. */
    private fun tap(list: ListView, position: Int): Intent {
        // request_view is the row's clickable view. idleMain lets the click's activity start reach
        // the shadow application.
        list.getChildAt(position).requireViewById<View>(R.id.request_view).performClick()
        idleMain()
        val intent = shadowOf(app).nextStartedActivity
        // Every tapped row must start MainActivity, whichever widget it belongs to.
        assertTrue(intent.component!!.className.endsWith(".MainActivity"))
        return intent
    }
}
