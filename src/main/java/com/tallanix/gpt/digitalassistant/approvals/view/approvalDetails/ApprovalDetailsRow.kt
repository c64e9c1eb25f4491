/*
 * Renders one field of an approval's detail screen with Jetpack Compose, choosing a body
 * composable from the field's DetailType. ApprovalDetailsRow draws a header row (label and, for
 * tables, a row count) and then hands off to a type-specific helper, most of them extension
 * functions on DetailField. The open-link, send-message, download, option-selected and checkbox
 * callbacks come in from the caller and are passed down unchanged, so every click is reported
 * outward rather than handled here. The only state held locally is the selected option remembered
 * inside RadioButtonComponent; checkbox state and download progress arrive as parameters, so the
 * caller owns them.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.DownloadState
import com.tallanix.gpt.digitalassistant.session.data.network.Attachment
import com.tallanix.gpt.digitalassistant.session.data.network.CheckboxDetails
import com.tallanix.gpt.digitalassistant.session.data.network.Columns
import com.tallanix.gpt.digitalassistant.session.data.network.DetailField
import com.tallanix.gpt.digitalassistant.session.data.network.DetailType
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
import com.tallanix.gpt.digitalassistant.session.data.network.User
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import com.tallanix.gpt.digitalassistant.utils.formatDate
import com.tallanix.gpt.digitalassistant.utils.formatDateInterval
import com.tallanix.gpt.digitalassistant.utils.formatDateWithFormatter

/**
 * Header and body are stacked in one padded Column, so each DetailField gives exactly one block.
 * The optional parameters only matter for the InputRadio, Checkbox and Attachment types; other
 * types ignore them.
 */
@Composable
fun ApprovalDetailsRow(
    id: SystemId?,
    field: DetailField,
    downloadState: DownloadState = DownloadState.None,
    openLink : (String)->Unit,
    sendMessage : (User)->Unit,
    download: (Attachment)->Unit,
    onOptionSelected: (String)->Unit={},
    isChecked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit= {}
) {
    Column(modifier = Modifier.fillMaxWidth().padding(integerResource(id = R.integer.padding).dp)) {

        Row(modifier = Modifier.fillMaxWidth()) {
            // The label and the table count each take weight 1f, so a Table field splits the
            // header row in half: name on the left, count aligned right. List and Checkbox fields
            // skip the label, which leaves the count (if any) filling the row.
            if (field.showLabel()) {

                    Text(
                        fontWeight = FontWeight.Normal,
                        text = field.name,
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.outlineVariant,
                        fontSize =  integerResource(id = R.integer.approval_details_row_title_font_weight).sp,
                        style = MaterialTheme.typography.bodyMedium
                    )

            }

            if (field.type == DetailType.Table) {
                // A field typed Table with no tableDetails or no rows still shows a count,
                // formatted as "0" through the showing_cards string resource.
                val size = field.tableDetails?.rows?.size ?: 0
                    Text(
                        fontWeight = FontWeight.Normal,
                        text = stringResource(R.string.showing_cards, size.toString()),
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.outlineVariant,
                        fontSize =  integerResource(id = R.integer.approval_details_row_title_font_weight).sp,
                        style = MaterialTheme.typography.bodyMedium,
                        textAlign = TextAlign.Right
                    )

            }
        }


        // Each DetailType maps to one helper; the id is only consulted by the Date and
        // DateInterval branches, where it switches the date formatting.
        when (field.type) {
            DetailType.List -> field.ListDetails()
            DetailType.String -> field.StringDetails(openLink)
            DetailType.Link -> field.LinkDetails(openLink)
            DetailType.Date -> field.DataDetails(id)
            DetailType.Table -> TableDetails(field)
            DetailType.Int -> field.IntDetails()
            DetailType.Bool -> field.BoolDetails()
            DetailType.User -> field.UserDetails(sendMessage)
            DetailType.Attachment -> field.AttachmentDetails(download, downloadState)
            DetailType.Input -> field.InputDetails()
            DetailType.LeaveDetails -> field.LeaveDetails()
            // The options and the initial "View" selection are fixed here, not read from the
            // field; the chosen text ("View" or "Edit") goes straight to onOptionSelected.
            DetailType.InputRadio -> RadioButtonComponent(listOf("View", "Edit"),"View"){onOptionSelected(it)}
            DetailType.Categories -> field.CategoriesDetails()
            // The one isChecked flag and onCheckedChange callback are shared by every checkbox
            // this field produces.
            DetailType.Checkbox -> CheckboxDetails(field, openLink,isChecked,onCheckedChange)
            DetailType.DateInterval -> DateIntervalDetails(field,id)
        }
    }
}

/**
 * formatDateInterval receives true only when id equals SystemId.FIELDGLASS_TIMESHEET; a null id or
 * any other system passes false.
 */
@Composable
 fun DateIntervalDetails(field: DetailField,id: SystemId?) {
    Text(
        fontWeight = FontWeight.SemiBold,
        text = field.value.formatDateInterval(id==SystemId.FIELDGLASS_TIMESHEET),
        modifier = Modifier
            .fillMaxWidth(),
        color = MaterialTheme.colorScheme.onBackground,
        fontSize =   integerResource(id = R.integer.approval_details_row_font_weight).sp,
        style = MaterialTheme.typography.titleMedium
    )
}

/**
 * Every entry in checkBoxDetails is drawn with the same isChecked value, so toggling one reports a
 * change that all of them then show; a null list draws nothing under the field.
 */
@Composable
fun CheckboxDetails(
    field: DetailField,
    openLink: (String)->Unit,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    field.checkBoxDetails?.forEach {
            value ->
        CheckBoxWithLink(value,isChecked,onCheckedChange,openLink)}
}


/**
 * value is used as the key into categories, and the literal "Category" is shown when the map is
 * null or has no entry for that key.
 */
@Composable
private fun DetailField.CategoriesDetails() {
    Text(
        fontWeight = FontWeight.SemiBold,
        text = categories?.get(value)?.name ?:"Category",
        modifier = Modifier
            .fillMaxWidth(),
        color = MaterialTheme.colorScheme.onBackground,
        fontSize =  integerResource(id = R.integer.approval_details_row_font_weight).sp,
        style = MaterialTheme.typography.titleMedium
    )
}

/**
 * Nothing is drawn when leaveDetails is null.
 */
@Composable
private fun DetailField.LeaveDetails() {
    leaveDetails?.let { LeaveDetailsView(list =it)  }
}


@Composable
private fun DetailField.AttachmentDetails(download: (Attachment)->Unit,state: DownloadState) {
    // The whole row is the click target; when attachment is null the click does nothing, since
    // download is only invoked through let.
    Row(modifier = Modifier.clickable {attachment?.let(download)} , verticalAlignment = Alignment.CenterVertically) {
        Text(
            fontWeight = FontWeight.SemiBold,
            text = value,
            modifier = Modifier
                .weight(1f)
                .padding(end = integerResource(id = R.integer.inset_end).dp),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize =  integerResource(id = R.integer.approval_details_row_font_weight).sp,
            style = MaterialTheme.typography.titleMedium
        )

        // Only DownloadState.Loading shows the spinner; every other state, including None, shows
        // the download icon, so a finished download looks the same as one never started.
        if (state==DownloadState.Loading) {
            CircularProgressIndicator(
                modifier = Modifier.width(integerResource(id = R.integer.disclosure_icon_size).dp),
                color = MaterialTheme.colorScheme.secondary,
                trackColor = MaterialTheme.colorScheme.surfaceVariant,
            )
        }else {
            Icon(
                painter = painterResource(id = R.drawable.outline_download_for_offline_24),
                contentDescription = "", modifier = Modifier.size(integerResource(id = R.integer.disclosure_icon_size).dp),
                tint = MaterialTheme.colorScheme.onBackground
            )
        }
    }
}

@Composable
private fun DetailField.UserDetails(sendMessage:(User)->Unit) {
    userInfo?.let {
        val data = it
        // The row only reacts to taps when the user has a non-empty email, and the info icon below
        // uses the same test, so the icon marks exactly the rows that can call sendMessage.
        Row(modifier = Modifier.clickable(enabled = !data.email.isNullOrEmpty()) {sendMessage(data)}, verticalAlignment = Alignment.CenterVertically) {
            // The name sits in a SelectionContainer so it can be selected and copied.
            SelectionContainer(modifier = Modifier
                .weight(1f)
                .padding(end = integerResource(id = R.integer.inset_end).dp)) {
                Text(
                    fontWeight = FontWeight.SemiBold,
                    text = it.name,

                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = integerResource(id = R.integer.approval_details_row_font_weight).sp,
                    style = MaterialTheme.typography.titleMedium
                )
            }
            Spacer(modifier = Modifier.weight(1f))
                if (!it.email.isNullOrEmpty()) {
                    Icon(
                        painter = painterResource(id = R.drawable.baseline_info_outline_24),
                        contentDescription = "",
                        modifier = Modifier.size(
                            integerResource(
                                id = R.integer.disclosure_icon_size
                            ).dp
                        ),
                        tint = MaterialTheme.colorScheme.onBackground
                    )
                }
        }
    }
}

/**
 * The raw value string is shown as it arrives, with no parsing or formatting.
 */
@Composable
private fun DetailField.BoolDetails() {
    Text(
        fontWeight = FontWeight.SemiBold,
        text = value,
       modifier =  Modifier
            .fillMaxWidth(),
        color = MaterialTheme.colorScheme.onBackground,
        fontSize = integerResource(id = R.integer.approval_details_row_font_weight).sp,
        style = MaterialTheme.typography.titleMedium
    )
}

/**
 * Like BoolDetails, the value is shown verbatim; no number formatting is applied.
 */
@Composable
private fun DetailField.IntDetails() {
    Text(
        fontWeight = FontWeight.SemiBold,
        text = value,
        modifier =  Modifier
            .fillMaxWidth(),
        color = MaterialTheme.colorScheme.onBackground,
        fontSize = integerResource(id = R.integer.approval_details_row_font_weight).sp,
        style = MaterialTheme.typography.titleMedium
    )
}
/**
 * Draws one table row as a rounded, outlined card listing header/value pairs for the given
 * columns; dataItem is looked up by each column's field key.
 */
@Composable
fun TableData(columns: List<Columns>,dataItem: HashMap<String, String>) {
    // The flag is true when either "comments" or "remark" holds text, and it controls the red
    // divider at the top of the card, not the outline. Example: {"remark": "late"} gives true; {}
    // or {"remark": ""} gives false.
    val showBorder =
        !(isValueEmpty(dataItem, "comments")&& isValueEmpty(dataItem, "remark"))

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = integerResource(id = R.integer.padding_12).dp)
            .padding(top = integerResource(R.integer.padding_4).dp)
            .border(
                width = integerResource(id = R.integer.approval_table_data_bar_border_width).dp,
                color = MaterialTheme.colorScheme.outline,
                shape = RoundedCornerShape(integerResource(id = R.integer.size_8).dp)
            )
    ) {
        Column {
            if (showBorder) {
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = integerResource(id = R.integer.padding_24).dp)
                    .padding(vertical = integerResource(id = R.integer.approval_table_data_bar_border_width).dp),
                thickness = integerResource(id = R.integer.size_4).dp,
                color = MaterialTheme.colorScheme.error
            ) }
            // Headers are compared after uppercasing, so "Date", "date" and "DATE" all take the
            // date branch, and the uppercased form is also what is shown as the label.
            columns.forEach { value->
                val value1 = value.header.uppercase()
                val str = when (value1) {
                    "DATE" -> {
                        // An empty or missing date shows "_" and is never passed to
                        // formatDateWithFormatter.
                        dataItem[value.field]?.takeIf { it.isNotEmpty() }
                            ?.let { it.formatDateWithFormatter() } ?: "_"
                    }

                    "REMARK" -> {
                        // Remark and comments give null when empty or missing, which drops their
                        // line from the card entirely instead of showing "_".
                        dataItem[value.field]?.takeIf { it.isNotEmpty() }
                    }
                    "COMMENTS" -> {
                        dataItem[value.field]?.takeIf { it.isNotEmpty() }
                    }
                    else -> {
                        // Any other column shows "_" for an empty or missing value, so its line is
                        // always present.
                        dataItem[value.field]?.takeIf { it.isNotEmpty() } ?: "_"
                    }
                }

                // Only the REMARK and COMMENTS branches can produce null here. Example: header
                // "Remark" with value "" skips the line, while header "Status" with value "" shows
                // "STATUS  _".
                if(str != null) {
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = integerResource(id = R.integer.padding_10).dp,
                            vertical = integerResource(id = R.integer.padding).dp
                        ),
                        verticalAlignment = Alignment.Top)
                    {

                        // Label and value each take weight 0.5f, splitting the row evenly.
                        Text(
                            fontWeight = FontWeight.Normal,
                            text = value1,
                            modifier = Modifier
                                .weight(0.5f)
                                .padding(horizontal = integerResource(id = R.integer.padding_4).dp),
                            color = MaterialTheme.colorScheme.outlineVariant,
                            fontSize = integerResource(id = R.integer.font_size_16).sp,
                            style = MaterialTheme.typography.titleMedium
                        )

                        Text(
                            fontWeight = FontWeight.Normal,
                            text = str,
                            modifier = Modifier.weight(0.5f),
                            color = MaterialTheme.colorScheme.onBackground,
                            fontSize = integerResource(id = R.integer.font_size_16).sp,
                            style = MaterialTheme.typography.titleMedium

                        )
                    }
                }
            }
        }
    }
}

/**
 * A key that is absent counts as empty because getOrDefault falls back to an empty string.
 */
fun isValueEmpty(map: Map<String, String>, key:String): Boolean {
    return map.getOrDefault(key, "").isEmpty()
}

/**
 * Renders one TableData card per row, all sharing the same column list; a null tableDetails draws
 * nothing.
 */
@Composable
fun TableDetails(field: DetailField) {
    field.tableDetails?.let { tableDetails ->
        val columns = tableDetails.columns

        tableDetails.rows.forEach { dataItem ->
            TableData(columns,dataItem)
        }
    }
}



@Composable
private fun DetailField.DataDetails(id: SystemId?) {
    // formatDate receives true only for SystemId.SAP_GRC_ACCESS_REQUEST; a null id counts as
    // false.
    Text(
        fontWeight = FontWeight.SemiBold,
        text = value.formatDate(id == SystemId.SAP_GRC_ACCESS_REQUEST),
        modifier = Modifier
            .fillMaxWidth(),
        color = MaterialTheme.colorScheme.onBackground,
        fontSize =  integerResource(id = R.integer.approval_details_row_font_weight).sp,
        style = MaterialTheme.typography.titleMedium
    )
}

@Composable
private fun DetailField.LinkDetails(openLink: (String)->Unit) {
    // When linkDetails exists, its display text is shown and its link is opened. Otherwise the raw
    // value is shown underlined, and a tap opens the field's link, or the value itself when link
    // is null. The elvis is only reached when linkDetails is null, because let returns Unit, which
    // is non-null.
    linkDetails?.let { link ->
        Text(
            fontWeight = FontWeight.SemiBold,
            text = link.display,
            modifier = Modifier
                .fillMaxWidth()
                .clickable { openLink(link.link) },
            color = MaterialTheme.colorScheme.onBackground,
            fontSize =   integerResource(id = R.integer.approval_details_row_font_weight).sp,
            fontFamily = gskPrecisionFontFamily,
            style = TextStyle(textDecoration = TextDecoration.Underline)
        )
    }?:Text(
        fontWeight = FontWeight.SemiBold,
        text = value,
        modifier = Modifier
            .fillMaxWidth()
            .clickable { openLink(link ?: value) },
        color = MaterialTheme.colorScheme.onBackground,
        fontSize =  integerResource(id = R.integer.approval_details_row_font_weight).sp,
        fontFamily = gskPrecisionFontFamily,
        style = TextStyle(textDecoration = TextDecoration.Underline)
    )
}

@Composable
private fun DetailField.StringDetails(openLink: (String) -> Unit) {
    // The name is compared case-insensitively, so "Number" and "NUMBER" also get the underlined,
    // tappable style.
    if (name.lowercase() == "number") {
        Text(
            fontWeight = FontWeight.SemiBold,
            text = value,
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // Without a link the text still looks like a link, but tapping it does
                    // nothing.
                    link?.let { openLink(it) }
                },
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = integerResource(id = R.integer.approval_details_row_font_weight).sp,
            fontFamily = gskPrecisionFontFamily,
            style = TextStyle(textDecoration = TextDecoration.Underline)
        )
    } else {
        // Any other string is shown as plain selectable text with no click handling.
        SelectionContainer {
            Text(
                fontWeight = FontWeight.SemiBold,
                text = value,
                modifier = Modifier
                    .fillMaxWidth(),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = integerResource(id = R.integer.approval_details_row_font_weight).sp,
                style = MaterialTheme.typography.titleMedium
            )
        }
    }
}
/**
 * Input fields are shown read-only as selectable text; nothing here edits the value.
 */
@Composable
private fun DetailField.InputDetails() {
    SelectionContainer {
        Text(
            fontWeight = FontWeight.SemiBold,
            text = value,
            modifier = Modifier
                .fillMaxWidth(),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize =  integerResource(id = R.integer.approval_details_row_font_weight).sp,
            style = MaterialTheme.typography.titleMedium
        )
    }
}

@Composable
private fun DetailField.ListDetails() {
    // Nothing is drawn when comments is null; the label is also suppressed for List fields by
    // showLabel, so ExpandableCommentsView is given the name itself.
    comments?.let { comments -> ExpandableCommentsView(name, comments) }
}

/**
 * Only List and Checkbox return false, because their bodies render their own text; every other
 * type gets the header label.
 */
private fun DetailField.showLabel(): Boolean {
    return when (type) {
        DetailType.List -> {
            false
        }
        DetailType.Checkbox -> {
            false
        }
        else -> true
    }
}

@Preview
@Composable
fun CheckBoxWithLinkPreview() {
    // Sample data whose linkText occurs inside fullText, so the preview exercises the linked-span
    // path.
    val details = CheckboxDetails(
        fullText = "I agree to the terms and conditions",
        linkText = "terms and conditions",
        link = "https://example.com"
    )

    CheckBoxWithLink(
        checkboxDetails = details,
        isChecked = false,
        onCheckedChange = { },
        openLink = { }
    )
}
/**
 * Renders a checkbox next to text in which the first occurrence of linkText is a tappable link;
 * checked state belongs to the caller.
 */
@Composable
fun CheckBoxWithLink(
    checkboxDetails: CheckboxDetails,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    openLink: (String) -> Unit
) {
    val annotatedString = buildAnnotatedString {
        val linkIndex = checkboxDetails.fullText.indexOf(checkboxDetails.linkText)
        if (linkIndex < 0) {
            // No link text found: show the plain text without a link
            append(checkboxDetails.fullText)
            return@buildAnnotatedString
        }

        append(checkboxDetails.fullText.subSequence(0, linkIndex))

        // Because a linkInteractionListener is supplied, taps go to openLink rather than to the
        // default URI handler, so the caller decides how the URL opens.
        val link = LinkAnnotation.Url(
            url = checkboxDetails.link,
            styles = TextLinkStyles(SpanStyle(textDecoration = TextDecoration.Underline)),
            linkInteractionListener = {openLink(checkboxDetails.link)}
        )
        // pushLink must be matched by pop, otherwise the annotation would cover the suffix
        // appended afterwards.
        pushLink(link)
        append(checkboxDetails.linkText)

        pop()

        // The start index skips the matched link text, so no characters are repeated or lost
        // between prefix, link and suffix.
        append(checkboxDetails.fullText.subSequence(linkIndex + checkboxDetails.linkText.length, checkboxDetails.fullText.length))
    }

    Row(verticalAlignment = Alignment.Top) {
        // Setting the minimum interactive size to Unspecified removes the extra touch-target
        // padding Material3 adds, keeping the checkbox tight against the top line of text.
        CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides Dp.Unspecified) {
                       Checkbox(
                checked = isChecked,
                onCheckedChange = onCheckedChange,
                modifier = Modifier.padding(end = integerResource(id = R.integer.padding_16).dp)
            )
        }

        // Tapping the text toggles the box by sending the negation of the current isChecked, so
        // the caller must feed the new value back for the change to show.
        Text(
            text = annotatedString,
            modifier = Modifier.clickable { onCheckedChange(!isChecked)  },
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
/**
 * Horizontal single-choice radio group whose selection is kept in remembered state and also
 * reported through onOptionSelected.
 */
@Composable
fun RadioButtonComponent(options: List<String>,selected:String,onOptionSelected: (String)->Unit) {
    // selected only seeds the state on first composition; later changes to the selected argument
    // do not move the selection while this composable stays in the composition.
    var selectedOption by remember { mutableStateOf(selected) }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        options.forEach { text ->
            val interactionSource = remember { MutableInteractionSource() }
            // Each option gets an equal share of the width, for example 0.5f each for two options.
            // The whole option row is selectable, so tapping the text selects it just as tapping
            // the button does.
            Row(
                modifier = Modifier
                    .weight(1f/options.size)
                    .selectable(
                        selected = (text == selectedOption),
                        onClick = {
                            selectedOption = text
                            onOptionSelected(text)
                        }
                    )
                    .padding(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The button repeats the row's click handling, so both targets set the same state
                // and report the same text.
                RadioButton(
                    selected = (text == selectedOption),
                    onClick = {
                        selectedOption = text
                        onOptionSelected(text)
                    },
                    modifier = Modifier
                        .padding(end = integerResource(id = R.integer.padding).dp),
                    enabled = true,
                    interactionSource = interactionSource
                )
                Text(
                    fontWeight = FontWeight.SemiBold,
                    text = text,
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = integerResource(id = R.integer.approval_details_row_font_weight).sp,
                    style = MaterialTheme.typography.titleMedium
                )
            }
        }
    }
}
