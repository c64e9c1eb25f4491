/*
 * Builds the activity's top-level Material 3 Scaffold. The bottom bar and body come from
 * MainActivityBottomBar and MainActivityContent, which are built from the shared session, back
 * stack entry, assistant message and current tab states. The states themselves are passed down
 * rather than their values, so each child reads them where it needs them.
 */
package com.tallanix.gpt.digitalassistant

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material.navigation.BottomSheetNavigator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.AssistantMessage
import com.tallanix.gpt.digitalassistant.session.Session

internal class MainActivityScaffoldContent(
    private val auth: State<Session?>,
    private val activity: MainActivity,
    private val backStackEntry: State<NavBackStackEntry?>,
    private val bottomSheetNavigator: BottomSheetNavigator,
    private val assistantMessage: State<AssistantMessage?>,
    private val currentTab: State<String?>
) {
    @Composable
    operator fun invoke() {
        // Content window insets are all zero, so the padding given to the content covers only the
        // scaffold's bars and not the system bars.
        Scaffold(
            bottomBar = MainActivityBottomBar(auth, activity, backStackEntry),
            contentWindowInsets = WindowInsets(
                left = 0,
                top = 0,
                right = 0,
                bottom = 0
            ),
            content = MainActivityContent(bottomSheetNavigator,auth,activity,assistantMessage,currentTab)
        )
    }
}
