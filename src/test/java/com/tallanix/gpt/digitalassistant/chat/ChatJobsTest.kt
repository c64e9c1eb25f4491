/*
 * Runs the chat view models and the chat repository against a local backend, with the app's Koin
 * graph started and signed in by each test instance's field initializers. Each test calls
 * view-model methods, waits with await or settle for the launched work to end, and then checks two
 * things: the LiveData the screens observe, and the JSON the backend stored, which state() reads.
 * conversation() must initialize and settle before a test reads its values. save waits for the
 * update callback, so the next step sees the stored settings.
 */
package com.tallanix.gpt.digitalassistant.chat

import android.app.Application
import android.os.Looper
import android.speech.tts.TextToSpeech
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tallanix.gpt.digitalassistant.chat.data.ChatMessage
import com.tallanix.gpt.digitalassistant.chat.data.ChatSettings
import com.tallanix.gpt.digitalassistant.chat.domain.AskQuestionStream
import com.tallanix.gpt.digitalassistant.chat.domain.ChatRepository
import com.tallanix.gpt.digitalassistant.chat.domain.ExportDocumentOptions
import com.tallanix.gpt.digitalassistant.chat.domain.GetSettings
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.ConversationViewModel
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.WritingTemperature
import com.tallanix.gpt.digitalassistant.chat.ui.onboarding.ChatWalkthroughViewModel
import com.tallanix.gpt.digitalassistant.chat.ui.prompt.PromptTab
import com.tallanix.gpt.digitalassistant.chat.ui.prompt.PromptViewModel
import com.tallanix.gpt.digitalassistant.chat.ui.quota.ChatQuotaViewModel
import com.tallanix.gpt.digitalassistant.signIn
import com.tallanix.gpt.digitalassistant.startAppKoin
import com.tallanix.gpt.digitalassistant.stopAppKoin
import com.tallanix.gpt.digitalassistant.tasks.await
import java.util.zip.ZipInputStream
import kotlinx.coroutines.job
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.qualifier.named
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech
import standin.backend.StandInBackend

/** Waits until nothing the view model launched is still running. */
private fun androidx.lifecycle.ViewModel.settle() = await { true.takeIf { viewModelScope.coroutineContext.job.children.none() } }

/**
 * Robolectric uses the plain Application class, so Koin comes only from startAppKoin in the field
 * initializers below.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ChatJobsTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own backend and
     * seeded data.
     */
    private val backend = StandInBackend().start(0)
    private val context = ApplicationProvider.getApplicationContext<Application>()

    /**
     * The backend field is declared above, so it already exists when startAppKoin receives it.
     * signIn runs before any test body.
     */
    private val koin = startAppKoin(backend).also { it.signIn() }

    /**
     * The next test instance starts Koin again in its field initializer, so Koin is stopped here
     * along with this instance's backend.
     */
    @After
    fun tearDown() {
        stopAppKoin()
        backend.stop()
    }

    /**
     * Parses the JSON text the backend keeps under a key. The tests read "preferences", "chats",
     * "prompts" and "feedbacks".
     */
    private fun state(key: String) = JsonParser.parseString(backend.state(key))
    /**
     * Walks preferences, then chats, then pins. The result is the array of pinned chat ids as the
     * backend stored them.
     */
    private fun storedPins() = state("preferences").asJsonObject["chats"].asJsonObject["pins"].asJsonArray

    /** The chat screen's view model as the screen starts it: a new chat with its settings and snippet sources. */
    private fun conversation(mode: String? = null) = koin.get<ConversationViewModel>(named("conversations")).apply {
        // A null mode is the default chat. The settings test passes "Writing".
        initialize(mode)
        // Waits until settings, snippet sources and conversations have loaded, so callers can read
        // their .value with !!.
        settle()
    }

    /**
     * Keeps waiting while the last message is a Sent or PartialAnswer, and returns only once a
     * ReceivedAnswer ends the list.
     */
    private fun ConversationViewModel.answer() = await { chats.value?.lastOrNull() as? ChatMessage.ReceivedAnswer }

    /**
     * Applies change to the current settings and blocks until updateSettings reports the save, so
     * the next call starts from the stored result.
     */
    private fun ConversationViewModel.save(change: (ChatSettings) -> ChatSettings) {
        var saved = false
        updateSettings(change(settings.value!!)) { saved = true }
        await { saved.takeIf { it } }
    }

    /**
     * Loads the walkthrough data, stops the server, and checks that the repository still answers
     * from what it kept.
     */
    @Test
    fun walkthroughLoadsTheChatDataAndTheFeaturedNews() {
        val walkthrough = koin.get<ChatWalkthroughViewModel>()
        walkthrough.initializeChatData()
        walkthrough.fetchNews()
        // "n-1" is the id of the featured item the backend serves.
        assertEquals("n-1", await { walkthrough.featuredNews.value }.id)
        // Settles before the server stops, so initializeChatData has finished storing its data.
        walkthrough.settle()

        // the data is kept: with the server gone, the chat screens still get it
        backend.stop()
        // From here on every read must come from kept data, because the backend no longer answers.
        val repository = koin.get<ChatRepository>()
        runBlocking {
            assertEquals(listOf("Travel policy"), repository.getConversations().map { it.settings.title })
            assertEquals(listOf("Meeting summary", "Polite reminder"), repository.getChatPrompts(true).map { it.title })
            assertEquals(listOf("QA", "Writing"), repository.getChatExamples().map { it.exampleType })
            assertEquals(12f, repository.getChatQuota(true).individual.creditsUsed)
        }
    }

    /**
     * Covers the Sent message, the streamed partials, the final answer, the history entry, Stop in
     * mid-stream, and a send while the backend is down.
     */
    @Test
    fun questionIsShownTheAnswerStreamsInAndTheChatJoinsTheHistoryAndStopKeepsThePartialAnswer() {
        val viewModel = conversation()
        val chatId = viewModel.activeChat.value!!
        val seen = mutableListOf<List<ChatMessage>>()
        // Records every emission of chats, so the partial answers can be checked after the stream
        // ends.
        viewModel.chats.observeForever { seen.add(it) }

        viewModel.sendMessage("How do I book a meeting room?")
        // The question shows before any answer: sendMessage adds the Sent message at once.
        assertTrue(viewModel.chats.value!!.single() is ChatMessage.Sent)
        val answer = viewModel.answer()
        assertTrue(answer.answer!!.startsWith("You asked: \"How do I book a meeting room?\""))
        // A positive id shows the server assigned the prompt an id, which the feedback test later
        // sends back.
        assertTrue(answer.userPromptId > 0)
        // each partial answer replaced the one before it, the full answer replaced them all
        val partials = seen.map { it.single() }.filterIsInstance<ChatMessage.PartialAnswer>().mapNotNull { it.partialAnswer }
        // More than one partial was seen, and each is a prefix of the final text. So the answer
        // grew in steps and each step replaced the one before it.
        assertTrue(partials.size > 1 && partials.all { answer.answer!!.startsWith(it) })
        // The new chat joins the history under its id, titled with its first question.
        val conversation = await { viewModel.conversations.value?.find { it.chatId == chatId } }
        assertEquals("How do I book a meeting room?", conversation.title)

        // Sixty words make a long question. Because the answer echoes it, the stream runs long
        // enough to be stopped while only a partial has arrived.
        val longQuestion = List(60) { "word$it" }.joinToString(" ")
        viewModel.sendMessage(longQuestion)
        val partial = await { (viewModel.chats.value!!.last() as? ChatMessage.PartialAnswer)?.partialAnswer }
        viewModel.stopStream()
        // The sleep lets the stop and any late chunk finish. Idling the main looper then delivers
        // their posted LiveData updates before the list is read.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        val stopped = viewModel.chats.value!!
        // Two messages remain: the question, and one ReceivedAnswer holding the partial text seen
        // before Stop.
        assertEquals(2, stopped.size)
        assertEquals(partial, (stopped[1] as ChatMessage.ReceivedAnswer).answer)

        // the answer stream ends when the server closes it; one that fails ends the wait as Stop does
        val streamed = runBlocking { withTimeout(10_000) { koin.get<AskQuestionStream>()(chatId, "Still there?", null).toList() } }
        // The flow finished within the ten-second timeout, and its last element carries the full
        // answer, with the question that was asked.
        assertEquals("Still there?", streamed.last().fullAnswer!!.question)
        backend.stop()
        // With the backend stopped, the request fails. The chat still ends with a ReceivedAnswer
        // for this question, so answer() returns instead of waiting forever.
        viewModel.sendMessage("Are you there?")
        assertEquals("Are you there?", viewModel.answer().question)
    }

    @Test
    fun settingsChangesAreStoredAndUsedByTheNextQuestion() {
        // A chat started in "Writing" mode gets that processing strategy.
        assertEquals("Writing", conversation("Writing").settings.value!!.processingStrategy)
        val viewModel = conversation()
        val chatId = viewModel.activeChat.value!!
        // the Legal bundle needs a Graph group the user isn't in; DocAnalysis is never offered
        assertEquals(listOf("Enterprise", "Research"), viewModel.snippetSources.value!!.bundles.map { it.bundleName })

        // Limits QA snippet sources to RDLibrary, so the next answer can cite only that library.
        viewModel.save { it.copy(processingStrategyQa = it.processingStrategyQa!!.copy(snippetSources = listOf("RDLibrary"))) }
        viewModel.sendMessage("Which labs do we have?")
        assertEquals(listOf("R&D library"), viewModel.answer().citations.map { it.name })
        // Lets the question's work end before the next save touches the settings.
        viewModel.settle()

        // Three separate saves, in order. Each waits for its callback before the next one copies
        // the settings it changes.
        viewModel.save { it.copy(processingStrategy = "Writing") }
        viewModel.save { it.copy(processingStrategyWriting = it.processingStrategyWriting!!.copy(temperature = WritingTemperature.Creative.value)) }
        viewModel.save { it.copy(processingStrategyWriting = it.processingStrategyWriting!!.copy(model = "bing-grounding")) }
        // Reads the settings back from storage, not from the view model, to show the change was
        // stored.
        val stored = runBlocking { koin.get<GetSettings>()(chatId, false) }.getOrThrow()
        // The Creative temperature was stored as 1.0.
        assertEquals(1.0f, stored.processingStrategyWriting!!.temperature)

        viewModel.sendMessage("Draft a note about the new lab")
        // The earlier QA answer is also a ReceivedAnswer, so the wait also requires a question
        // starting "Draft".
        val writing = await { (viewModel.chats.value!!.last() as? ChatMessage.ReceivedAnswer)?.takeIf { it.question.startsWith("Draft") } }
        assertTrue(writing.answer!!.startsWith("Here is a draft"))
        // The answer keeps a copy of the settings it was asked with: Writing strategy, chosen
        // model and temperature 1.0.
        assertEquals("Writing", writing.settings.processingStrategy)
        assertEquals("bing-grounding", writing.settings.processingStrategyWriting!!.model)
        assertEquals(1.0f, writing.settings.processingStrategyWriting!!.temperature)
    }

    @Test
    fun aUserInNoGroupIsOfferedOnlyTheBundlesOpenToAll() {
        // Reflection reaches the backend's private db object and empties the user's memberOf list.
        // This happens before conversation() loads the snippet sources.
        val db = StandInBackend::class.java.getDeclaredField("db").apply { isAccessible = true }.get(backend) as JsonObject
        db.getAsJsonObject("user").add("memberOf", JsonArray())
        // With no groups, only Enterprise is offered.
        assertEquals(listOf("Enterprise"), conversation().snippetSources.value!!.bundles.map { it.bundleName })
    }

    @Test
    fun historyOpensRenamesPinsAndDeletesChats() {
        val viewModel = conversation()
        // The backend starts with one seeded chat in the history.
        assertEquals(listOf("seed-chat-1"), viewModel.conversations.value!!.map { it.chatId })

        viewModel.selectActiveChat("seed-chat-1")
        // Opening the chat loads its stored messages; the last one answers the seeded question.
        assertEquals("What is our travel policy?", viewModel.answer().question)

        viewModel.updateChatTitle("seed-chat-1", "Trips")
        // Waits until exactly one row has the new title.
        await { viewModel.conversations.value!!.singleOrNull { it.title == "Trips" } }

        // the list shows a pin at once, before its preference write ends
        viewModel.pinConversation("seed-chat-1")
        // pinned changes at once, before the preference write ends.
        assertEquals(listOf("seed-chat-1"), viewModel.pinned.value)
        // The stored pins list then holds just this id.
        assertEquals("seed-chat-1", await { storedPins().singleOrNull() }.asString)
        // A view model initialized again reads the pin back from the stored preferences.
        assertEquals(listOf("seed-chat-1"), conversation().pinned.value)
        // Pinning an already pinned chat unpins it.
        viewModel.pinConversation("seed-chat-1")
        assertEquals(emptyList<String>(), viewModel.pinned.value)
        // Waits for the stored list to empty before the next view model reads it.
        await { storedPins().takeIf { it.isEmpty } }
        assertEquals(emptyList<String>(), conversation().pinned.value)

        viewModel.deleteChat("seed-chat-1")
        // Settles so the delete has ended before both the list and the backend's chats are
        // checked.
        viewModel.settle()
        assertEquals(emptyList<String>(), viewModel.conversations.value!!.map { it.chatId })
        assertTrue(state("chats").asJsonObject.keySet().none { it == "seed-chat-1" })
    }

    @Test
    fun answerActionsSendFeedbackReadAloudAndExport() {
        val viewModel = conversation()
        viewModel.selectActiveChat("seed-chat-1")
        val answer = viewModel.answer()
        // Reads the feedback stored on the first message of the seeded chat each time it is
        // called.
        val storedFeedback = { state("chats").asJsonObject["seed-chat-1"].asJsonObject["messages"].asJsonArray[0].asJsonObject["feedback"] }

        viewModel.onSendFeedback(answer.userPromptId, "positive")
        // The chat shows the positive feedback once the send ends.
        assertEquals("positive", await { (viewModel.chats.value!![0] as ChatMessage.ReceivedAnswer).feedback }.type)
        viewModel.onSendFeedback(answer.userPromptId, "negative", "Too long")
        // Waits for the comment, because the earlier positive feedback would already end a plain
        // null check.
        await { (viewModel.chats.value!![0] as ChatMessage.ReceivedAnswer).feedback?.takeIf { it.comment == "Too long" } }
        assertEquals("negative", storedFeedback().asJsonObject["type"].asString)
        viewModel.removeFeedback(answer.userPromptId)
        await { (viewModel.chats.value!![0] as ChatMessage.ReceivedAnswer).takeIf { it.feedback == null } }
        // Removing feedback clears it in the chat, but the backend stores the type "neutral"
        // instead of dropping it.
        assertEquals("neutral", storedFeedback().asJsonObject["type"].asString)

        viewModel.textToSpeech(context, answer.answer!!)
        // Robolectric's shadow of the last engine the view model created.
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()!!)
        // The test reports a successful init to the listener itself; speaking is checked only
        // after that.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(answer.answer, tts.lastSpokenText)
        viewModel.stopTextToSpeech()
        // Stopping shuts the engine down, not just the current speech.
        assertTrue(tts.isShutdown)

        // A Word export writes a .docx into the external cache and exposes it through the app's
        // content provider.
        viewModel.exportChatToDocument(answer.answer!!, ExportDocumentOptions.Word, context)
        val uri = await { viewModel.exportedUri.value }
        // The file name is the response title with a .docx extension, percent-encoded in the uri.
        assertEquals("content://com.tallanix.gpt.digitalassistant.provider/external_cache/New%20Gigi%20Response.docx", uri.toString())
        // A .docx is a zip. Every entry is read as text, and one must contain the answer's words.
        val zip = ZipInputStream(context.contentResolver.openInputStream(uri)!!)
        val texts = generateSequence { zip.nextEntry }.map { zip.readBytes().decodeToString() }.toList()
        assertTrue(texts.any { "travel policy" in it })
        assertNull(viewModel.errorMessage.value)
    }

    @Test
    fun promptLibraryFiltersSortsLikesBookmarksAndUsesAPrompt() {
        // Covers the prompt library's sort, filters, search, likes and bookmarks, then sending a
        // library prompt from a chat.
        val library = koin.get<PromptViewModel>()
        library.initialise(PromptTab.All, null, null, "")
        val shown = { library.filterViewModel.filteredPrompts.value!!.map { it.id } }
        // Waits for the first non-empty list; before it the list may be null or empty.
        await { library.filterViewModel.filteredPrompts.value?.takeIf { it.isNotEmpty() } }
        assertEquals(listOf(1, 2), shown())
        library.enableAscendingSorting(true)
        // Ascending sort turns the default order 1, 2 into 2, 1.
        assertEquals(listOf(2, 1), shown())
        library.setAudienceFilter("Managers")
        // Each filter is cleared before the next, so each check tests one filter alone.
        assertEquals(listOf(2), shown())
        library.setAudienceFilter(null)
        library.setCategoryFilter("Productivity")
        assertEquals(listOf(1), shown())
        library.setCategoryFilter(null)
        library.searchTextChanged("REMINDER")
        // The search ignores case: "REMINDER" still finds prompt 2.
        assertEquals(listOf(2), shown())
        library.searchTextChanged("")

        // Likes and bookmarks take the prompt id as a string, while the list shows ids as numbers.
        library.onLikeClicked("2", true)
        library.settle()
        library.onBookMarkClicked("1")
        // The Saved tab shows only the bookmarked prompt 1.
        library.tabSelected(PromptTab.Saved)
        assertEquals(listOf(1), shown())
        // Waits for the like and bookmark writes to reach the backend before reading its
        // preferences.
        library.settle()
        val prompts = state("preferences").asJsonObject["prompts"].asJsonObject
        assertEquals("[\"2\"]", prompts["likes"].toString())
        assertEquals("[\"1\"]", prompts["bookmarks"].toString())
        // The backend's like count for the second stored prompt is now 6.
        assertEquals(6, state("prompts").asJsonArray[1].asJsonObject["likes"].asInt)
        // A new view model on the Saved tab rebuilds the list from the stored bookmarks.
        val reopened = koin.get<PromptViewModel>().apply { initialise(PromptTab.Saved, null, null, "") }
        assertEquals(listOf(1), await { reopened.filterViewModel.filteredPrompts.value?.takeIf { it.isNotEmpty() } }.map { it.id })

        val viewModel = conversation()
        // Sending prompt 1 asks its text as the question and switches Writing into promptLibrary
        // mode, labelled with the prompt's title.
        viewModel.sendPrompt(library.allPrompts.value!!.first { it.id == 1 })
        val answer = viewModel.answer()
        assertEquals("Summarise these meeting notes:", answer.question)
        assertEquals("promptLibrary", answer.settings.processingStrategyWriting!!.mode)
        assertEquals("Meeting summary", answer.settings.processingModePromptLibrary!!.label)
        viewModel.settle()
        // Settles before and after, so endPromptMode starts from stored settings and its reset has
        // landed. The reset is back to normal mode with no library prompt.
        viewModel.endPromptMode()
        viewModel.settle()
        assertEquals("normal", viewModel.settings.value!!.processingStrategyWriting!!.mode)
        assertNull(viewModel.settings.value!!.processingModePromptLibrary)
    }

    @Test
    fun quotaShowsCreditsAndRequestsMoreWithTheRaiseQuotaTopic() {
        val quota = koin.get<ChatQuotaViewModel>()
        // The individual quota is 12 of 100 credits.
        quota.fetchQuota()
        val individual = await { quota.chatQuotas.value }.individual
        assertEquals(12f, individual.creditsUsed)
        assertEquals(100f, individual.creditsQuota)

        // The reason text becomes the feedback's full details.
        quota.onRequestMoreQuota("A project with many reports")
        quota.settle()
        // Exactly one feedback is stored, under topic 6. Its basic details name the signed-in
        // user.
        val feedback = state("feedbacks").asJsonArray.single().asJsonObject
        assertEquals(6, feedback["topicId"].asInt)
        assertEquals("Raise Quota for Alex Morgan", feedback["basicDetails"].asString)
        assertEquals("A project with many reports", feedback["fullDetails"].asString)
    }
}
