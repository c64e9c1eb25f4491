/*
 * Waits 100 ms in the calling coroutine, then opens the approval details on the main thread
 * through a GlobalScope launch.
 */
package com.tallanix.gpt.digitalassistant

import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun MainActivity.gotoApprovalDetailsAfterDelay(approval: Approval) {
    delay(100)
    GlobalScope.launch(Dispatchers.Main) {
        navigateToApprovalDetails(approval)
    }
}
