/*
 * Shows the help centre: a list of help topics fetched through a Koin-provided view model, with a
 * back button in the top bar. Topics and the loading flag are observed from LiveData, and the
 * fetch is started once the screen enters composition. If there are no topics it shows a centred
 * message, otherwise a list. Tapping a topic stores it in the current back stack entry's saved
 * state and then navigates to the topic screen. While loading, a full-screen overlay with a
 * spinner is drawn on top of the content.
 */
package com.tallanix.gpt.digitalassistant.ui.screens.help.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.Route
import com.tallanix.gpt.digitalassistant.ui.screens.help.viewModel.HelpCenterViewModel
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import com.tallanix.gpt.digitalassistant.views.TopAppBar
import org.koin.androidx.compose.koinViewModel

/**
 * The NavController serves both the back button (pop) and forward navigation to the topic screen.
 */
@Composable
fun HelpCenterScreen(
    navController: NavController,
) {
    val context = LocalContext.current
    // Resolved through Koin against the composition's ViewModel store owner, so recompositions get
    // the same instance.
    val viewModel: HelpCenterViewModel = koinViewModel<HelpCenterViewModel>()
    // Starts as an empty list until the LiveData emits, so the empty-state text is what the first
    // frames show.
    val topics by viewModel.topics.observeAsState(emptyList())
    val loading by viewModel.isLoading.observeAsState(false)
    // The Unit key never changes, so the fetch runs when the screen enters composition and is not
    // repeated on recomposition.
    LaunchedEffect(Unit) {
        viewModel.getTopics()
    }

    Scaffold(
        modifier = Modifier,
        topBar = {
            TopAppBar(
                title = stringResource(R.string.title_help_center),
                enableBack = true,
                onBackClicked = { navController.popBackStack() }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { innerPadding ->

        if (topics.isEmpty()) {
            Text(
                modifier = Modifier.padding(innerPadding).fillMaxSize().wrapContentHeight(),
                text = "You do not have any help topics at the moment.",
                fontFamily = gskPrecisionFontFamily,
                textAlign = TextAlign.Center
            )
        } else {
            // Inner padding keeps the list clear of the top bar, and the extra start/end insets
            // come from integer resources read as dp.
            HelpCenterLazyList(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize()
                    .padding(
                        start = integerResource(R.integer.inset_start).dp,
                        end = integerResource(R.integer.inset_end).dp,
                    ),
                topics = topics,
                onClick = {
                    navController.currentBackStackEntry?.savedStateHandle?.set(
                        "selected_topic",
                        it
                    )
                    navController.navigate(Route.HelpCenterTopic.value)
                }
            )
        }

        // Placed after the content in the same Scaffold body, so the overlay is drawn over the
        // list or the message.
        if (loading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    // Consumes touches so the content underneath can't be used while loading
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {}
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The size is an integer resource read as dp, and the inner padding is applied
                // inside that width.
                CircularProgressIndicator(
                    modifier = Modifier
                        .width(integerResource(R.integer.loader_size).dp)
                        .padding(innerPadding),
                    color = MaterialTheme.colorScheme.secondary,
                    trackColor = MaterialTheme.colorScheme.surfaceVariant,
                )
            }
        }
    }
}
