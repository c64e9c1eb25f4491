/*
 * Shows the tasks-and-approvals screen for one back stack entry, using the tab argument and a
 * one-shot cache refresh flag kept in that entry's saved state. Only an active or expired session
 * renders the screen, and a null or any other session shows a loading view. Callbacks map tab
 * changes and item taps to navigation, and each one limits the back stack with popUpTo.
 */
package com.tallanix.gpt.digitalassistant

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

import com.tallanix.gpt.digitalassistant.session.Session
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
import com.tallanix.gpt.digitalassistant.tasks.TasksAndApprovalsScreen

internal class MainActivityTasksAndApprovals(
    private val auth: State<Session?>,
    private val activity: MainActivity,
    private val innerPadding: PaddingValues,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // If the arguments or the tab argument are missing, the tab falls back to tasks.
        val selectedTab = backStackEntry.arguments?.getString("selected_tab") ?: "tasks"
        // The flag is read from saved state rather than from the route arguments, so another
        // destination can set it on this entry; an absent value means no refresh.
        val forceCacheRefresh = backStackEntry.savedStateHandle.get<Boolean>(Route.PARAM_FORCE_CACHE_REFRESH) ?: false

        if (auth.value is Session.Active || auth.value is Session.Expired) {
            TasksAndApprovalsScreen(
                tab = selectedTab,
                onTabSelected = { tab ->
                    activity.navController.navigate("tasksAndApprovals/${tab}") {
                        // Inclusive popping also removes the root entry, so repeated tab switches
                        // replace it rather than stacking one entry per switch.
                        this.popUpTo(Route.TasksAndApprovals.Root.value) {
                            this.inclusive = true
                        }
                    }
                },
                invalidate = forceCacheRefresh to {
                    // Pairs the flag with a callback that removes it from this entry's saved state,
                    // so later reads of this entry fall back to false.
                    backStackEntry.savedStateHandle.remove<Boolean>(Route.PARAM_FORCE_CACHE_REFRESH)
                },
                openApprovalDetails = { approval ->
                    if (approval.systemId == SystemId.SAIL_POINT_CERT) {
                        // SAIL_POINT_CERT approvals open the group details route, and every other
                        // system id opens the single approval details route.
                        activity.navController.navigate(Route.TasksAndApprovals.ApprovalGroupDetails(approval).value) {
                            // Without inclusive, the approvals list stays on the stack beneath the
                            // details, so Back returns to it.
                            this.popUpTo(Route.TasksAndApprovals.Approvals().value)
                        }
                    } else {
                        activity.navController.navigate(Route.TasksAndApprovals.ApprovalDetails(approval).value) {
                            this.popUpTo(Route.TasksAndApprovals.Approvals().value)
                        }
                    }
                },
                openTaskDetails = { compliance ->
                    activity.navController.navigate(Route.TasksAndApprovals.TaskDetails(compliance).value) {
                        // This likewise keeps the tasks list beneath the opened task details.
                        this.popUpTo(Route.TasksAndApprovals.Tasks.value)
                    }
                },
            )
        } else {
            LoadingView(paddingValues = innerPadding)
        }
    }
}
