/*
 * Shows the chat walkthrough once the session is active or expired, and a loading view otherwise.
 * Each walkthrough choice becomes a tab switch through the activity's selectTab with the matching
 * route. Skipping starts a new chat in QA mode, using the same route builder as a chosen chat
 * mode.
 */
package com.tallanix.gpt.digitalassistant

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

import com.tallanix.gpt.digitalassistant.chat.ui.onboarding.ChatWalkthroughScreen
import com.tallanix.gpt.digitalassistant.session.Session

internal class MainActivityWalkthrough(
    private val auth: State<Session?>,
    private val activity: MainActivity,
    private val innerPadding: PaddingValues,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A null or any other session value falls through to the loading view.
        if (auth.value is Session.Active || auth.value is Session.Expired) {
            // Opening a feature news item takes three ordered steps: select the Settings tab,
            // navigate to news updates, then store the news under selected_news in the current
            // entry's saved state before navigating to news details. Storing after the first
            // navigate puts the value on the news updates entry rather than on Settings, and
            // storing before the second navigate leaves it on the entry directly beneath news
            // details.
            ChatWalkthroughScreen(
                startChat = { mode ->
                    activity.selectTab(
                        navController = activity.navController,
                        mainViewModel = activity.mainViewModel,
                        route = Route.Chat.New.route(mode)
                    )
                },
                openDocuments = {
                    activity.selectTab(
                        navController = activity.navController,
                        mainViewModel = activity.mainViewModel,
                        route = Route.Documents.value
                    )
                },
                openTranslate = {
                    activity.selectTab(
                        navController = activity.navController,
                        mainViewModel = activity.mainViewModel,
                        route = Route.Translate.Root.value
                    )
                },
                openTasks = {
                    activity.selectTab(
                        navController = activity.navController,
                        mainViewModel = activity.mainViewModel,
                        route = Route.TasksAndApprovals.Tasks.value
                    )
                },
                openApproval = {
                    activity.selectTab(
                        navController = activity.navController,
                        mainViewModel = activity.mainViewModel,
                        route = Route.TasksAndApprovals.Approvals().value
                    )
                },
                onSkip = {
                    activity.selectTab(
                        navController = activity.navController,
                        mainViewModel = activity.mainViewModel,
                        route = Route.Chat.New.route("QA")
                    )
                },
                openFeaturesNews = { news ->
                    activity.selectTab(
                        navController = activity.navController,
                        mainViewModel = activity.mainViewModel,
                        route = Route.Settings.value
                    )

                    activity.navController.navigate(Route.NewsUpdates.value)
                    activity.navController.currentBackStackEntry
                        ?.savedStateHandle
                        ?.set(
                            key = "selected_news",
                            value = news
                        )
                    activity.navController.navigate(Route.NewsDetails.value)
                }
            )
        } else {
            // This uses the activity's inner padding and stays until the observed session becomes
            // active or expired, so no walkthrough callback can fire meanwhile.
            LoadingView(paddingValues = innerPadding)
        }
    }
}
