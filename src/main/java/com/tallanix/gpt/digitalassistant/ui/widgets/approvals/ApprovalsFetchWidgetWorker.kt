/*
 * Refreshes approvals home-screen widgets as a background coroutine job. It reads the widget ids
 * from its input data and checks the session. It shows a refresh state and saves the system
 * configuration. It then takes approvals from the cache or the server, groups them per system and
 * shows either the data or an error on each widget.
 */
package com.tallanix.gpt.digitalassistant.ui.widgets.approvals

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.tallanix.gpt.digitalassistant.approvals.domain.GetApprovals
import com.tallanix.gpt.digitalassistant.session.Session
import com.tallanix.gpt.digitalassistant.session.data.SessionRepository
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
import com.tallanix.gpt.digitalassistant.session.domain.FetchProfile
import com.tallanix.gpt.digitalassistant.ui.widgets.SharedPrefsUtil
import com.tallanix.gpt.digitalassistant.ui.widgets.domain.GetSystemInfo
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ApprovalsFetchWidgetWorker(
    val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KoinComponent {

    /**
     * These Koin lookups are lazy, so each dependency is resolved on first use inside doWork.
     */
    private val approvals by inject<GetApprovals>()
    private val systemInfo by inject<GetSystemInfo>()

    private val approvalsWidgetUi by inject<ApprovalsWidgetUi>()

    private val fetchProfile by inject<FetchProfile>()

    private val sessionRepository by inject<SessionRepository>()

    companion object {
        const val WORK_NAME = "Approvals_FetchWidget"
        // Callers must put the int array of widget ids into the worker's input data under this
        // key.
        const val WIDGET_ID_ARRAY_KEY = "Approvals_WidgetIdArrayKey"
    }

    override suspend fun doWork(): ListenableWorker.Result {
        val widgetIds = getWidgetIds()
        val session = sessionRepository.getSession()

        // Without a usable session, nothing is fetched. Every widget gets the unauthorized state
        // and the job ends with failure, not retry.
        if (session is Session.UnAuthenticated || session is Session.Uninitialized) {
            widgetIds.forEach { approvalsWidgetUi.showUnauthorizedState(it) }
            return ListenableWorker.Result.failure()
        }

        // The refresh state goes up before any network call, so widgets show progress while system
        // info and approvals load.
        widgetIds.forEach { approvalsWidgetUi.showRefreshState(it) }

        // If system info fails, the saved configuration is kept as it was.
        systemInfo()
            .onSuccess {
                SharedPrefsUtil.saveConfiguration(context, it)
            }

        // Both outcomes update every widget id. A failed fetch reports failure rather than retry.
        return fetchApprovals(context = context)
            .fold(
                onSuccess = { data ->
                    widgetIds.forEach { approvalsWidgetUi.showData(it, data) }
                    ListenableWorker.Result.success()
                },
                onFailure = {
                    widgetIds.forEach { approvalsWidgetUi.showErrorState(it) }
                    ListenableWorker.Result.failure()
                }
            )
    }

    private fun getWidgetIds(): IntArray {
        // Every id in the input array is updated. A missing key or an empty array gives 0.
        return inputData.getIntArray(WIDGET_ID_ARRAY_KEY)?.takeIf { it.isNotEmpty() } ?: intArrayOf(0)
    }

    private suspend fun fetchApprovals(context: Context): kotlin.Result<Map<SystemId, ApprovalWidgetData>> {
        // When the preferences say a remote fetch is not needed, the cached map is returned. If no
        // cache is stored, the result is a failure.
        if (!SharedPrefsUtil.shouldFetchApprovalsFromRemote(context)) {
            return SharedPrefsUtil.getApprovals(context)?.let {
                return kotlin.Result.success(it)
            } ?: kotlin.Result.failure(Exception("This should never occur !!!"))
        }

        return approvals(false).fold(
            onSuccess = { it ->
                // Keeps at most two approvals per system together with the system's total count
                it.filter { it.systemId != null }
                    .sortedBy { it.systemId }
                    .groupBy { it.systemId!! }
                    .mapValues { (_, items) ->
                        ApprovalWidgetData(
                            items.take(2),
                            items.size
                        )
                    }
                    .also { approvalWidgetData ->
                        SharedPrefsUtil.saveApprovals(context, approvalWidgetData)
                    }
                    .let {
                        kotlin.Result.success(it)
                    }
            },
            onFailure = { kotlin.Result.failure(it) }
        )
    }
}
