/*
 * Fetches personal or group approvals from the service and records each result in the local data
 * source, so later by-id lookups see what the last fetch returned.
 */
package com.tallanix.gpt.digitalassistant.approvals.domain

import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import com.tallanix.gpt.digitalassistant.session.data.network.MyTasksService

class ApprovalsRepository(
  private val localDataSource: ApprovalsLocalDataSource,
  private val myTasksService: MyTasksService
) {

  /**
   * useCache picks the cache-control value passed to the service: true accepts a response up to
   * 120 seconds old, false asks for no-cache.
   */
  suspend fun getApprovals(useCache: Boolean = true): List<Approval> = when {
    useCache -> fetchApprovalsFromNetwork(MAX_AGE_120)
    else -> fetchApprovalsFromNetwork(NO_CACHE_POLICY)
  }

  suspend fun getGroupApprovals(systemId: String, parentId: String): List<Approval> = fetchGroupApprovalsFromNetwork(systemId, parentId)

  /**
   * Reads memory only and never searches group approvals; returns null before any getApprovals
   * call or when no approval has that id.
   */
  fun getCachedApproval(id: String): Approval? = localDataSource.getApprovalById(id)

  private suspend fun fetchApprovalsFromNetwork(cacheControl: String): List<Approval> {
    val approvals = myTasksService.getApprovals(cacheControl)
    localDataSource.setApprovals(approvals)
    return approvals
  }

  private suspend fun fetchGroupApprovalsFromNetwork(systemId: String, parentId: String): List<Approval> {
    val approvals = myTasksService.getApprovals(systemId, parentId)
    localDataSource.setGroupApprovals(approvals)
    return approvals
  }

  companion object {
    const val TAG = "ApprovalsRepository"
    const val MAX_AGE_120 = "public, max-age=120"
    const val NO_CACHE_POLICY = "no-cache"
  }
}
