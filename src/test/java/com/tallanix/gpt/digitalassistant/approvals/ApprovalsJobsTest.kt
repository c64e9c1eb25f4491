/*
 * Exercises the approvals view models and screens against the in-process backend: list search and
 * filters, details, decisions per item, GRP awards, SAP sub-items, SailPoint groups, attachments
 * and contact. Koin is started and signed in when the test instance is built, and screenRule
 * chains the compose rule with the backend. Each load helper calls a fetch and then polls with
 * await until the view model exposes a value. cached() takes the approval from GetCachedApproval
 * and asserts it is there, so every test loads the list before it asks for any details. Decisions
 * are checked by reading the backend's "approvals" state as JSON text and by reloading the list.
 */
package com.tallanix.gpt.digitalassistant.approvals

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.approvals.domain.GetCachedApproval
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.ApprovalDetails
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.ApprovalStatus
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.approvalDownload
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.openTeams
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.sendMail
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.ApprovalDetailsViewModel
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.ApprovalGroupsDetailViewModel
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.ApprovalsViewModel
import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import com.tallanix.gpt.digitalassistant.session.data.network.ApprovalRequestStatus
import com.tallanix.gpt.digitalassistant.session.data.network.DataItem
import com.tallanix.gpt.digitalassistant.session.data.network.DetailType
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
import com.tallanix.gpt.digitalassistant.signIn
import com.tallanix.gpt.digitalassistant.startAppKoin
import com.tallanix.gpt.digitalassistant.tasks.await
import com.tallanix.gpt.digitalassistant.ui.screens.screenRule
import com.tallanix.gpt.digitalassistant.ui.screens.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.compose.KoinContext
import org.koin.core.Koin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.StandInBackend

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ApprovalsJobsTest {
    private val backend = StandInBackend().start(0)
    private val rule = createComposeRule()
    @get:Rule val chain = screenRule(rule, backend)
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Runs in the field initializer, so the graph is started and the session opened before each
     * test body.
     */
    private val koin: Koin = startAppKoin(backend).also { it.signIn() }

    private fun listViewModel() = koin.get<ApprovalsViewModel>()
    private fun detailsViewModel() = koin.get<ApprovalDetailsViewModel>()

    private fun ApprovalsViewModel.load(invalidate: Boolean): List<Approval> {
        fetchApprovals(context, invalidate)
        // takeIf yields null until isLoading is exactly false, so during a reload the previous
        // list is not returned early.
        return await { filterViewModel.filteredApprovals.value?.takeIf { isLoading.value == false } }
    }

    private fun cached(id: String) = koin.get<GetCachedApproval>()(id)!!

    /**
     * Fetches details with the cached approval's systemId and entity id. A missing systemId fails
     * the test through !!.
     */
    private fun ApprovalDetailsViewModel.load(id: String) = cached(id).let {
        fetchApprovalDetails(context, it.systemId!!, it.approvalEntityId, it)
        await { approvalDetails.value }
    }

    /**
     * Waits only until the callback has delivered a message. The message's text is not checked;
     * tests check the server state instead.
     */
    private fun ApprovalDetailsViewModel.submit(systemId: SystemId, vararg requests: ApprovalRequestStatus) {
        var message: String? = null
        submitApprovalRequest(context, systemId, requests.toList()) { message = it }
        await { message }
    }

    private fun serverState() = backend.state("approvals")

    @Test
    fun approvalsListSearchesAndFiltersBySystemSourceAndRequester() {
        val viewModel = listViewModel()
        // The backend holds four approvals.
        assertEquals(4, viewModel.load(false).size)
        val filter = viewModel.filterViewModel

        viewModel.searchTextChanged("laptop")
        assertEquals(listOf("RITM0010001"), filter.filteredApprovals.value!!.map { it.approvalEntityId })
        // The search is cleared so the filters below start from all four approvals.
        viewModel.searchTextChanged("")

        filter.selectSystemId(SystemId.GRP)
        assertEquals(1, filter.resultsCount.value)
        filter.selectSourceSystem("request")
        filter.selectRequester("Jo Chen")
        // The system, source and requester filters count as three. Their combination matches none
        // of the four approvals, so resultsCount is 0 and the button reads "No results available".
        assertEquals(3, filter.filtersAppliedCount.value)
        assertEquals(0, filter.resultsCount.value)
        assertEquals("No results available", filter.actionButtonTitle.value)

        filter.resetAllFilters()
        assertEquals(0, filter.filtersAppliedCount.value)
        assertEquals(4, filter.resultsCount.value)
    }

    @Test
    fun detailsLoadThenApproveAndRejectWithReasonChangeTheServersItems() {
        val list = listViewModel().apply { load(false) }
        val details = detailsViewModel()
        val fields = details.load("RITM0010001").fields!!
        assertEquals(listOf("Number", "Requested for", "Cost", "Comments", "Attachment", "Additional Information"), fields.map { it.name })
        assertEquals("https://servicenow.example/RITM0010001", fields[0].link)

        // One item is approved and another is rejected with a reason, which the backend stores as
        // rejectionReason.
        details.submit(SystemId.SERVICE_NOW, ApprovalRequestStatus(true, "", null, "RITM0010001"))
        details.submit(SystemId.GRP, ApprovalRequestStatus(false, "Budget is spent", null, "GRP-3001"))
        assertTrue(serverState().contains("\"rejectionReason\":\"Budget is spent\""))

        // Four approvals minus the two just decided leave two. invalidate = true makes the list
        // reload, and the ids are sorted and reversed so the order is fixed.
        assertEquals(listOf("SAP-7001", "CERT-5001"), list.load(true).map { it.approvalEntityId }.sorted().reversed())
    }

    @Test
    fun grpAwardIsEditedBeforeApprovalAndSapItemsAreDecidedOneByOneWithTheParentId() {
        listViewModel().load(false)
        val grp = detailsViewModel()
        grp.load("GRP-3001")
        // GRP-3001's input has a minimum of 50. The pair holds the selected code "1" first and a
        // map from code to category second, where "2" is Silver.
        assertEquals(50, grp.getGRPInputInfo()!!.min)
        assertEquals("1", grp.getGrpAwardCategories().first)
        assertEquals("Silver", grp.getGrpAwardCategories().second["2"]!!.name)
        assertEquals("Kept the launch on time.", grp.getAwardReason())
        grp.toolbarType(SystemId.GRP)
        // The toolbar action stays disabled until the Policy checkbox is set.
        assertFalse(grp.isToolbarActionEnabled.value!!)
        grp.setCheckboxState(SystemId.GRP, "Policy", true)
        assertTrue(grp.isToolbarActionEnabled.value!!)
        // The approval sends the edited amount of 300 and category code "2" as DataItems, and the
        // stored state must then hold the value 300.
        grp.submit(
            SystemId.GRP, ApprovalRequestStatus(
                true, "", listOf(DataItem("amount", "number", "300"), DataItem("awardCategoryCode", "string", "2")), "GRP-3001"
            )
        )
        assertTrue(serverState().contains("\"value\":\"300\""))

        val sap = detailsViewModel()
        sap.load("SAP-7001")
        // SAP-7001 holds two sub-items. Each is decided on its own, one approved and one rejected
        // with a reason, and then both are sent in one request under the approval's
        // sourceSystemParentId.
        val (first, second) = sap.sapApprovals.value!!
        sap.updateSAPApprovals(SystemId.SAP_GRC_ACCESS_REQUEST, listOf(first), ApprovalStatus.Approve)
        sap.updateSAPApprovals(SystemId.SAP_GRC_ACCESS_REQUEST, listOf(second), ApprovalStatus.Reject, "Not needed")
        var message: String? = null
        sap.submitSAPApprovalRequest(context, cached("SAP-7001").sourceSystemParentId) { message = it }
        await { message }
        assertTrue(serverState().contains("\"rejectionReason\":\"Not needed\""))
        assertFalse(listViewModel().load(true).any { it.approvalEntityId == "SAP-7001" })
    }

    @Test
    @Config(qualifiers = "h1000dp") // room for both items above the SUBMIT bar
    fun sapItemsDecidedOneByOneOnTheDetailsScreenAreSentWithSubmit() {
        listViewModel().load(false)
        var back: Boolean? = null
        rule.setContent { KoinContext { ApprovalDetails(cached("SAP-7001")) { back = it } } }
        rule.waitForText("FI_AP_POST")
        // SUBMIT is found by its uppercased label and stays disabled until both items have a
        // decision.
        val submit = rule.onNodeWithText(context.getString(R.string.submit).uppercase()).assertIsNotEnabled()
        rule.onAllNodesWithText(context.getString(R.string.approve))[0].performClick()
        rule.onAllNodesWithText(context.getString(R.string.approve))[1].performClick()
        submit.performClick()
        // The screen's back callback must report true after the submit, and the reloaded list must
        // no longer hold SAP-7001.
        assertTrue(await { back })
        assertFalse(listViewModel().load(true).any { it.approvalEntityId == "SAP-7001" })
    }

    @Test
    fun attachmentIsDownloadedAndOpenedThroughTheFileProvider() {
        listViewModel().load(false)
        val details = detailsViewModel()
        val attachment = details.load("RITM0010001").fields!!.first { it.type == DetailType.Attachment }.attachment!!

        // A plain Activity is enough, because its shadow records the intent that approvalDownload
        // starts.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        approvalDownload(cached("RITM0010001"), details, activity, attachment)
        val intent = await { shadowOf(activity).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("com.tallanix.gpt.digitalassistant.provider", intent.data!!.authority)
        assertEquals("/attachments/quote.txt", intent.data!!.path)
        // The file the view intent points at must hold exactly the attachment text from the
        // backend.
        assertEquals("Quote: laptop 16 GB, 1450 EUR, delivery 5 days.\n", attachment.fileURL(context).readText())
    }

    @Test
    fun groupMembersAreGroupedByTitleAndSelectedOnesApprovedInOneRequest() {
        val cert = listViewModel().load(false).first { it.systemId == SystemId.SAIL_POINT_CERT }
        val viewModel = koin.get<ApprovalGroupsDetailViewModel>()
        viewModel.getProfile()
        // The profile is awaited before the group details are fetched.
        await { viewModel.profile.value }
        viewModel.fetchApprovalDetails(context, SystemId.SAIL_POINT_CERT, cert.approvalEntityId)
        val groups = await { viewModel.groups.value }
        // Members are grouped by title: Finance Reporting has 2 and VPN Access has 1, three in
        // all.
        assertEquals(listOf("Finance Reporting" to 2, "VPN Access" to 1), groups.map { it.title to it.members.size })

        // Selecting a group selects all its members' entity ids and enables the toolbar action.
        viewModel.selectGroup(groups[0])
        assertEquals(listOf("CERT-5001-1", "CERT-5001-2"), viewModel.getSelectedEntityIds())
        assertTrue(viewModel.isToolbarActionEnabled.value!!)
        var message: String? = null
        viewModel.approveRequest(context, SystemId.SAIL_POINT_CERT) { message = it }
        await { message }

        // The counter "2/3" matches the two members approved out of three.
        assertTrue(serverState().contains("\"counter\":\"2/3\""))
        viewModel.fetchApprovalDetails(context, SystemId.SAIL_POINT_CERT, cert.approvalEntityId)
        // The refetch is polled until only one group is left, because the earlier result with two
        // groups may still be the current value.
        assertEquals(listOf("VPN Access"), await { viewModel.groups.value?.takeIf { it.size == 1 } }.map { it.title })
    }

    @Test
    fun contactOpensMailAndTeamsWithTheRequester() {
        listViewModel().load(false)
        val approval = cached("RITM0010001")
        val user = detailsViewModel().load("RITM0010001").fields!!.first { it.type == DetailType.User }.userInfo!!

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // sendMail wraps a mailto intent for the requester in a chooser, with the approval
        // description as subject. openTeams starts an msteams link naming that same address in its
        // users parameter.
        activity.sendMail(user.email!!, approval.description)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto:sam.patel@example.com", mail.dataString)
        assertEquals(approval.description, mail.getStringExtra(Intent.EXTRA_SUBJECT))

        activity.openTeams(user.email!!, approval.description)
        val teams = shadowOf(activity).nextStartedActivity.data!!
        assertEquals("msteams", teams.scheme)
        assertEquals("sam.patel@example.com", teams.getQueryParameter("users"))
    }
}
