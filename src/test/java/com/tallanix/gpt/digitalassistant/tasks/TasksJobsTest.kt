/*
 * Exercises the task list, its filters, task details, approval and attachment download against a
 * StandInBackend through Koin-provided view models. Each test instance starts Koin and signs in
 * when it is built, and tearDown stops both Koin and the backend. The view models do real HTTP
 * calls and resume on the main looper, so every result is read through await. That helper keeps
 * idling the looper until a value turns non-null. load fills the cache that GetCachedTask reads,
 * so it must run before a task is looked up by id.
 */
package com.tallanix.gpt.digitalassistant.tasks

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.DownloadState
import com.tallanix.gpt.digitalassistant.session.data.network.Attachment
import com.tallanix.gpt.digitalassistant.session.data.network.DetailType
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
import com.tallanix.gpt.digitalassistant.signIn
import com.tallanix.gpt.digitalassistant.startAppKoin
import com.tallanix.gpt.digitalassistant.stopAppKoin
import com.tallanix.gpt.digitalassistant.tasks.domain.GetCachedTask
import com.tallanix.gpt.digitalassistant.tasks.view.taskdetails.openFile
import com.tallanix.gpt.digitalassistant.tasks.viewmodel.TaskDetailsViewModel
import com.tallanix.gpt.digitalassistant.tasks.viewmodel.TaskViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.StandInBackend

/** Polls the main looper until value() is non-null (the view models resume on Main after real HTTP calls). */
fun <T> await(value: () -> T?): T {
    // Gives up after 30 s with an IllegalStateException saying "timed out".
    val end = System.currentTimeMillis() + 30_000
    while (true) {
        // Runs the tasks queued on the main looper, so coroutine continuations posted to Main can
        // set their values.
        shadowOf(Looper.getMainLooper()).idle()
        // Only a non-null value ends the wait: a value that stays null always times out.
        value()?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class TasksJobsTest {
    private val backend = StandInBackend().start(0)
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * JUnit builds a new instance for each test, so each test gets its own Koin and backend.
     */
    private val koin: Koin = startAppKoin(backend).also { it.signIn() }

    @After
    fun tearDown() {
        stopAppKoin()
        backend.stop()
    }

    private fun taskViewModel() = koin.get<TaskViewModel>()
    private fun detailsViewModel() = koin.get<TaskDetailsViewModel>()

    /**
     * Starts the fetch, then returns the grouped sections once the filter view model has produced
     * them; invalidate is passed through to fetchCompliances.
     */
    private fun TaskViewModel.load(invalidate: Boolean) =
        fetchCompliances(context, invalidate).let { await { filterViewModel.filteredCompliances.value } }

    @Test
    fun taskListGroupsTheServersTasksPerPersonAndSearches() {
        val viewModel = taskViewModel()
        val sections = viewModel.load(false)

        // All five of the server's tasks end up in one section for one person. ML-101 is its only
        // mandatory training, and it has two tasks from other systems.
        assertEquals(5, viewModel.compliances.value!!.size)
        assertEquals(1, sections.size)
        assertEquals("Alex Morgan", sections[0].name)
        assertEquals(listOf("ML-101"), sections[0].mandatoryTrainings.map { it.complianceOriginalId })
        assertEquals(2, sections[0].otherSystemTasks.size)

        // "safety" narrows the results to one group, whose first required training is ML-102.
        viewModel.searchTextChanged("safety")
        assertEquals(1, viewModel.filterViewModel.resultsCount.value)
        assertEquals("ML-102", viewModel.filterViewModel.filteredCompliances.value!![0].requiredTrainings[0].complianceOriginalId)
    }

    @Test
    fun filterBySystemAndPersonThenReset() {
        val filter = taskViewModel().apply { load(false) }.filterViewModel

        assertTrue(filter.isFilterBySystemIdEnabled)
        assertFalse(SystemId.MY_LEARNING_RO in filter.allSystemIds)
        // Three of the five tasks are from MY_LEARNING.
        filter.selectSystemId(SystemId.MY_LEARNING)
        assertEquals(3, filter.resultsCount.value)
        // Every task belongs to Alex Morgan, so adding the person filter leaves three results
        // while the count of applied filters becomes two.
        filter.selectUser("Alex Morgan")
        assertEquals(2, filter.filtersAppliedCount.value)
        assertEquals(3, filter.resultsCount.value)
        // The count rising from 3 to 4 shows that SERVICE_NOW is added to the selection alongside
        // MY_LEARNING.
        filter.selectSystemId(SystemId.SERVICE_NOW)
        assertEquals(4, filter.resultsCount.value)

        // Resetting clears both filters, restores the title, and brings all five tasks back.
        filter.resetAllFilters()
        assertEquals(0, filter.filtersAppliedCount.value)
        assertEquals("No Filters Applied", filter.navTitle.value)
        assertEquals(5, filter.resultsCount.value)
    }

    @Test
    fun approvedTaskLeavesTheListAfterTheRefresh() {
        val list = taskViewModel().apply { load(false) }
        // Reads task 4 from the cache that load filled; the !! fails if it is not there.
        val task = koin.get<GetCachedTask>()(4)!!
        val details = detailsViewModel()

        details.fetchDetails(context, task.systemId, task.complianceOriginalId, task)
        val fields = await { details.taskDetails.value }.fields!!
        assertEquals(listOf("Number", "Asset", "Attachment"), fields.map { it.name })

        // The sentinel "pending" tells "callback not yet called" apart from a null result.
        var result: String? = "pending"
        details.approveRequest(task.systemId, task.complianceOriginalId) { result = it }
        // await needs a non-null value, so the lambda gives true once the callback has replaced
        // the sentinel.
        await { if (result == "pending") null else true }
        // A null result means the approval reported no error.
        assertNull(result)

        // invalidate = true fetches again rather than reusing the cache, and the wait lasts until
        // only four tasks remain.
        list.fetchCompliances(context, true)
        await { list.compliances.value?.takeIf { it.size == 4 } }
        assertTrue(list.compliances.value!!.none { it.id == 4 })
    }

    @Test
    fun attachmentIsDownloadedIntoTheAttachmentsFolderAndOpened() {
        taskViewModel().load(false)
        val task = koin.get<GetCachedTask>()(4)!!
        val details = detailsViewModel()
        details.fetchDetails(context, task.systemId, task.complianceOriginalId, task)
        val attachment = await { details.taskDetails.value }.fields!!.first { it.type == DetailType.Attachment }.attachment!!

        var state: DownloadState? = null
        // The callback may report several states; only the first one other than Loading is taken.
        details.downloadAttachment(context, task.systemId, task.complianceOriginalId, attachment) { s, _ -> state = s }
        // While state is null, takeIf still yields null, so the wait continues until the callback
        // has run.
        assertEquals(DownloadState.Success, await { state.takeIf { it != DownloadState.Loading } })
        // fileURL gives the local file the download wrote, inside a folder named attachments.
        val file = attachment.fileURL(context)
        assertEquals("attachments", file.parentFile!!.name)
        assertEquals("Return label: Building 2, desk 114, bin A.\n", file.readText())

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // openFile starts an ACTION_VIEW whose URI comes from the app's provider authority and
        // mirrors the file's folder and name.
        openFile(activity, attachment)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("com.tallanix.gpt.digitalassistant.provider", intent.data!!.authority)
        assertEquals("/attachments/return-label.txt", intent.data!!.path)

        // the path guard keeps a name that climbs out of the folder from resolving
        val escaping = Attachment("../secrets.txt", null, null, "x", null)
        // Both conditions must hold: fileURL throws, and what it throws is an
        // IllegalArgumentException.
        assertNotNull(runCatching { escaping.fileURL(context) }.exceptionOrNull() as? IllegalArgumentException)
    }
}
