/*
 * Shows a full-height bottom sheet where the user types a reason for rejecting one or more
 * approval items, confirms it in an alert dialog, and then sends one rejection per entity id
 * through the view model. Local state holds the reason text and whether the confirmation dialog is
 * visible, while loading and error state come from the view model's LiveData. A non-null error
 * replaces the whole form, and loading draws a spinner over it. The sheet reports its closing
 * through onDismiss, passing true only after a successful submission so the caller knows to
 * refresh.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.ApprovalStatusViewModel
import com.tallanix.gpt.digitalassistant.session.data.network.ApprovalRequestStatus
import com.tallanix.gpt.digitalassistant.session.data.network.DataItem
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import com.tallanix.gpt.digitalassistant.utils.KeyboardUtil
import com.tallanix.gpt.digitalassistant.views.BottomSheetAlertDialog
import es.dmoral.toasty.Toasty
import kotlinx.coroutines.launch

/**
 * isPlusOneApproval is nullable: when it is null, no extra data is attached to the requests, and
 * when it is set, its value is sent as a string. onDismiss receives false for every close path
 * except the success callback of the submission.
 */
@Composable
fun RejectRequestView(
    viewModel: ApprovalStatusViewModel,
    systemId: SystemId,
    isPlusOneApproval: Boolean?,
    entityIds: List<String>,
    onDismiss: (refresh: Boolean) -> Unit
) {

    val context = LocalContext.current


    // Scope tied to this composition; it runs the sheet's hide animation from the close button.
    val coroutineScope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    // Remembered so the same requester survives recomposition; it is attached to the text field
    // below and used by the launch effect.
    val focusRequester = remember { FocusRequester() }
    // Read as state, so opening or closing the keyboard recomposes the sheet content and re-runs
    // the focus check at the end.
    val isKeyboardOpen by KeyboardUtil.keyboardAsState()
    // Starts empty, which keeps the submit button disabled until the user types at least one
    // character.
    var rejectionReason by remember { mutableStateOf("") }
    // Controls whether the confirmation dialog is composed; set by the submit button and cleared
    // by the dialog's dismiss lambda and by its confirm action.
    var showConfirmationDialog by remember { mutableStateOf(false) }
    // Skipping the partially expanded state makes the sheet open straight to full height and never
    // rest half-open.
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Defaults to false until the LiveData emits, so no spinner shows on first composition.
    val isLoading by viewModel.isLoading.observeAsState(false)
    // Null until the view model posts an error; any non-null value swaps the form for the error
    // view.
    val error by viewModel.isError.observeAsState()
    // Used both to block longer input and as the denominator of the character counter.
    val inputMaxSize = integerResource(R.integer.rejection_max_size)

    // Keyed on Unit so it runs once when the sheet first enters composition, focusing the field so
    // the user can type without tapping it.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    // A swipe or a tap outside the sheet goes through onDismissRequest with false; the empty
    // dragHandle lambda removes the default handle.
    ModalBottomSheet(
        onDismissRequest = { onDismiss(false) },
        modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
        sheetState = bottomSheetState,
        containerColor = MaterialTheme.colorScheme.background,
        tonalElevation = 0.dp,
        dragHandle = {}
    ) {
        // ErrorStateApprovalDetails returns Unit, not null, so the elvis branch with the form runs
        // only when error itself is null.
        error?.let {
            ErrorStateApprovalDetails(Modifier.fillMaxSize(), it)
        } ?: run {
            // Stacking container: the form column is drawn first, then the confirmation dialog,
            // then the loading overlay, so later children paint above earlier ones.
            Box(
                modifier = Modifier.fillMaxSize()
            ) {

                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .padding(bottom = integerResource(R.integer.padding).dp)
                    ) {
                        Text(
                            text = stringResource(R.string.reject_request),
                            modifier = Modifier
                                .align(Alignment.Center),
                            color = MaterialTheme.colorScheme.onBackground,
                            fontSize = integerResource(R.integer.bottom_sheet_title_text_size).sp,
                            fontFamily = gskPrecisionFontFamily,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                        // Animates the sheet away before notifying the caller; invokeOnCompletion
                        // fires even if the hide is cancelled, so onDismiss(false) still runs.
                        IconButton(
                            onClick = {
                                coroutineScope.launch { bottomSheetState.hide() }
                                    .invokeOnCompletion { onDismiss(false) }
                            },
                            modifier = Modifier.align(Alignment.CenterEnd),
                        ) {
                            Icon(
                                imageVector = Icons.Filled.Close,
                                contentDescription = "Close",
                                tint = MaterialTheme.colorScheme.secondary
                            )
                        }
                    }

                    Text(
                        text = stringResource(R.string.reject_reason),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(integerResource(R.integer.padding).dp),
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = integerResource(R.integer.subtopic_section_font_weight).sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = gskPrecisionFontFamily,
                        textAlign = TextAlign.Start
                    )

                    // The supporting text shows the current length against the limit, e.g. "12/N"
                    // after twelve characters when the resource value is N.
                    OutlinedTextField(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(integerResource(R.integer.feedback_input_field_height).dp)
                            .padding(integerResource(R.integer.padding).dp)
                            .focusRequester(focusRequester),
                        value = rejectionReason,
                        supportingText = {
                            Text(
                                text = "${rejectionReason.length}/${inputMaxSize}",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 12.sp,
                            )
                        },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Text,
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                focusManager.clearFocus()
                            }
                        ),
                        onValueChange = {
                            if (it.length <= inputMaxSize) {
                                // An edit that would exceed the limit is dropped whole rather than
                                // truncated: with a limit of 10 and 8 characters typed, pasting 5
                                // more gives 13, so the field stays at its old 8 characters.
                                rejectionReason = it
                            }
                        },
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = MaterialTheme.colorScheme.onBackground,
                            unfocusedTextColor = MaterialTheme.colorScheme.onBackground
                        ),
                    )
                    // Separates the text field from the submit button.
                    Spacer(Modifier.height(integerResource(R.integer.padding).dp))
                    // Clearing focus hides the keyboard before the dialog opens. The button is
                    // enabled for any non-empty text, including text made only of spaces.
                    Button(
                        onClick = {
                            focusManager.clearFocus()
                            showConfirmationDialog = true
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(integerResource(R.integer.padding).dp)
                            .height(integerResource(R.integer.feedback_submit_height).dp),
                        enabled = rejectionReason.isNotEmpty(),
                        shape = RectangleShape,
                    ) {
                        // Reuses the sheet title string in upper case as the button label.
                        Text(
                            text = stringResource(R.string.reject_request).uppercase(),
                            fontSize = integerResource(R.integer.subtopic_section_font_weight).sp,
                            fontFamily = gskPrecisionFontFamily
                        )
                    }
                }

                if (showConfirmationDialog) {
                    // The first lambda only hides the dialog, so dismissing it keeps the typed
                    // reason and leaves the sheet open.
                    BottomSheetAlertDialog(
                        { showConfirmationDialog = false }
                    ) {
                        // Closes the dialog, then builds one request per entity id, all sharing
                        // the same reason. For example, ids ["a","b"] with isPlusOneApproval true
                        // give two requests, each carrying
                        // [DataItem("isPlusOneApproval","string","true")]. The response lambda
                        // shows a success toast and calls onDismiss(true). Because the toast and
                        // the dismiss happen only inside that callback, this sheet stays open
                        // while isLoading drives the spinner.
                        TextButton(
                            onClick = {
                                showConfirmationDialog = false
                                val requests = entityIds.map { entId ->
                                    ApprovalRequestStatus(
                                        approve = false,
                                        rejectionReason = rejectionReason,
                                        data = isPlusOneApproval?.run {
                                            // Inside run the receiver is the Boolean, so
                                            // toString() yields "true" or "false".
                                            listOf(
                                                DataItem(
                                                    "isPlusOneApproval",
                                                    "string",
                                                    toString()
                                                )
                                            )
                                        },
                                        itemId = entId
                                    )
                                }
                                viewModel.approvalRequest(
                                    context,
                                    systemId,
                                    requests,
                                    response = {
                                        Toasty.success(
                                            context,
                                            context.getString(R.string.rejection_success),
                                            Toast.LENGTH_LONG,
                                            true
                                        )
                                            .show()
                                        onDismiss(true)
                                    }
                                )
                            },
                            modifier = Modifier
                                .fillMaxWidth(),
                        ) {
                            // Label of the only action button in the dialog; tapping it starts the
                            // submission.
                            Text(
                                text = stringResource(R.string.confirm_rejection),
                                fontSize = integerResource(R.integer.alert_button_font_size).sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = gskPrecisionFontFamily,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }

                // Composed after the column and the dialog, so the spinner paints on top of both
                // while the view model reports loading.
                if (isLoading) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .align(Alignment.Center)
                    ) {
                        // Only the width is fixed from resources; the box around it keeps the
                        // spinner centred in the full sheet area.
                        CircularProgressIndicator(
                            modifier = Modifier.width(integerResource(R.integer.loader_size).dp)
                                .align(Alignment.Center),
                            color = MaterialTheme.colorScheme.secondary,
                            trackColor = MaterialTheme.colorScheme.surfaceVariant
                        )
                    }
                }
            }
        }
        // Runs on every recomposition of the sheet content. When the keyboard is closed, for
        // example by the system back gesture, the field's focus is dropped as well, so the cursor
        // does not stay active with no keyboard shown.
        if (!isKeyboardOpen) focusManager.clearFocus()
    }
}
