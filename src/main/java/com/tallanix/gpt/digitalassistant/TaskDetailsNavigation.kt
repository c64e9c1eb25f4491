/*
 * Navigates to a compliance task's details route and pops the back stack down to the tasks list,
 * which stays below it.
 */
package com.tallanix.gpt.digitalassistant

import com.tallanix.gpt.digitalassistant.session.data.network.Compliance

fun MainActivity.navigateToTaskDetails(task: Compliance) {
    navController.navigate(Route.TasksAndApprovals.TaskDetails(task).value) {
        popUpTo(Route.TasksAndApprovals.Tasks.value)
    }
}
