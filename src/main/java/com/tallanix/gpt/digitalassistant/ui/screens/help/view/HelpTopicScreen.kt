/*
 * Shows one help topic as a list of resource links built from the topic's description entries,
 * followed by a free-text feedback form that submits through HelpCenterViewModel. The view model's
 * state drives the screen. The profile is fetched once on entry and supplies the name added to the
 * feedback subject. isLoading puts a touch-blocking spinner over the content. A true resetInput is
 * treated as a finished submission, so a success toast is shown and the screen pops itself off the
 * back stack. Focus is also dropped whenever the soft keyboard is closed.
 */
package com.tallanix.gpt.digitalassistant.ui.screens.help.view

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.conditional
import com.tallanix.gpt.digitalassistant.feedback.Topic
import com.tallanix.gpt.digitalassistant.session.Profile
import com.tallanix.gpt.digitalassistant.ui.screens.help.viewModel.HelpCenterViewModel
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import com.tallanix.gpt.digitalassistant.utils.KeyboardUtil
import com.tallanix.gpt.digitalassistant.utils.openLink
import com.tallanix.gpt.digitalassistant.views.SingleChoiceExpandableView
import com.tallanix.gpt.digitalassistant.views.SingleChoiceItem
import com.tallanix.gpt.digitalassistant.views.TopAppBar
import es.dmoral.toasty.Toasty
import org.koin.androidx.compose.koinViewModel

/**
 * Composable for one Topic: link list and feedback form, with navController used only to leave the
 * screen.
 */
@Composable
fun HelpTopicScreen(navController: NavController, topic: Topic) {

    val onBackground = MaterialTheme.colorScheme.onBackground
    val context = LocalContext.current


    val viewModel = koinViewModel<HelpCenterViewModel>()
    // Each description entry becomes one SingleChoiceItem holding its text and whether its link is
    // non-empty, so list positions match description positions one to one. A null description
    // gives an empty list, which replaces the whole screen body with a blank Text.
    val channels =   topic.description?.map { SingleChoiceItem(it.text ,it.link.isNotEmpty())}?:emptyList()
    // The typed feedback is held with remember, so it survives recomposition but is not saved
    // across a configuration change.
    var details by remember { mutableStateOf("") }
    // Both LiveData values start as false until the view model emits, so no spinner or success
    // handling happens on the first frame.
    val showProgress by viewModel.isLoading.observeAsState(false)
    val resetInput by viewModel.resetInput.observeAsState(false)
    val fetchFocusRequester = remember { FocusRequester() }
    val localFocusManager = LocalFocusManager.current
    // A null profile, or a profile with a null name, leaves the feedback subject as just the topic
    // name.
    val profile : Profile? by viewModel.profile.collectAsState()
    val isKeyboardOpen by KeyboardUtil.keyboardAsState()

    // Keyed on Unit, so the profile is requested once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.getProfile()
    }


    Scaffold(
        topBar = {
            TopAppBar(
                title = topic.name,
                enableBack = true,
                onBackClicked = {  navController.popBackStack() }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { innerPadding ->
        if (resetInput){
            // A true resetInput is taken as a completed addFeedback call: the success toast is
            // shown before the screen leaves.
            Toasty.success(
                context,
                context.getString(R.string.submitted_successfully),
                Toast.LENGTH_LONG,
                true
            ).show()
            // Leaves this screen after a successful submission, the same way the top bar's back
            // action does.
            navController.popBackStack()
        }
        // With no description entries the form is not shown either, so feedback can only be sent
        // for topics that have at least one resource.
        if (channels.isEmpty()){
            Text(text = "",
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                fontFamily = gskPrecisionFontFamily,
                textAlign = TextAlign.Center)

        }else{
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The selected index is used directly to look up topic.description, which relies
                // on channels being built from that same list in the same order. The entry's link
                // is then handed to openLink.
                SingleChoiceExpandableView(
                    modifier = Modifier.fillMaxWidth(),
                    startMargin = integerResource(R.integer.inset_start).dp,
                    bottomMargin = integerResource(R.integer.inset_end).dp,
                    endMargin = integerResource(R.integer.inset_end).dp,
                    label = stringResource(R.string.help_topic_resource_title),
                    initialOptions = channels,
                    painter = R.drawable.menu_book_24,
                    onSelected = { index ->
                        print("Selected Index = $index")
                        topic.description?.get(index)?.let { context.openLink(it.link) }
                    }
                )


                HorizontalDivider(
                    modifier = Modifier.padding(start = integerResource(R.integer.padding).dp,
                        end = integerResource(R.integer.padding).dp),
                    color = MaterialTheme.colorScheme.outlineVariant,
                )
                Text(
                    text = stringResource(R.string.feedback_give_details),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(integerResource(R.integer.padding).dp),
                    color = onBackground,
                    fontSize = integerResource(R.integer.subtopic_section_font_weight).sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = gskPrecisionFontFamily,
                    textAlign = TextAlign.Start
                )
                // The field holds a fixed height taken from resources, so long feedback stays
                // inside it. The Done action only clears focus and never submits.
                OutlinedTextField(
                    value = details,
                    onValueChange = { details = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(integerResource(R.integer.feedback_input_field_height).dp)
                        .padding(integerResource(R.integer.padding).dp)
                        .focusRequester(fetchFocusRequester),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = onBackground,
                        unfocusedBorderColor = onBackground,
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            localFocusManager.clearFocus()
                        }
                    )
                )
                Spacer(modifier = Modifier.height(integerResource(R.integer.padding).dp))
                // Any non-empty text, even a single space, counts as allowed. An empty field
                // disables the button and swaps the primary background for outlineVariant.
                val allow = details.isNotEmpty()

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(integerResource(R.integer.padding).dp)
                ) {

                    // Focus is cleared before submitting so the field loses focus while the
                    // request runs. For example, topic name "Login" with profile name "Sam" sends
                    // the subject "Login for Sam". Without a name the subject is "Login".
                    TextButton(
                        onClick = {
                            localFocusManager.clearFocus()
                            viewModel.addFeedback(topic.id,
                                topic.name + (profile?.name?.let { " for $it" } ?: ""),
                                details)
                        },
                        modifier = Modifier
                            .conditional(allow){
                                // The shadow is applied only while allow is true. It comes before
                                // background in the chain, so it is drawn beneath the coloured
                                // fill.
                                shadow(3.dp,
                                    shape = RoundedCornerShape(5.dp),
                                    ambientColor = onBackground,
                                    spotColor = onBackground)
                            }
                            .background(if (allow) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant)
                            .defaultMinSize(minHeight = 48.dp)
                            .fillMaxWidth(),
                        enabled = allow,
                        colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.onPrimary)
                    ) {
                        Text(
                            text = stringResource(R.string.submit),
                            style = TextStyle(
                                fontFamily = gskPrecisionFontFamily,
                                fontWeight = FontWeight.Bold,
                                fontSize = integerResource(R.integer.alert_button_font_size).sp
                            )
                        )
                    }
                }


            }
        }


        // Drawn after the form inside the same Scaffold body, so it covers the content. The
        // clickable with no indication and an empty handler absorbs taps. This stops a second
        // submit, or a link tap, while a request is loading.
        if (showProgress) {
            // Full screen blocker
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {}, // consume touch events
                contentAlignment = Alignment.Center,
            ) {

                // The inner padding is applied to the indicator itself, which centres it in the
                // area left free by the top bar.
                CircularProgressIndicator(
                    modifier = Modifier
                        .width(integerResource(R.integer.loader_size).dp)
                        .padding(innerPadding),
                    color = MaterialTheme.colorScheme.secondary,
                    trackColor = MaterialTheme.colorScheme.surfaceVariant,
                )
            }
        }

        // Runs on each recomposition while the keyboard is reported closed. When the keyboard is
        // dismissed some other way, such as the system back action, the text field therefore does
        // not keep focus.
        if(!isKeyboardOpen) {
            localFocusManager.clearFocus()
        }


    }
}
