/*
 * Starts the real Application and MainActivity through AppHost over a fresh backend, then drives
 * them as a user does: new intents, clicks, back presses, and waits for text on screen. A test
 * that calls signedIn before host.start begins with a session, and one that does not sees the
 * sign-in flow. Setting answerStartedActivities to false before a step leaves activities the app
 * starts for the test to read from the Robolectric shadow or to answer itself. Assertions read the
 * screen text, the shadows' recorded activities, broadcasts and notifications, and the backend's
 * stored state.
 */
package com.tallanix.gpt.digitalassistant

import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.tallanix.gpt.digitalassistant.documents.OneDriveFiles
import com.tallanix.gpt.digitalassistant.session.Session
import com.tallanix.gpt.digitalassistant.session.data.SessionRepository
import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import com.tallanix.gpt.digitalassistant.session.data.network.Compliance
import com.tallanix.gpt.digitalassistant.ui.widgets.task.TaskWidgetProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.StandInBackend

/** The start of the program: the real Application and MainActivity (AppHost) against the stand-in server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class StartJobsTest {
    private val backend = StandInBackend().start(0)
    private val host = AppHost(backend)
    /**
     * A getter, not a stored value: each read asks the repository again, so checks made after a
     * step see the session as that step left it.
     */
    private val session get() = host.koin.get<SessionRepository>().getSession()

    @After
    fun tearDown() {
        host.close()
        backend.stop()
    }

    /**
     * Must run before host.start for the app to open with a session already in place.
     */
    private fun signedIn() = host.koin.signIn()

    private fun tab(tab: String) = Intent().putExtra(MainActivity.KEY_INITIAL_TAB, tab)

    private fun link(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri))

    /**
     * settle runs after the back press so the resulting navigation, or the finish, has happened
     * before the caller asserts.
     */
    private fun back() {
        host.activity.onBackPressedDispatcher.onBackPressed()
        host.settle()
    }

    /** Places a task widget on the home screen; returns its id. */
    private fun taskWidget(): Int {
        // Any id works, as long as widgetsToldToUpdate is later asked about the same one.
        val id = 7
        shadowOf(AppWidgetManager.getInstance(host.app)).bindAppWidgetId(id, ComponentName(host.app, TaskWidgetProvider::class.java))
        return id
    }

    /**
     * A broadcast counts only if it is an APPWIDGET_UPDATE whose id list holds this id. A missing
     * id array makes the check null, which is not true, so it does not count.
     */
    private fun widgetsToldToUpdate(id: Int) = shadowOf(host.app).broadcastIntents.any {
        it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE && it.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)?.contains(id) == true
    }

    @Test
    fun withoutSessionTheSignInRunsAndTheAppLandsOnTheWalkthrough() {
        // No signedIn call here, so the start runs the sign-in itself, and the host answers it.
        host.start()

        assertTrue(session is Session.Active)
        host.waitFor("Document translation is here")
    }

    @Test
    fun theWalkthroughCardsOpenTheirScreens() {
        signedIn()
        host.start()
        for ((card, shows) in listOf(
            "Questions and answers" to "Questions and answers mode",
            "Writing" to "Writing mode",
            "Translate" to "GiGi will translate text or documents",
            "Documents" to "Documents mode",
            "Tasks" to "YOU HAVE 5 TASKS",
            "Approvals" to "Standard laptop, 16 GB",
            "Document translation is here" to "get a link to the translated files",
        )) {
            // An empty intent brings the app back to the walkthrough, and the wait for its heading
            // makes sure of that before the next card is clicked.
            host.newIntent(Intent())
            host.waitFor("Welcome to your assistant")
            host.click(card)
            host.waitFor(shows)
        }
    }

    @Test
    fun aCancelledSignInResetsTheWidgetsAndClosesTheApp() {
        val widget = taskWidget()
        // The sign-in activity stays unanswered so the test can give it a cancelled result itself.
        host.answerStartedActivities = false
        val activity = host.start()

        val signIn = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, signIn.intent.component?.className)
        // After the cancelled result, the activity must be finishing, and a widget update must
        // have been broadcast for the widget bound before the start.
        shadowOf(activity).receiveResult(signIn.intent, LOGIN_RESULT_CANCELED, Intent())

        assertTrue(activity.isFinishing)
        assertTrue(widgetsToldToUpdate(widget))
    }

    @Test
    fun eachTabOpensItsScreenWithTheServersData() {
        signedIn()
        host.start()
        // Skip leaves the walkthrough so the tab bar can be clicked.
        host.click("Skip")
        for ((tab, data) in listOf(
            "Tasks" to "Patch the reporting database",
            "Settings" to "Alex Morgan",
            "Translate" to "French",
            "Docs" to "Documents mode",
            "Chat" to "What is our travel policy?",
        )) {
            host.click(tab)
            host.waitFor(data)
        }
        // A single back after five tab switches finishes the activity, so tab changes leave no
        // entries on the back stack.
        back()
        assertTrue(host.activity.isFinishing)
    }

    @Test
    fun withASessionTheStartOpensTheTabItsIntentNamesAndDeepLinksAndIntentsOpenWhatTheyName() {
        signedIn()
        host.answerStartedActivities = false
        host.start(tab(MainActivity.INITIAL_TAB_TASKS))
        host.waitFor("Patch the reporting database")
        // With a session in place, opening on the tasks tab starts no sign-in activity.
        assertEquals(null, shadowOf(host.activity).nextStartedActivityForResult)
        val gson = host.koin.get<Gson>()
        // The task and approval put into intents below are taken from the backend's own state, so
        // their details screens show that server data.
        val task = gson.fromJson(backend.state("compliances"), Array<Compliance>::class.java).first { it.id == 4 }
        val approval = gson.fromJson(backend.state("approvals"), Array<Approval>::class.java).first()

        // Each intent is paired with texts that must all show once it is delivered. %26 must show
        // as & and %25 as %. The base64url prompt is checked by what the chat shows, next to the
        // chat's existing question. A prompt marked base64url that is plain text still shows as
        // given.
        for ((intent, shows) in listOf(
            link("gigi:///chat?mode=w&prompt=Thank%20the%20team") to listOf("Writing mode", "Thank the team"),
            link("gigi:///notification/translate?chatId=seed-translate-1") to listOf("[French] Good morning, team"),
            link("gigi:///chat?prompt=VGhhbmsgeW91&encoding=base64url") to listOf("What is our travel policy?", "Thank you"),
            link("gigi:///chat?prompt=Thank%20you%20all&encoding=base64url") to listOf("Thank you all"),
            link("gigi:///chat?prompt=Salt%20%26%20pepper") to listOf("Salt & pepper"),
            link("gigi:///chat?mode=w&prompt=Raise%20it%20by%2010%25%20please") to listOf("Raise it by 10% please"),
            Intent().putExtra("path", "translate").putExtra("chatId", "seed-translate-1") to listOf("[French] Good morning, team"),
            link("gigi:///documents") to listOf("Documents mode"),
            link("gigi:///translate") to listOf("GiGi will translate text or documents"),
            Intent(Intent.ACTION_VIEW).putExtra(MainActivity.KEY_QUESTION, "Where is the canteen?") to listOf("Where is the canteen?"),
            tab(MainActivity.INITIAL_TAB_TASKS).putExtra(MainActivity.TASK_DETAILS, task) to listOf("Confirm asset return"),
            tab(MainActivity.INITIAL_TAB_APPROVALS) to listOf("Standard laptop, 16 GB"),
            tab(MainActivity.INITIAL_TAB_APPROVALS).putExtra(MainActivity.APPROVAL_DETAILS, approval) to listOf("RITM0010001"),
        )) {
            // newIntent hands the intent to the running activity, as a link tapped while the app
            // is open.
            host.newIntent(intent)
            shows.forEach(host::waitFor)
        }
        // Done twice: each back must leave the documents screen, so the second link must open it
        // afresh rather than stacking on the first.
        repeat(2) {
            host.newIntent(link("gigi:///documents"))
            host.waitFor("Documents mode")
            back()
            host.waitUntil("documents left") { host.screenText().none { "Documents mode" in it } }
        }
    }

    @Test
    fun aQuestionFromAnotherAppAtTheStartIsAnsweredInTheChatThatShowsAndALaterLinkKeepsItsPrompt() {
        signedIn()
        // A question passed by another app at the start is answered in the chat the app opens. The
        // later link opens writing mode over that chat, and back returns to the answered question;
        // a second back finishes the app.
        host.start(Intent(Intent.ACTION_VIEW).putExtra(MainActivity.KEY_QUESTION, "Where is the canteen?"))
        host.waitFor("You asked: \"Where is the canteen?\"")
        host.newIntent(link("gigi:///chat?mode=w&prompt=Thank%20the%20team"))
        host.waitFor("Thank the team")
        back()
        host.waitFor("You asked: \"Where is the canteen?\"")
        back()
        assertTrue(host.activity.isFinishing)
    }

    @Test
    fun anExpiredSessionAtTheStartOpensTheLinkWithoutASignIn() {
        signedIn()
        // The session is expired before the start. The link must still open with no sign-in
        // started, and the session must become Active again while the screen makes its requests.
        host.koin.get<SessionRepository>().markExpired()
        host.answerStartedActivities = false
        host.start(link("gigi:///documents"))
        host.waitFor("Documents mode")
        assertEquals(null, shadowOf(host.activity).nextStartedActivityForResult)
        host.waitUntil("the session refreshed by the screen's requests") { session is Session.Active }
    }

    @Test
    fun aSecondPickOfDocumentsInTranslateJoinsTheFirstInTheSameTranslation() {
        signedIn()
        host.start(link("gigi:///translate"))
        // Set only after the start, so activities started from here on, such as the OneDrive
        // picker, are left for OneDriveFiles.pick to answer.
        host.answerStartedActivities = false
        OneDriveFiles.install(host.activity, "Plan.pdf" to "plan", "Report.docx" to "report", "Summary.pdf" to "summary")
        host.waitFor("GiGi will translate text or documents")
        host.click("Upload")
        host.click("Upload from OneDrive")
        OneDriveFiles.pick(host.activity, "Plan.pdf", "Report.docx")
        // Uploaded rows (with their Delete action), not the pending upload rows that show the names at once.
        host.waitUntil("both documents uploaded") { host.screenText().count { it == "Delete" } == 2 }
        host.click("Upload from OneDrive")
        // The second pick repeats Plan.pdf, so the screen asks before replacing it, and Replace is
        // clicked.
        OneDriveFiles.pick(host.activity, "Summary.pdf", "Plan.pdf")
        host.click("Replace")
        host.waitFor("Summary.pdf")

        // Reads every chat's settings from the backend, keeps those whose processingStrategy is
        // Translation, and maps each one to its sorted document names. Translation chats without
        // documents are dropped at the assert. Picks {Plan, Report} and then {Summary, Plan} must
        // leave one list: Plan.pdf, Report.docx, Summary.pdf.
        val docs = JsonParser.parseString(backend.state("chats")).asJsonObject.entrySet().map { it.value.asJsonObject["settings"].asJsonObject }
            .filter { it["processingStrategy"]?.asString == "Translation" }
            .map { settings -> settings["processingStrategyTranslation"].asJsonObject["docs"].asJsonArray.map { it.asJsonObject["name"].asString }.sorted() }
        assertEquals(listOf(listOf("Plan.pdf", "Report.docx", "Summary.pdf")), docs.filter { it.isNotEmpty() })
        listOf("Plan.pdf", "Report.docx").forEach(host::waitFor)
    }

    @Test
    fun aPickFromOneDriveAfterTheScreenTurnsUploadsTheDocument() {
        signedIn()
        host.start(link("gigi:///translate"))
        host.answerStartedActivities = false
        host.waitFor("GiGi will translate text or documents")
        // Saving the state, destroying the activity and rebuilding it from the bundle acts out a
        // screen turn. host.main is replaced so that later clicks and picks reach the new
        // activity, and OneDriveFiles is installed on that new activity.
        val state = Bundle().also { host.main.saveInstanceState(it) }
        host.main.pause().stop().destroy()
        host.main = Robolectric.buildActivity(MainActivity::class.java, host.activity.intent).setup(state)
        OneDriveFiles.install(host.activity, "Plan.pdf" to "plan")
        host.click("Upload")
        host.click("Upload from OneDrive")
        OneDriveFiles.pick(host.activity, "Plan.pdf")
        host.waitUntil("the document uploaded") { "Delete" in host.screenText() }
    }

    @Test
    fun aPushMessageShowsANotificationThatOpensTheTranslationItNames() {
        signedIn()
        host.start()
        val service = Robolectric.setupService(AppFirebaseMessagingService::class.java)

        // The message carries only data fields. The service must turn them into exactly one
        // notification on default_channel_id with the given title, because single() fails on zero
        // or several.
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Translation ready", "path" to "translate", "chatId" to "seed-translate-1")))

        val notification = shadowOf(host.app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("default_channel_id", notification.channelId)
        assertEquals("Translation ready", shadowOf(notification).contentTitle)
        // The notification's saved intent is delivered as a tap would deliver it, and must open
        // the translation that chatId names.
        host.newIntent(shadowOf(notification.contentIntent).savedIntent)
        host.waitFor("[French] Good morning, team")
    }

    @Test
    @Config(qualifiers = "w411dp-h1200dp") // room for the settings list down to its last row
    fun logoutFromSettingsClearsTheSessionShowsTheSignInAndUpdatesTheWidgets() {
        val widget = taskWidget()
        signedIn()
        host.answerStartedActivities = false
        host.start()
        host.click("Skip")
        host.click("Settings")

        // Log out must clear the session, start LoginActivity for a result, and broadcast an
        // update for the bound widget.
        host.click("Log out")

        assertEquals(Session.UnAuthenticated, session)
        assertEquals(LoginActivity::class.java.name, shadowOf(host.activity).nextStartedActivityForResult.intent.component?.className)
        assertTrue(widgetsToldToUpdate(widget))
    }

    @Test
    fun theMaintenanceBannerShowsTheAnnouncementAndCanBeDismissedAndAWidgetStartIsReported() {
        signedIn()
        // The announcement is read from the backend and shown as a banner, and Close must remove
        // it. Opening on the approvals tab must also be counted once by the backend under
        // DASHBOARD_APPROVAL.
        host.start(tab(MainActivity.INITIAL_TAB_APPROVALS))
        host.waitFor("read-only on Saturday")

        host.click("Close")
        host.waitUntil("banner gone") { host.screenText().none { "read-only on Saturday" in it } }
        host.waitUntil("widget metric") { backend.state("widgetClicks") == "{\"DASHBOARD_APPROVAL\":1}" }
    }
}
