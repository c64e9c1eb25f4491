/*
 * Builds the chat onboarding screen as one scrollable column: a skip button, an optional featured
 * news card, a heading, and six feature cards. The screen gets its view model from Koin and asks
 * it to fetch news and set up chat data once. It then observes featuredNews as Compose state, so
 * the news card appears only after a non-null value arrives. Cards are drawn by two private
 * composables that receive only resource ids or a News object plus a click lambda, leaving all
 * navigation to the caller's callbacks. A preview renders the screen with no-op callbacks.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.onboarding

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.news.model.News
import com.tallanix.gpt.digitalassistant.news.view.newsIconDrawable
import com.tallanix.gpt.digitalassistant.ui.theme.featuredNewsSectionContainerColor
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import org.koin.androidx.compose.koinViewModel

/**
 * Takes one callback per destination. QA and Writing both go through startChat with a mode string,
 * the other four features have their own parameterless callbacks, and openFeaturesNews receives
 * the tapped News item.
 */
@Composable
fun ChatWalkthroughScreen(
    startChat: (String) -> Unit,
    openDocuments: () -> Unit,
    openTranslate: () -> Unit,
    openTasks: () -> Unit,
    openApproval: () -> Unit,
    onSkip: () -> Unit,
    openFeaturesNews: (News) -> Unit
) {
    // The view model is resolved through Koin and retained by the enclosing ViewModelStoreOwner,
    // so recompositions reuse the same instance and its LiveData.
    val viewModel = koinViewModel<ChatWalkthroughViewModel>()
    // observeAsState yields null until the LiveData emits, and every later emission triggers a
    // recomposition that reads the new value.
    val newsItem by viewModel.featuredNews.observeAsState()

    // Keyed on Unit, this effect runs once when the screen enters composition, not on
    // recomposition. The two calls run in this order inside one coroutine. If the activity is
    // recreated, the composition is rebuilt and the effect runs again.
    LaunchedEffect(Unit) {
        viewModel.fetchNews()
        viewModel.initializeChatData()
    }
    // innerPadding goes on the inner Column rather than the Box, so the background and scroll
    // container span the full area while the content stays clear of the insets Scaffold reports.
    Scaffold { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.TopStart,
        ) {

            // Inside a vertically scrolling parent the height is unbounded, so this Column takes
            // its content's height. That lets the whole list, including the news card, scroll on
            // short screens.
            Column(
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.Center)
                    .padding(innerPadding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                // Arrangement.End pushes the single skip button to the trailing edge of a
                // full-width row.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = integerResource(R.integer.padding_16).dp,
                            vertical = integerResource(R.integer.padding).dp
                        ),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // onSkip is passed straight through; the screen keeps no state of its own
                    // about skipping.
                    TextButton(onClick = onSkip) {
                        Text(
                            text = stringResource(R.string.title_skip),
                            color = MaterialTheme.colorScheme.onSurface
                        )
                    }
                }
                // The news card is composed only while newsItem is non-null. Before the first
                // emission, or whenever the value is null, the heading moves up to sit under the
                // skip row.
                newsItem?.let {
                    FeaturedNewsSection(
                        modifier = Modifier.padding(integerResource(R.integer.padding_16).dp),
                        news = it,
                        onNewsClick = openFeaturesNews
                    )
                }
                // The heading's font size comes from an integer resource converted to sp, so it
                // can be tuned per configuration without code changes.
                Text(
                    text = stringResource(R.string.chat_walktrough_title),
                    modifier = Modifier
                        .padding(horizontal = integerResource(R.integer.padding_16).dp)
                        .fillMaxWidth(),
                    fontSize = integerResource(R.integer.font_size_21).sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = gskPrecisionFontFamily,
                )
                // Only this first card has top padding. Each later card omits it and relies on the
                // previous card's bottom padding for the gap between them.
                WalkthroughSection(
                    modifier = Modifier.padding(
                        start = integerResource(R.integer.padding_16).dp,
                        top = integerResource(R.integer.padding_16).dp,
                        end = integerResource(R.integer.padding_16).dp,
                        bottom = integerResource(R.integer.padding).dp
                    ),
                    title = R.string.chat_walkthrough_qa_mode_title,
                    icon = R.drawable.ic_local_library,
                    description = R.string.chat_walkthrough_qa_mode_details,
                    onClick = { startChat("QA") },
                )
                // Writing uses the same startChat callback as QA and differs only by its literal
                // mode string. Whatever handles startChat must recognise exactly "QA" and
                // "Writing".
                WalkthroughSection(
                    modifier = Modifier.padding(
                        start = integerResource(R.integer.padding_16).dp,
                        end = integerResource(R.integer.padding_16).dp,
                        bottom = integerResource(R.integer.padding).dp
                    ),
                    title = R.string.chat_walkthrough_writing_mode_title,
                    icon = R.drawable.ic_format_quote,
                    description = R.string.chat_walkthrough_writing_mode_details,
                    onClick = { startChat("Writing") },
                )
                // Translate, documents, tasks and approvals each call their own callback directly
                // instead of passing a mode string.
                WalkthroughSection(
                    modifier = Modifier.padding(
                        start = integerResource(R.integer.padding_16).dp,
                        end = integerResource(R.integer.padding_16).dp,
                        bottom = integerResource(R.integer.padding).dp
                    ),
                    title = R.string.chat_walkthrough_translate_mode_title,
                    icon = R.drawable.translate_tab,
                    description = R.string.chat_walkthrough_translate_mode_details,
                    onClick = openTranslate,
                )
                WalkthroughSection(
                    modifier = Modifier.padding(
                        start = integerResource(R.integer.padding_16).dp,
                        end = integerResource(R.integer.padding_16).dp,
                        bottom = integerResource(R.integer.padding).dp
                    ),
                    title = R.string.chat_walkthrough_documents_mode_title,
                    icon = R.drawable.ic_file,
                    description = R.string.chat_walkthrough_documents_mode_details,
                    onClick = openDocuments,
                )
                WalkthroughSection(
                    modifier = Modifier.padding(
                        start = integerResource(R.integer.padding_16).dp,
                        end = integerResource(R.integer.padding_16).dp,
                        bottom = integerResource(R.integer.padding).dp
                    ),
                    title = R.string.chat_walkthrough_tasks_mode_title,
                    icon = R.drawable.tasks_tab,
                    description = R.string.chat_walkthrough_tasks_mode_details,
                    onClick = openTasks,
                )
                // The last card uses the larger padding_24 bottom value, leaving extra space at
                // the end of the scroll.
                WalkthroughSection(
                    modifier = Modifier.padding(
                        start = integerResource(R.integer.padding_16).dp,
                        end = integerResource(R.integer.padding_16).dp,
                        bottom = integerResource(R.integer.padding_24).dp
                    ),
                    title = R.string.chat_walkthrough_approval_mode_title,
                    icon = R.drawable.approvals_tab,
                    description = R.string.chat_walkthrough_approval_mode_details,
                    onClick = openApproval,
                )
            }
        }
    }
}

/**
 * Draws one bordered, elevated card with an icon and bold title in a row, followed by a
 * description. The whole card surface is clickable, and the title string is used both as visible
 * text and as the icon's content description.
 */
@Composable
private fun WalkthroughSection(
    modifier: Modifier,
    @StringRes title: Int,
    @DrawableRes icon: Int,
    @StringRes description: Int,
    onClick: () -> Unit,
) {
    // clickable is chained after the caller's padding, so the outer padding stays outside the
    // touch target and only the card area itself reacts to taps.
    Card(
        modifier = modifier.clickable {
            onClick.invoke()
        },
        colors = CardDefaults.cardColors(MaterialTheme.colorScheme.background),
        elevation = CardDefaults.cardElevation(3.dp),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = integerResource(R.integer.padding_16).dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    modifier = Modifier,
                    painter = painterResource(icon),
                    contentDescription = stringResource(title)
                )
                // The title size is a literal 16.sp, while the description below reads size_16
                // from resources; changing one does not change the other.
                Text(
                    text = stringResource(title),
                    modifier = Modifier.padding(start = integerResource(R.integer.padding_16).dp),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = gskPrecisionFontFamily,
                )
            }
            Text(
                text = stringResource(description),
                fontSize = integerResource(R.integer.size_16).sp,
                fontFamily = gskPrecisionFontFamily,
            )
        }
    }
}

/**
 * Draws the featured news card: a fixed label, an icon picked by newsIconDrawable from news.icon,
 * then the title and subtitle when present. Tapping anywhere hands back the same News the card was
 * composed with.
 */
@Composable
private fun FeaturedNewsSection(
    modifier: Modifier,
    news: News,
    onNewsClick: (News) -> Unit,
) {
    // The container colour is computed by featuredNewsSectionContainerColor from the current
    // colour scheme, so it follows theme changes, unlike the fixed text colours below.
    Card(
        modifier = modifier.clickable {
            onNewsClick.invoke(news)
        },
        colors = CardDefaults.cardColors(featuredNewsSectionContainerColor(MaterialTheme.colorScheme)),
        elevation = CardDefaults.cardElevation(3.dp),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
    ) {
        Column(
            modifier = Modifier.padding(integerResource(R.integer.padding_16).dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The label and the icon tint at the row below use the same colour literal. They match
            // only because the literal is repeated in both places.
            Text(
                text = stringResource(R.string.chat_walktrough_news_feature),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = integerResource(R.integer.padding_16).dp),
                color = Color(0xFFF7855C),
                fontSize = integerResource(R.integer.size_16).sp,
                fontWeight = FontWeight.Bold,
                fontFamily = gskPrecisionFontFamily,
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = integerResource(R.integer.padding_16).dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon is drawn even when the title is null. In that case contentDescription
                // is null, and accessibility services treat the icon as decorative.
                Icon(
                    modifier = Modifier,
                    painter = painterResource(newsIconDrawable(news.icon)),
                    contentDescription = news.title,
                    tint = Color(0xFFF7855C)
                )
                // When title is null, the row holds only the icon but keeps its bottom padding.
                news.title?.let {
                    Text(
                        text = it,
                        modifier = Modifier.padding(start = integerResource(R.integer.padding_16).dp),
                        color = Color.Black,
                        fontSize = integerResource(R.integer.size_16).sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = gskPrecisionFontFamily,
                    )
                }
            }
            // When subtitle is null, nothing follows the row, so the card ends with the row's
            // bottom padding inside the column padding.
            news.subtitle?.let {
                Text(
                    text = it,
                    color = Color.Black,
                    fontSize = integerResource(R.integer.size_16).sp,
                    fontFamily = gskPrecisionFontFamily,
                )
            }
        }
    }
}

@Preview(name = "ChatWalkthroughScreen", showBackground = true)
@Composable
fun ChatWalkthroughPreview() {
    // Every callback is a no-op lambda, so taps in the preview do nothing. The screen still
    // resolves its view model through Koin.
    ChatWalkthroughScreen(
        startChat = {},
        openDocuments = {},
        openTranslate = {},
        openTasks = {},
        openApproval = {},
        onSkip = {},
        openFeaturesNews = {}
    )
}
