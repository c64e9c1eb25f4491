/*
 * Groups SAP approvals by rejection reason for Kotlin's grouping operations such as eachCount, and
 * null reasons form their own group.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import kotlin.collections.Grouping

class SAPApprovalGrouping(val source: Iterable<SAPApproval>) : Grouping<SAPApproval, String?> {
    override fun sourceIterator(): Iterator<SAPApproval> {
        return source.iterator()
    }

    override fun keyOf(element: SAPApproval): String? {
        return element.rejectionReason
    }
}
