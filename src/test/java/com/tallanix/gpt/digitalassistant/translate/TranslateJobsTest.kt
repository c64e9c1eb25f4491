/*
 * Exercises TranslateViewModel against a StandInBackend through Koin. It covers text translation
 * into chosen languages, opening, pinning and deleting history entries, and document translation
 * from OneDrive files with its progress polling and failure. It also covers carrying the chosen
 * glossary with a document translation, and the ten-language limit. Each test instance starts
 * Koin, signs in and gets its view model when it is built, and tearDown stops Koin and the
 * backend. start must run before a test reads the view model's state. Document tests first upload
 * through uploadFromOneDrive, which fills settings with the accepted documents.
 */
package com.tallanix.gpt.digitalassistant.translate

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import android.os.Looper
import com.google.gson.JsonParser
import com.tallanix.gpt.digitalassistant.chat.data.FileManager
import com.tallanix.gpt.digitalassistant.documents.OneDriveFiles
import com.tallanix.gpt.digitalassistant.network.PROPERTY_CHAT_STREAM_URL
import com.tallanix.gpt.digitalassistant.translate.model.TranslateStatus
import java.io.ByteArrayInputStream
import java.net.URL
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.signIn
import com.tallanix.gpt.digitalassistant.startAppKoin
import com.tallanix.gpt.digitalassistant.stopAppKoin
import com.tallanix.gpt.digitalassistant.tasks.await
import com.tallanix.gpt.digitalassistant.translate.domain.Translation
import com.tallanix.gpt.digitalassistant.translate.model.Language
import com.tallanix.gpt.digitalassistant.translate.viewModel.TranslateViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import standin.backend.StandInBackend

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class TranslateJobsTest {
    private val backend = StandInBackend().start(0)
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val koin = startAppKoin(backend).also { it.signIn() }
    /**
     * Got once per test instance, after sign-in, so its calls carry the signed-in session.
     */
    private val viewModel = koin.get<TranslateViewModel>()

    @After
    fun tearDown() {
        stopAppKoin()
        backend.stop()
    }

    /** Opens the screen's state as TranslateScreen does; the glossaries are the last thing it loads. */
    private fun TranslateViewModel.start(chatId: String? = null) {
        initialise(context, chatId)
        await { translationGlossaries.value }
    }

    /** As await, with the main looper's clock moving on, so that the 3 s between progress polls pass. */
    private fun <T> awaitPolling(value: () -> T?): T = await {
        // Each poll moves the looper clock 500 ms, so a 3 s poll interval passes after about six
        // polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        value()
    }

    /** Picks Plan.pdf and notes.txt from OneDrive, as OneDriveController hands them on, and uploads them. */
    private fun uploadFromOneDrive(): List<String> {
        // Registers the provider without install, since the files are read straight from their
        // URIs rather than through the picker.
        Robolectric.buildContentProvider(OneDriveFiles::class.java).create(OneDriveFiles.AUTHORITY)
        OneDriveFiles.files["Plan.pdf"] = "application/pdf" to "plan".toByteArray()
        OneDriveFiles.files["notes.txt"] = "text/plain" to "notes".toByteArray()
        // FileManager reads each name, size and type through the provider's query.
        val picked = listOf("Plan.pdf", "notes.txt").map { koin.get<FileManager>().getFileFromUri(OneDriveFiles.uri(it)) }
        // the provider's file descriptors can't be read on this JVM; its content is handed over as a stream
        shadowOf(context.contentResolver).registerInputStream(OneDriveFiles.uri("Plan.pdf"), ByteArrayInputStream("plan".toByteArray()))
        var refused = emptyList<String>()
        var uploaded = false
        // onError gets the states of the refused files and onSuccess signals the upload; the wait
        // below ends only on onSuccess.
        viewModel.uploadFiles(context, picked, onSuccess = { uploaded = true }, onError = { refused = it.map { state -> state.message } })
        await { uploaded.takeIf { it } }
        // The refusal messages, such as ".txt files are not allowed".
        return refused
    }

    @Test
    fun textIsTranslatedIntoTheChosenLanguagesAndTheChatJoinsTheHistory() {
        viewModel.start()
        // the latest translation's languages are chosen to begin with
        assertEquals(listOf("French"), viewModel.selectedLanguages.value!!.map { it.languageEnglishName })
        // "deu" matches German's native name, so exactly one language is left.
        viewModel.onSearchTextChange("deu")
        val german = viewModel.filteredLanguages.value!!.single()
        // onSelect returns the new selection, and setSelectedLanguages applies it: French first,
        // then German.
        viewModel.setSelectedLanguages(viewModel.onSelect(context, viewModel.selectedLanguages.value!!, german))

        viewModel.translateMessage(context, "Good night")
        // Waits until the streamed answers are complete.
        val conversation = await { viewModel.conversation.value?.takeIf { it.isCompleted } }

        // The heading lists the languages in selection order.
        assertEquals("Translate to: French, German", conversation.question!!.heading)
        assertEquals(
            listOf("ENGLISH \u2192 FRENCH" to "[French] Good night", "ENGLISH \u2192 GERMAN" to "[German] Good night"),
            conversation.textTranslationAnswers!!.items.map { it.heading to it.text }
        )
        // The history gains an entry titled by the text, holding the language codes in the same
        // order.
        val translation = await { viewModel.translations.value?.firstOrNull { it.title == "Good night" } }
        assertEquals(listOf("fr", "de"), translation.languages)

        // a stream that the server refuses ends the translation as failed
        koin.setProperty(PROPERTY_CHAT_STREAM_URL, backend.baseUrl() + "no/route/")
        // Got after the property changes, and started afresh, for the failing case.
        val refused = koin.get<TranslateViewModel>().apply { start() }
        refused.translateMessage(context, "Good morning")
        // A failed conversation is not completed.
        assertFalse(await { refused.conversation.value?.takeIf { it.failed } }.isCompleted)
    }

    @Test
    fun aTranslationOfTheHistoryOpensIsPinnedUnpinnedAndDeleted() {
        // TranslateScreen's route hands over the chat to open
        viewModel.start("seed-translate-1")
        // Opening a history chat loads its question and its French answer, and makes it the active
        // translation.
        val opened = await { viewModel.conversation.value?.textTranslationAnswers }
        assertEquals(listOf("[French] Good morning, team"), opened.items.map { it.text })
        assertEquals("Good morning, team", viewModel.conversation.value!!.question!!.text)
        assertEquals("seed-translate-1", viewModel.activeTranslate.value)

        // The first call pins the chat and the backend's preferences list it.
        viewModel.pinTranslation("seed-translate-1")
        assertEquals(listOf("seed-translate-1"), await { viewModel.pinned.value?.takeIf { it.isNotEmpty() } })
        assertTrue(backend.state("preferences").contains("\"pins\":[\"seed-translate-1\"]"))
        // A second call on the same id unpins it, and the stored pins become an empty list.
        viewModel.pinTranslation("seed-translate-1")
        await { viewModel.pinned.value?.takeIf { it.isEmpty() } }
        assertTrue(backend.state("preferences").contains("\"pins\":[]"))

        viewModel.deleteTranslation("seed-translate-1")
        // The history empties at once without a wait, while the backend's removal is awaited
        // separately below.
        assertEquals(emptyList<Translation>(), viewModel.translations.value)
        await { backend.state("chats").takeUnless { it.contains("seed-translate-1") } }

        // a new translation starts empty under a new id
        viewModel.clearAll(context)
        // clearAll makes a new id active and leaves no conversation.
        await { viewModel.activeTranslate.value?.takeIf { it != "seed-translate-1" } }
        assertNull(viewModel.conversation.value)
    }

    @Test
    fun oneDriveDocumentsAreTranslatedAndPolledUntilTheirResultLinkComes() {
        viewModel.start()
        assertEquals(listOf(".txt files are not allowed"), uploadFromOneDrive())
        // Only the accepted Plan.pdf lands among the documents to translate.
        val docs = viewModel.settings.value!!.processingStrategyTranslation!!.docs
        assertEquals(listOf("Plan.pdf"), docs.map { it.name })

        viewModel.translateDocument(context, docs)
        // Polls with the clock moving until the progress reports completion.
        val done = awaitPolling { viewModel.conversation.value?.takeIf { it.isCompleted } }

        val answer = done.documentTranslationAnswer!!
        // The output folder link is the backend's base URL plus user/translate/docs/.
        assertEquals(backend.baseUrl() + "user/translate/docs/", answer.outputFolderLink)
        val plan = answer.items.single()
        assertEquals("Plan.pdf" to TranslateStatus.COMPLETE, plan.docName to plan.getStatus())
        // The file at the result URL holds the same bytes that were uploaded, "plan".
        assertEquals("plan", URL(plan.details.single().url).readText())
    }

    @Test
    fun aDocumentTranslationWhoseProgressCanNotBeHadFails() {
        viewModel.start()
        uploadFromOneDrive()
        viewModel.translateDocument(context, viewModel.settings.value!!.processingStrategyTranslation!!.docs)
        // the stream has ended once the new translation is in the history; then the server goes away
        await { viewModel.translations.value?.takeIf { it.size == 2 } }
        backend.stop()

        val failed = awaitPolling { viewModel.conversation.value?.takeIf { it.failed } }
        // no answer text: TranslateList shows the translate_error message
        assertNull(failed.getFailedMessage())
        assertFalse(failed.isCompleted)
    }

    @Test
    fun theChosenGlossaryGoesWithTheNextDocumentTranslation() {
        viewModel.start()
        val glossary = viewModel.translationGlossaries.value!!.single()
        assertEquals("Finance terms", glossary.glossaryName)
        uploadFromOneDrive()

        // A glossary is chosen by the id of one of its source languages.
        viewModel.selectGlossary(glossary.supportedFromLanguages.first().glossaryFromLanguageId)
        viewModel.translateDocument(context, viewModel.settings.value!!.processingStrategyTranslation!!.docs)
        val id = viewModel.activeTranslate.value!!
        await { viewModel.translations.value?.firstOrNull { it.chatId == id } }

        // The backend keeps chats keyed by chat id; the saved settings must carry glossary 1.
        val settings = JsonParser.parseString(backend.state("chats")).asJsonObject.getAsJsonObject(id).getAsJsonObject("settings")
        assertEquals(1, settings.getAsJsonObject("processingStrategyTranslation").get("glossary").asInt)
    }

    @Test
    fun anEleventhLanguageIsRefusedWithItsMessage() {
        // Eleven distinct languages, named l1 to l11.
        val languages = (1..11).map { Language("l$it", "Language $it", "Language $it", false) }

        // Nine chosen plus one gives ten, which is accepted with no error.
        assertEquals(languages.take(10), viewModel.onSelect(context, languages.take(9), languages[9]))
        assertEquals(null, viewModel.validationError.value)
        // With ten already chosen, the eleventh is refused: the list stays at ten and the limit's
        // message is set.
        assertEquals(languages.take(10), viewModel.onSelect(context, languages.take(10), languages[10]))
        assertEquals(context.getString(R.string.translate_lang_max_size_error), viewModel.validationError.value)
    }
}
