/*
 * Draws the conversation screen's top bar as a Material 3 medium app bar. The title sits in the
 * centre, history and quota icons sit on the left and a new-chat icon sits on the right, and all
 * taps go through one onClick callback that carries a ConversationOptions value. Nothing is
 * remembered here: the caller supplies the scroll behavior and the collapsed flag, and that flag
 * picks both the title alignment and which text composable draws it.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MediumTopAppBar
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.views.AutoResizeText
import com.tallanix.gpt.digitalassistant.views.FontSizeRange

/**
 * isCollapsed is never read from scrollBehavior, so the title layout only switches when the caller
 * passes a value that tracks the bar's real state.
 */
@Composable
fun ConversationTopAppBar(
	title: String,
	showQuotaButton: Boolean,
	enableNewChat: Boolean,
	isCollapsed: Boolean = true,
	scrollBehavior: TopAppBarScrollBehavior,
	onClick: (ConversationOptions) -> Unit
) {
	// Container and scrolled-container colors are both the background, so the bar keeps one color
	// when content scrolls beneath it.
	val colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
		containerColor = MaterialTheme.colorScheme.background,
		scrolledContainerColor = MaterialTheme.colorScheme.background,
		titleContentColor = MaterialTheme.colorScheme.onBackground,
		actionIconContentColor = MaterialTheme.colorScheme.onBackground,
	)

	MediumTopAppBar(
		scrollBehavior = scrollBehavior,
		colors = colors,
		title = {
			// Center the title horizontally when collapsed
			Column(
				modifier = Modifier.fillMaxWidth(),
				verticalArrangement = Arrangement.Top,
				horizontalAlignment = if (isCollapsed) Alignment.CenterHorizontally else Alignment.Start
			) {
				// When collapsed, the title goes to AutoResizeText with a 12 to 28 sp font range
				// on one line and is centred by the Column.
				if (isCollapsed) {
					AutoResizeText(
						text = title,
						fontSizeRange = FontSizeRange(12.sp, 28.sp),
						maxLines = 1,
						overflow = TextOverflow.Ellipsis,
						textAlign = TextAlign.Left,
						fontWeight = FontWeight.Normal,
						style = MaterialTheme.typography.headlineMedium
					)
				} else {
					// When expanded, the title is start-aligned at a fixed 34 sp, which replaces
					// headlineMedium's own size, and it is cut with an ellipsis after one line.
					Text(
						text = title,
						fontSize = 34.sp,
						fontWeight = FontWeight.Normal,
						textAlign = TextAlign.Left,
						overflow = TextOverflow.Ellipsis,
						maxLines = 1,
						style = MaterialTheme.typography.headlineMedium
					)
				}
			}
		},
		navigationIcon = {
			Row(
				modifier = Modifier,
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.CenterVertically
			) {
				// Size is applied before padding, so the end padding is taken out of the icon's
				// sized box, and the drawn glyph shrinks by that amount.
				Icon(
					painter = painterResource(R.drawable.baseline_history_24),
					contentDescription = "History",
					modifier = Modifier
						.size(integerResource(R.integer.setting_row_icon_size).dp)
						.padding(end = integerResource(R.integer.padding).dp)
						.clickable {
							onClick(ConversationOptions.History)
						}
				)
				// Only show the quota button if quota is enabled
				if (showQuotaButton) {
					// The quota icon is left out of composition when hidden, so it reserves no
					// space.
					Icon(
						painter = painterResource(R.drawable.quota_icon),
						contentDescription = "Quota",
						modifier = Modifier
							.size(integerResource(R.integer.setting_row_icon_size).dp)
							.padding(end = integerResource(R.integer.padding).dp)
							.clickable {
								onClick(ConversationOptions.Quota)
							}
					)
				}
			}
		},
		actions = {
			Row(
				modifier = Modifier,
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.CenterVertically
			) {
				Icon(
					painter = painterResource(R.drawable.message_plus_outline),
					contentDescription = "New Instance",
					modifier = Modifier
						.size(integerResource(R.integer.setting_row_icon_size).dp)
						.padding(end = integerResource(R.integer.padding).dp)
						.clickable(enabled = enableNewChat) {
							onClick(ConversationOptions.NewChat)
						}
				)
			}
		}
	)
}

@Preview(showBackground = true)
@Composable
fun ConversationTopAppBarPreview() {
	val scrollBehavior =
		TopAppBarDefaults.exitUntilCollapsedScrollBehavior(rememberTopAppBarState())

	// The positional arguments show the quota icon, enable new chat and pass isCollapsed false, so
	// the preview draws the expanded 34 sp title.
	ConversationTopAppBar("Test", true, true, false, scrollBehavior, {})
}
