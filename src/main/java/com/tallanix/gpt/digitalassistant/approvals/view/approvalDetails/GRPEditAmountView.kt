/*
 * Shows a full-height bottom sheet where the user changes a GRP award's category, amount and
 * reason, checks each value as it is typed, and hands the final values back through callbacks.
 * GRPEditAmountView seeds its local state once from its parameters. It keeps the allowed amount
 * range in state, so picking a category in AwardCategoryPicker swaps the range and re-checks the
 * amount, and it enables submit only while both validity flags hold. AwardCategoryPicker only
 * draws the dropdown and reports the picked key and category; the onSelect passed in by
 * GRPEditAmountView closes the menu and updates the range.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.session.data.network.Category
import com.tallanix.gpt.digitalassistant.session.data.network.InputInfo
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import com.tallanix.gpt.digitalassistant.utils.noSpecialCharacters

import kotlinx.coroutines.launch

/**
 * A modal bottom sheet for editing the award amount for a GRP approval.
 *
 * This composable displays a form with an award category dropdown, an amount input field
 * and a reason input field, allowing the user to select a new category and/or modify the amount.
 *
 * @param inputInfo The [InputInfo] object containing current amount and range.
 * @param categories A map of category keys to [Category] objects for display in the dropdown.
 * @param preSelectedCategory The key of the currently selected category.
 * @param initialReason The reason shown when the sheet opens.
 * @param isPlusOneApproval Flag passed on to [onAmountConfirmed]; treated as false when null.
 * @param onDismiss Lambda invoked when the bottom sheet is dismissed.
 * @param onAmountConfirmed Lambda invoked with the amount, the selected category key, the reason
 * and the plus-one flag when the user accepts the changes.
 * @see ModalBottomSheet
 * @see InputInfo
 * @see Category
 */
@Composable
fun GRPEditAmountView(
    inputInfo: InputInfo,
    categories: Map<String, Category>,
    preSelectedCategory: String,
    initialReason: String,
    isPlusOneApproval: Boolean?,
    onDismiss: () -> Unit,
    onAmountConfirmed: (String, String, String, Boolean) -> Unit,
) {
    // Skipping the partially expanded state makes the sheet open straight to full height, which
    // the fillMaxSize content column below relies on.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Scope for the hide animation started by the close button; it is tied to this composable, so
    // a pending hide is cancelled if the sheet leaves composition.
    val scope = rememberCoroutineScope()
    // The amount is held as raw text, not a number, so partial or empty input can be shown as
    // typed; it is parsed with toFloatOrNull only when validating, and the raw text is what gets
    // submitted.
    val value = remember { mutableStateOf(inputInfo.value.toString()) }
    val reason = remember { mutableStateOf(initialReason) }
    // min and max are nullable state seeded from inputInfo; each check and the hint text treat
    // null as 0. They are state so a category change redraws the hint and moves the range the
    // amount is checked against.
    val min = remember { mutableStateOf(inputInfo.min) }
    val max = remember { mutableStateOf(inputInfo.max) }

    // Starts as true without checking the initial amount, so submit depends only on the reason
    // until the amount is edited or a category is picked.
    var isValidAmount = remember { mutableStateOf(true) }
    // A prefilled non-blank reason starts valid; an empty or whitespace-only one starts invalid
    // and keeps submit disabled until text is entered.
    var isValidReason = remember { mutableStateOf(reason.value.isBlank().not()) }
    // Holds a key into categories, not a Category, so the label and the picker look the category
    // up on every recomposition.
    val selectedCategory = remember { mutableStateOf(preSelectedCategory) }

    // Swiping the sheet down or tapping outside goes through onDismissRequest and calls onDismiss
    // directly, without the hide animation used by the close button. The safe drawing insets keep
    // the content clear of system bars and the keyboard, and the empty dragHandle removes the
    // default handle.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.secondaryContainer,
        tonalElevation = 0.dp,
        dragHandle = {},
    ) {

        val keyboardController = LocalSoftwareKeyboardController.current
        val focusManager = LocalFocusManager.current
        val focusRequester = remember { FocusRequester() }
        // Open flag for the category dropdown; the button sets it to true, and both the onSelect
        // and onDismiss callbacks of the picker set it back to false.
        val menuState = remember { mutableStateOf(false) }

        // Sheet content
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // The title is centred in the Box and the close button is aligned to its end, so the
            // title stays centred regardless of the button's width.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = integerResource(id = R.integer.padding).dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = stringResource(id = R.string.change_award_amount),
                    modifier = Modifier.align(Alignment.Center),
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = integerResource(id = R.integer.bottom_sheet_title_text_size).sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = gskPrecisionFontFamily,
                    textAlign = TextAlign.Center,
                )
                IconButton(
                    modifier = Modifier.align(Alignment.CenterEnd),
                    onClick = {
                        scope.launch { sheetState.hide() }.invokeOnCompletion {
                            onDismiss()
                        }
                    },
                ) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "Close",
                        tint = MaterialTheme.colorScheme.secondary
                    )
                }
            }
            // Only the form fields scroll; the submit button sits outside this column, so it stays
            // pinned at the bottom when the keyboard shrinks the space.
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 4.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                Text(
                    text = stringResource(id = R.string.award_category),
                    modifier = Modifier.padding(start = 16.dp),
                    color = MaterialTheme.colorScheme.outlineVariant,
                    fontSize = 16.sp,
                )
                // The picker is placed inside the button's content, so the dropdown anchors to
                // this button when it opens.
                TextButton(
                    onClick = {
                        menuState.value = true
                    },
                    modifier = Modifier
                        .padding(vertical = 4.dp)
                        .background(MaterialTheme.colorScheme.onPrimary)
                        .fillMaxWidth(),
                ) {
                    Text(
                        text = categories[selectedCategory.value]?.name ?: selectedCategory.value,
                        color = MaterialTheme.colorScheme.primary,
                    )
                    AwardCategoryPicker(
                        selected = categories[selectedCategory.value],
                        expanded = menuState.value,
                        categories = categories,
                        onSelect = { key, category ->
                            selectedCategory.value = key
                            min.value = category.min
                            max.value = category.max
                            menuState.value = false
                            // Re-check the entered amount against the new category range
                            value.value.toFloatOrNull()?.let { enteredValue ->
                                isValidAmount.value =
                                    enteredValue in (min.value ?: 0).toFloat()..(max.value ?: 0).toFloat()
                            }
                        },
                        onDismiss = { menuState.value = false }
                    )
                }
                Text(
                    text = stringResource(id = R.string.category_range),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    color = MaterialTheme.colorScheme.outlineVariant,
                    fontSize = integerResource(id = R.integer.approval_details_row_title_font_weight).sp,
                    fontWeight = FontWeight.Normal,
                )
                Text(
                    text = stringResource(id = R.string.award_amount),
                    modifier = Modifier.padding(start = 16.dp, top = 32.dp),
                    color = MaterialTheme.colorScheme.outlineVariant,
                    fontSize = 16.sp,
                )
                OutlinedTextField(
                    value = value.value,
                    onValueChange = {
                        value.value = it
                        if (value.value.isNotEmpty()) {
                            // A closed range, so both ends are allowed. With min 100 and max 500,
                            // "500" is valid, "50" is not, and if both bounds are null the range
                            // is 0..0 and only 0 passes. If min exceeds max the range is empty and
                            // no amount passes.
                            val range = (min.value ?: 0).toFloat()..(max.value ?: 0).toFloat()
                            // Text that does not parse as a float, such as "12a", leaves
                            // isValidAmount as it was, so the flag keeps the result of the last
                            // parsable entry.
                            value.value.toFloatOrNull()?.let { enteredValue ->
                                isValidAmount.value = range.contains(enteredValue)
                            }
                        } else {
                            // Clearing the field always marks the amount invalid, which disables
                            // submit.
                            isValidAmount.value = false
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp, bottom = 4.dp)
                        .focusRequester(focusRequester),
                    isError = !isValidAmount.value,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(onDone = {
                        focusManager.clearFocus(true)
                        keyboardController?.hide()
                    }),
                    colors = TextFieldDefaults.colors(
                        focusedTextColor = MaterialTheme.colorScheme.primary,
                        unfocusedTextColor = MaterialTheme.colorScheme.primary,
                        focusedContainerColor = MaterialTheme.colorScheme.onPrimary,
                        unfocusedContainerColor = MaterialTheme.colorScheme.onPrimary,
                        cursorColor = MaterialTheme.colorScheme.primary,
                        selectionColors = TextSelectionColors(
                            handleColor = MaterialTheme.colorScheme.primary,
                            backgroundColor = MaterialTheme.colorScheme.outlineVariant
                        ),
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent
                    ),
                )
                // The hint is formatted with the current min and max, null shown as 0, so it
                // follows category changes. When the amount is invalid it switches to the error
                // colour, a heavier weight and the larger body style.
                Text(
                    text = stringResource(
                        id = R.string.enter_amount_between,
                        min.value ?: 0, max.value ?: 0
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    color = if (isValidAmount.value) {
                        MaterialTheme.colorScheme.outlineVariant
                    } else MaterialTheme.colorScheme.error,
                    fontSize = integerResource(id = R.integer.approval_details_row_title_font_weight).sp,
                    fontWeight = if (isValidAmount.value) {
                        FontWeight.Normal
                    } else {
                        FontWeight.SemiBold
                    },
                    style = if (isValidAmount.value) {
                        MaterialTheme.typography.bodyMedium
                    } else MaterialTheme.typography.bodyLarge
                )
                Text(
                    text = stringResource(id = R.string.reason),
                    modifier = Modifier.padding(start = 16.dp, top = 32.dp),
                    color = MaterialTheme.colorScheme.outlineVariant,
                    fontSize = 16.sp,
                )
                OutlinedTextField(
                    value = reason.value,
                    onValueChange = { inputValue ->
                        if (inputValue.length < 600 && inputValue.noSpecialCharacters()) {
                            reason.value = inputValue
                            // Only non-blank text counts as a reason, so text made only of spaces
                            // keeps the field in error and submit disabled.
                            isValidReason.value = reason.value.isBlank().not()
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp, bottom = 4.dp),
                    isError = !isValidReason.value,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(onDone = {
                        focusManager.clearFocus(true)
                        keyboardController?.hide()
                    }),
                    colors = TextFieldDefaults.colors(
                        focusedTextColor = MaterialTheme.colorScheme.primary,
                        unfocusedTextColor = MaterialTheme.colorScheme.primary,
                        focusedContainerColor = MaterialTheme.colorScheme.onPrimary,
                        unfocusedContainerColor = MaterialTheme.colorScheme.onPrimary,
                        cursorColor = MaterialTheme.colorScheme.primary,
                        selectionColors = TextSelectionColors(
                            handleColor = MaterialTheme.colorScheme.primary,
                            backgroundColor = MaterialTheme.colorScheme.outlineVariant
                        ),
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent
                    ),
                )
                // Static guidance text; only its colour and weight follow isValidReason.
                Text(
                    text = stringResource(id = R.string.valid_reason),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    color = if (isValidReason.value) {
                        MaterialTheme.colorScheme.outlineVariant
                    } else MaterialTheme.colorScheme.error,
                    fontSize = integerResource(id = R.integer.approval_details_row_title_font_weight).sp,
                    fontWeight = if (isValidReason.value) {
                        FontWeight.Normal
                    } else {
                        FontWeight.SemiBold
                    },
                )
            }
            // Inside the fillMaxSize column, the weighted spacer takes the leftover height and
            // pushes the submit button to the bottom of the sheet.
            Spacer(
                Modifier.weight(1f)
            )
            // Enabled only while both the amount and the reason are valid. On click it clears
            // focus, calls onDismiss before onAmountConfirmed, and passes the raw amount text, the
            // selected key, the reason and the plus-one flag with null turned into false. Unlike
            // the close button, it does not call sheetState.hide().
            Button(
                // Confirm the changes and dismiss the bottom sheet
                onClick = {
                    focusManager.clearFocus()
                    onDismiss()
                    onAmountConfirmed(
                        value.value,
                        selectedCategory.value,
                        reason.value,
                        isPlusOneApproval ?: false
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(integerResource(id = R.integer.padding).dp)
                    .height(integerResource(id = R.integer.feedback_submit_height).dp),
                enabled = isValidReason.value && isValidAmount.value,
                shape = RectangleShape,
            ) {
                Text(
                    text = stringResource(R.string.submit).uppercase(),
                    fontSize = integerResource(R.integer.subtopic_section_font_weight).sp,
                    fontFamily = gskPrecisionFontFamily
                )
            }
        }
    }
}

/**
 * Shows every category as a dropdown row labelled with its name and range, for example name Gold,
 * min 100, max 500 gives "Gold (100 - 500)". It marks the row equal to selected with a check icon
 * and bold text. It does not close itself on a pick; it calls onSelect with the entry's key and
 * Category and leaves expanded to the caller.
 */
@Composable
fun AwardCategoryPicker(
    selected: Category?,
    expanded: Boolean,
    categories: Map<String, Category>,
    onSelect: (String, Category) -> Unit,
    onDismiss: () -> Unit
) {
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
        modifier = Modifier.background(
            MaterialTheme.colorScheme.background
        )
    ) {
        // Rows appear in the map's iteration order, and a divider follows each row, the last one
        // included.
        categories.forEach {
            DropdownMenuItem(
                text = {
                    if (it.value == selected) {
                        Row(
                            modifier = Modifier.padding(vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.baseline_check_24),
                                contentDescription = "",
                                modifier = Modifier
                                    .padding(end = 8.dp)
                                    .size(18.dp)
                            )
                            Text(
                                text = it.value.name + " (" + it.value.min + " - " + it.value.max + ")",
                                color = MaterialTheme.colorScheme.onBackground,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = gskPrecisionFontFamily
                            )
                        }
                    } else {
                        // The 24dp start padding is close to the 26dp taken by the 18dp check icon
                        // and its 8dp gap in the selected row, so names in unselected rows sit
                        // nearly in line with the marked one.
                        Text(
                            text = it.value.name + "  (" + it.value.min + " - " + it.value.max + ")",
                            modifier = Modifier.padding(start = 24.dp, top = 8.dp, bottom = 8.dp),
                            color = MaterialTheme.colorScheme.onBackground,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = gskPrecisionFontFamily
                        )
                    }
                },
                onClick = {
                    onSelect(it.key, it.value)
                }
            )
            HorizontalDivider()
        }
    }
}
