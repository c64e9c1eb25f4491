/*
 * Lists the app's tab destinations as a sealed class of singletons, each pairing a string
 * resource, an icon drawable and a navigation route string taken from Route.
 */
package com.tallanix.gpt.digitalassistant.ui.screens

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.Route

sealed class Screen(
    @StringRes val nameRes: Int,
    @DrawableRes val icon: Int,
    val route: String,
) {
    data object Chat : Screen(R.string.tab_chat, R.drawable.chat_tab, Route.Chat.Root.value)

    data object Documents :
        Screen(R.string.tab_docs, R.drawable.documents_tab, Route.Documents.value)

    data object Translate :
        Screen(R.string.tab_translate, R.drawable.translate_tab, Route.Translate.Root.value)

    data object Settings :
        Screen(R.string.tab_settings, R.drawable.settings_tab, Route.Settings.value)

    /**
     * This tab's route is the Tasks entry inside the TasksAndApprovals route group.
     */
    data object TasksAndApprovals :
        Screen(
            R.string.tab_tasks_approvals,
            R.drawable.tasks_tab,
            Route.TasksAndApprovals.Tasks.value,
        )
}
