/*
 * Tests the documents chat and OneDrive picking against a local backend and a Robolectric
 * activity. OneDriveFiles installs the OneDrive app with files and answers the picker that
 * OneDriveController opens. Picked metadata flows through uploadFiles or replaceDuplicateUploads
 * into the chat's DocAnalysis settings, where documents reads it back. oneDrive must run before
 * the picker is used, and documentsChat must settle before a test changes anything.
 */
package com.tallanix.gpt.digitalassistant.documents

import android.app.Application
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.lifecycle.viewModelScope
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.tallanix.gpt.digitalassistant.chat.data.ChatMessage
import com.tallanix.gpt.digitalassistant.chat.data.UploadMetadata
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.ConversationViewModel
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.UploadValidationState
import com.tallanix.gpt.digitalassistant.signIn
import com.tallanix.gpt.digitalassistant.startAppKoin
import com.tallanix.gpt.digitalassistant.stopAppKoin
import com.tallanix.gpt.digitalassistant.tasks.await
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.job
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.StandInBackend

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class DocumentsJobsTest {
    private val backend = StandInBackend().start(0)
    private val koin = startAppKoin(backend).also { it.signIn() }
    /**
     * Only created here. It starts and resumes in oneDrive(), after the controller is observing
     * it.
     */
    private val activityController = Robolectric.buildActivity(ComponentActivity::class.java).create()
    private val activity = activityController.get()
    /**
     * The controller uses this activity's result registry, passed as a Koin parameter.
     */
    private val controller = koin.get<OneDriveController> { parametersOf(activity.activityResultRegistry) }

    @After
    fun tearDown() {
        stopAppKoin()
        backend.stop()
    }

    /** The controller on the started activity, and the OneDrive app installed with these files (name to text). */
    private fun oneDrive(vararg files: Pair<String, String>) {
        // The observer is added before start and resume, so it receives those lifecycle events.
        activity.lifecycle.addObserver(controller)
        activityController.start().resume()
        OneDriveFiles.install(activity, *files)
    }

    /** The user picks these files in the OneDrive picker that the controller opens. */
    private fun ConversationViewModel.pick(vararg names: String): List<UploadMetadata> {
        var picked: List<UploadMetadata>? = null
        assertTrue(controller.isInstalled(activity))
        // The picker is limited to the mime types the chat loaded.
        controller.openFilePicker(mimeTypes.value!!) { picked = it }
        OneDriveFiles.pick(activity, *names)
        // The OneDrive answer arrives inside pick, so the callback has set picked by now.
        return picked!!
    }

    private fun documentsChat(): ConversationViewModel {
        val chat = koin.get<ConversationViewModel>(named("documents"))
        chat.initialize("DocAnalysis")
        // Waits for the mime types and the DocAnalysis settings, which pick and documents both
        // read.
        await { chat.mimeTypes.value }
        await { chat.settings.value?.takeIf { it.processingStrategy == "DocAnalysis" } }
        // the first loads may still be answering: let them land before the test changes anything
        await { true.takeIf { chat.viewModelScope.coroutineContext.job.children.none() } }
        return chat
    }

    private fun ConversationViewModel.upload(files: List<UploadMetadata>): List<UploadValidationState> {
        val errors = mutableListOf<UploadValidationState>()
        var done = false
        // The first callback marks the upload done; the second collects each file that fails
        // validation.
        uploadFiles(files, { done = true }, { errors += it })
        // nothing is uploaded (and no callback comes) when every file fails validation
        if (errors.size < files.size) await { done.takeIf { it } }
        return errors
    }

    /**
     * The document list held in the chat's DocAnalysis settings. It fails if that part is absent.
     */
    private val ConversationViewModel.documents get() = settings.value!!.processingStrategyDocAnalysis!!.docs!!

    @Test
    fun documentsChatListsTheUploadedDocuments() {
        oneDrive("Plan.pdf" to "plan")
        val chat = documentsChat()
        // A new documents chat starts with no documents.
        assertEquals(emptyList<Any>(), chat.documents)

        chat.upload(chat.pick("Plan.pdf"))

        assertEquals(listOf("Plan.pdf"), chat.documents.map { it.name })
        assertTrue(chat.documents[0].ready)
        // The list of uploads in progress is empty once the upload ends.
        assertEquals(emptyList<String>(), chat.uploads.value)
    }

    @Test
    fun uploadFromOneDriveRejectsBadFilesAndAsksAboutDuplicates() {
        oneDrive("Plan.pdf" to "plan", "empty.txt" to "", "tool.exe" to "MZ")
        val chat = documentsChat()
        val picked = chat.pick("Plan.pdf", "empty.txt", "tool.exe")
        // Sizes are the byte lengths of the installed texts: "plan" is 4, the empty file is 0 and
        // "MZ" is 2.
        assertEquals(listOf("Plan.pdf" to 4, "empty.txt" to 0, "tool.exe" to 2), picked.map { it.name to it.size })

        val errors = chat.upload(picked)

        assertEquals(
            listOf("The file empty.txt is empty. Please select a valid file and try again.", ".exe files are not allowed"),
            errors.map { it.message })
        // The two refused files don't stop the valid one from uploading.
        assertEquals(listOf("Plan.pdf"), chat.documents.map { it.name })

        val again = chat.pick("Plan.pdf")
        val duplicate = chat.upload(again).single() as UploadValidationState.DuplicateFileError
        assertEquals("The file Plan.pdf already exists", duplicate.message)
        var replaced = false
        // Replacing the duplicate keeps one entry of that name, not two.
        chat.replaceDuplicateUploads(listOf(duplicate.document), { replaced = true })
        await { replaced.takeIf { it } }
        assertEquals(listOf("Plan.pdf"), chat.documents.map { it.name })
    }

    @Test
    fun selectedDocumentsAnswerTheQuestionWhichStreamsIn() {
        oneDrive("Plan.pdf" to "plan", "notes.txt" to "notes")
        val chat = documentsChat()
        chat.upload(chat.pick("Plan.pdf", "notes.txt"))
        val states = mutableListOf<ChatMessage>()
        chat.chats.observeForever { states += it.orEmpty() }

        var saved = false
        // Marks only notes.txt as selected, and waits until the change is saved before asking.
        chat.updateSettings(chat.settings.value!!.let { s ->
            s.copy(processingStrategyDocAnalysis = s.processingStrategyDocAnalysis!!.copy(
                docs = s.processingStrategyDocAnalysis!!.docs!!.map { it.copy(selected = it.name == "notes.txt") }))
        }) { saved = true }
        await { saved.takeIf { it } }
        chat.sendMessage("Summarize notes.txt")

        val answer = await { chat.chats.value?.lastOrNull() as? ChatMessage.ReceivedAnswer }
        assertTrue(answer.answer!!, answer.answer!!.startsWith("Summary of notes.txt for \"Summarize notes.txt\""))
        // states keeps every message of every emission, so a partial with text shows the answer
        // streamed in.
        assertTrue(states.any { it is ChatMessage.PartialAnswer && !it.partialAnswer.isNullOrEmpty() })
    }

    @Test
    fun deletedDocumentLeavesTheList() {
        oneDrive("Plan.pdf" to "plan", "notes.txt" to "notes")
        val chat = documentsChat()
        chat.upload(chat.pick("Plan.pdf", "notes.txt"))

        var result: Result<Unit>? = null
        chat.deleteDocument("Plan.pdf") { result = it }
        assertTrue(await { result }.isSuccess)
        await { chat.documents.takeIf { it.size == 1 } }

        assertEquals(listOf("notes.txt"), chat.documents.map { it.name })
        // The backend's raw stored chats no longer contain the file's name anywhere.
        assertFalse(backend.state("chats").contains("Plan.pdf"))
    }

    @Test
    fun withoutOneDriveTheControllerSendsTheUserToInstallIt() {
        // No OneDrive app is installed in this test.
        assertFalse(controller.isInstalled(activity))
        controller.openInstaller(activity)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The installer opens the store page of the OneDrive package.
        assertEquals("market://details?id=com.microsoft.skydrive", intent.dataString)
    }
}
