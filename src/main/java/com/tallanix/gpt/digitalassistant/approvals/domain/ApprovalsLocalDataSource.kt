/*
 * Keeps the latest fetched personal and group approvals in memory so single items can be looked up
 * by entity id without another network call.
 */
package com.tallanix.gpt.digitalassistant.approvals.domain

import com.tallanix.gpt.digitalassistant.session.data.network.Approval

class ApprovalsLocalDataSource {
  /**
   * Stays null until the first setApprovals call; until then lookups and getAllApprovals return
   * null.
   */
  private var approvals: MutableList<Approval>? = null
  private var groupApprovals: MutableList<Approval>? = null

  fun getApprovalById(id: String): Approval? {
    return approvals?.firstOrNull { it.approvalEntityId == id }
  }

  fun getGroupApprovalById(id: String): Approval? {
    return groupApprovals?.firstOrNull { it.approvalEntityId == id }
  }

  fun getAllApprovals(): List<Approval>? {
    return approvals?.toList()
  }

  fun setApprovals(approvalsList: List<Approval>) {
    // The list is created once, then cleared and refilled in place, so each call fully replaces
    // the earlier contents.
    val copy = this.approvals?: run {
      val list: MutableList<Approval> = mutableListOf()
      this.approvals = list
      list
    }
    copy.clear()
    copy.addAll(approvalsList)
  }

  fun setGroupApprovals(approvalsList: List<Approval>) {
    val copy = groupApprovals ?: run {
      val list: MutableList<Approval> = mutableListOf()
      groupApprovals = list
      list
    }
    copy.clear()
    copy.addAll(approvalsList)
  }
}
