package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tallanix.gpt.digitalassistant.network.error.CustomError
import com.tallanix.gpt.digitalassistant.views.ErrorStateView

/**
 * The error state of the task and approval screens: the shared error view for the given error.
 */
@Composable
fun ErrorStateApprovalDetails(modifier: Modifier, error: CustomError) = ErrorStateView(modifier, error)
