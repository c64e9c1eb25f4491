/*
 * Draws the bottom navigation bar with five fixed tabs. It highlights the tab whose first route
 * segment matches the current route and reports clicks through onTabSelected with that tab's full
 * route. The bar renders nothing on the login and walkthrough routes. All labels share one font
 * size, and each overflowing label layout shrinks that size for every tab at once.
 */
package com.tallanix.gpt.digitalassistant.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallanix.gpt.digitalassistant.Route
import com.tallanix.gpt.digitalassistant.ui.theme.selectedTabColor

@Composable
fun GigiTabBar(
    currentRoute: String,
    onTabSelected: (route: String) -> Unit
) {

    val items = listOf<Screen>(
        Screen.Chat,
        Screen.Translate,
        Screen.Documents,
        Screen.TasksAndApprovals,
        Screen.Settings
    )

    // Only the text before the first slash is compared, so a route such as "x/detail" selects the
    // tab whose route also starts with "x".
    val currentRouteRoot = currentRoute.split("/").first()

    // Don't show on the login and walkthrough screens
    if (currentRoute == Route.Login.value ||
        currentRoute == Route.Chat.Walkthrough.value) return

    NavigationBar(
        containerColor = MaterialTheme.colorScheme.background,
        contentColor = MaterialTheme.colorScheme.onBackground
    ) {
        // Shared label size, shrunk when a label doesn't fit
        val labelSize = remember<MutableState<TextUnit>> { mutableStateOf(12.sp) }

        items.forEach { screen ->
            val selected = currentRouteRoot == screen.route.split("/").first()
            // Keyed on onTabSelected and screen, so each tab keeps the same click lambda across
            // recompositions until the callback or screen changes.
            val onTabClick = remember(onTabSelected, screen) {
                { onTabSelected(screen.route) }
            }

            NavigationBarItem(
                selected = selected,
                onClick = { onTabClick() },
                icon = {
                    Icon(
                        painter = painterResource(screen.icon),
                        contentDescription = stringResource(screen.nameRes),
                        modifier = Modifier.size(24.dp),
                        tint = if (selected) selectedTabColor(MaterialTheme.colorScheme) else MaterialTheme.colorScheme.onBackground
                    )
                },
                label = {
                    Text(
                        text = stringResource(screen.nameRes),
                        fontSize = labelSize.value,
                        maxLines = 1,
                        color = if (selected) selectedTabColor(MaterialTheme.colorScheme) else MaterialTheme.colorScheme.onBackground,
                        onTextLayout = { result ->
                            if (result.hasVisualOverflow) {
                                // For example, 12.sp becomes 10.8.sp, then 9.72.sp on the next
                                // overflow. Because labelSize is shared state, the write
                                // recomposes all labels at the smaller size, not just the one that
                                // overflowed.
                                labelSize.value = labelSize.value * 0.9f
                            }
                        }
                    )
                }
            )
        }
    }
}

@Preview
@Composable
fun GigiTabBarPreview() {
    // Uses the "documents" route so the preview shows a tab other than the first one selected.
    GigiTabBar(
        currentRoute = "documents",
        onTabSelected = {}
    )
}
