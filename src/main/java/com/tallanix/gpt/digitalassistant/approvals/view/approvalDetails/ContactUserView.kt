/*
 * Shows a full-height modal bottom sheet with a user's contact card: their name, the manager's
 * name, mail and chat links for the user and for their manager, and the department and
 * organisation. Each optional section is drawn only when its nullable field on User is non-null,
 * so missing data leaves out that section's rows. Tapping a mail or chat link calls the Context
 * extensions below, which build an Intent and start an activity, passing the caller's description
 * as the mail subject or chat topic. Dismissal is only forwarded through onDismiss, so the caller
 * decides when the sheet leaves composition.
 */
package com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MailOutline
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.session.data.network.User
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * The description is never displayed; it is only passed on to sendMail and openTeams when a
 * contact link is tapped.
 */
@Composable
fun ContactUserView(description: String, user: User, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // skipPartiallyExpanded = true makes the sheet open straight to full expansion with no
    // half-height stop, and the state is remembered across recompositions.
    var spState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Padding by the safeDrawing insets keeps the sheet's content clear of the system bars and
    // display cutouts.
    ModalBottomSheet(
        onDismissRequest = {
            onDismiss()
        },
        modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
        sheetState = spState,
        containerColor = MaterialTheme.colorScheme.background,
        tonalElevation = 0.dp,
        dragHandle = { BottomSheetDefaults.DragHandle() }){
            // The integer resource is read as a number of dp, so a value of 16 gives 16.dp on the
            // start, top and bottom; the end padding stays 0.dp.
            val alertPadding = integerResource(id = R.integer.alert_padding)
            Column(
                modifier = Modifier.padding(
                    start = alertPadding.dp,
                    top = alertPadding.dp,
                    end = 0.dp,
                    bottom = alertPadding.dp
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ){
                // The name is centred and cut to one line with an ellipsis, so long names never
                // wrap.
                Text(text = user.name,
                    color = MaterialTheme.colorScheme.outlineVariant,
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = integerResource(id = R.integer.alert_title_font_size).sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = gskPrecisionFontFamily,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // This line appears only when both the manager and the manager's name are
                // non-null.
                user.manager?.name?.let {
                    Text(text = "Reports to " + it,
                        color = MaterialTheme.colorScheme.outlineVariant,
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = integerResource(id = R.integer.alert_sub_title_font_size).sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = gskPrecisionFontFamily,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }

                // This heading is drawn even when the email is null, in which case no contact rows
                // follow it.
                Text(text = "Contact info", color = MaterialTheme.colorScheme.outlineVariant, modifier = Modifier.padding(start = 0.dp, top = 24.dp, end = 0.dp, bottom = 0.dp), fontSize = 12.sp)
                // Both the mail row and the chat row need the email, because the chat link also
                // uses the email to identify the user. With a null email neither row is shown.
                user.email?.let {
                    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start, modifier = Modifier.padding(top = 8.dp)) {
                        Icon(imageVector = Icons.Default.MailOutline, contentDescription = "email", tint = MaterialTheme.colorScheme.primary)
                        Text(text = it, color = MaterialTheme.colorScheme.primary,fontWeight = FontWeight.Normal, fontSize = integerResource(id = R.integer.alert_button_font_size).sp, fontFamily = gskPrecisionFontFamily, textDecoration = TextDecoration.Underline,modifier = Modifier
                            .clickable {
                                // The clickable lambda takes no parameter, so `it` still refers to
                                // the email from the enclosing let.
                                context.sendMail(it, description)
                            }
                            .padding(start = 16.dp), textAlign = TextAlign.Center, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }

                    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start, modifier = Modifier.padding(top = 8.dp)) {
                        Icon(painter = painterResource(id = R.drawable.baseline_chat_bubble_outline_24), contentDescription = "teams", tint = MaterialTheme.colorScheme.primary)
                        Text(text = "Teams Chat", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Normal,fontSize = integerResource(id = R.integer.alert_button_font_size).sp, fontFamily = gskPrecisionFontFamily, textDecoration = TextDecoration.Underline, modifier = Modifier
                            .clickable {
                                // The chat link is keyed on the same email, and the description
                                // becomes the chat topic.
                                context.openTeams(it, description)
                            }
                            .padding(start = 16.dp), textAlign = TextAlign.Center,maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }

                // This section is shown whenever a manager exists, even if the manager's name is
                // null. In that case orEmpty leaves just "Reports to " followed by nothing.
                user.manager?.let {
                    Text(text = "Reports to ${it.name.orEmpty()}", color = MaterialTheme.colorScheme.outlineVariant, modifier = Modifier.padding(top = 24.dp), fontSize = 12.sp)
                    // Naming the parameter mgEmail keeps it apart from the outer `it`, which here
                    // is the manager object.
                    it.email?.let { mgEmail ->
                        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start, modifier = Modifier.padding(top = 8.dp)) {
                            Icon(imageVector = Icons.Default.MailOutline, contentDescription = "email", tint = MaterialTheme.colorScheme.primary)
                            Text(text = mgEmail, color = MaterialTheme.colorScheme.primary,fontWeight = FontWeight.Normal, fontSize = integerResource(id = R.integer.alert_button_font_size).sp, fontFamily = gskPrecisionFontFamily, textDecoration = TextDecoration.Underline,modifier = Modifier
                                .clickable {
                                    context.sendMail(mgEmail, description)
                                }
                                .padding(start = 16.dp), textAlign = TextAlign.Center, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                        // The manager's chat row uses the manager's email in the same way as the
                        // user's row above.
                        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start, modifier = Modifier.padding(top = 8.dp)) {
                            Icon(painter = painterResource(id = R.drawable.baseline_chat_bubble_outline_24), contentDescription = "teams", tint = MaterialTheme.colorScheme.primary)
                            Text(text = "Teams Chat", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Normal,fontSize = integerResource(id = R.integer.alert_button_font_size).sp, fontFamily = gskPrecisionFontFamily, textDecoration = TextDecoration.Underline, modifier = Modifier
                                .clickable {
                                    context.openTeams(mgEmail, description)
                                }
                                .padding(start = 16.dp), textAlign = TextAlign.Center, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                    }
                }

                // The department is shown as plain text with no click action, and only when it is
                // non-null.
                user.department?.let {
                    Text(text = "Department", color = MaterialTheme.colorScheme.outlineVariant, modifier = Modifier.padding(top = 24.dp), fontSize = 12.sp)
                    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start, modifier = Modifier.padding(top = 8.dp)) {
                        Icon(painter = painterResource(id = R.drawable.outline_business_center_24), contentDescription = "department", tint = MaterialTheme.colorScheme.primary)
                        Text(text = it, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Normal,fontSize = integerResource(id = R.integer.alert_button_font_size).sp, fontFamily = gskPrecisionFontFamily, modifier = Modifier.padding(start = 16.dp), textAlign = TextAlign.Center, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }

                // The organisation section follows the same rule as the department: it is drawn
                // only when non-null and is not clickable.
                user.organisation?.let {
                    Text(text = "Organization", color = MaterialTheme.colorScheme.outlineVariant, modifier = Modifier.padding(top = 24.dp), fontSize = 12.sp)
                    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start, modifier = Modifier.padding(top = 8.dp)) {
                        Icon(painter = painterResource(id = R.drawable.outline_business_24), contentDescription = "organization", tint = MaterialTheme.colorScheme.primary)
                        Text(text = it, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Normal,fontSize = integerResource(id = R.integer.alert_button_font_size).sp, fontFamily = gskPrecisionFontFamily, modifier = Modifier.padding(start = 16.dp), textAlign = TextAlign.Center, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
            }
    }
}

/**
 * ACTION_SENDTO with a mailto URI limits the handlers to mail apps, and the chooser titled "Email"
 * lets the user pick one. The address is put into the URI without encoding.
 */
fun Context.sendMail(to: String, subject: String) {
    try {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$to"))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        startActivity(Intent.createChooser(intent, "Email"))

    } catch (e: java.lang.Exception) {
        // Any failure to start the activity, such as no app handling the intent, is printed to
        // standard output and swallowed. The user sees no message.
        println(e.localizedMessage)
    } catch (t: Throwable) {
        // This second catch also covers Throwables that are not Exceptions, so nothing thrown here
        // reaches the caller.
        println(t.localizedMessage)
    }
}

/**
 * Builds a msteams-scheme chat URI with the address in the users parameter and the subject in
 * topicName. Only the subject is encoded; for example, "Leave request" becomes "Leave%20request".
 * The address is inserted as given.
 */
fun Context.openTeams(to: String, subject: String) {
    try {
        // No chooser is used, so the intent goes straight to whichever app handles the msteams
        // scheme. If no such app is installed, the exception is caught below.
        startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("msteams://teams.microsoft.com/l/chat/0/0?users=$to&topicName=${Uri.encode(subject)}"))
        )
    } catch (e: java.lang.Exception) {
        // As in sendMail, errors are only printed and never shown to the user.
        println(e.localizedMessage)
    } catch (t: Throwable) {
        println(t.localizedMessage)
    }
}
