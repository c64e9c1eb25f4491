/*
 * Groups a compliance list into one TaskSection per mudid and maps TrainingType values to string
 * resources. Within a section, the later stable sort wins, so tasks are ordered by systemId with
 * due date breaking ties. Sections of size 0 are dropped, then ranked by size and by belonging to
 * currentUserId.
 */
@file:JvmName("TasksFilterViewModelKt")

package com.tallanix.gpt.digitalassistant.tasks.viewmodel

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.session.data.network.Compliance

fun taskSectionMapper(tasks: List<Compliance>, currentUserId: String?): List<TaskSection> {
    val usersIds = tasks.map { it.mudid }.sorted().toHashSet()
    // compareValues orders null due dates and system ids before non-null ones.
    var sectionsMapping = usersIds.map { userId ->
        val userTasks =
            tasks.asSequence().filter { it.mudid == userId }
                .sortedWith { a, b -> compareValues(a.dueDate, b.dueDate) }
                .sortedWith { a, b -> compareValues(a.systemId, b.systemId) }
                .toList()

        return@map TaskSection(
            userId,
            userTasks,
            currentUserId == userId
        )
    }
    // Filter the blank Subheadings
    sectionsMapping = sectionsMapping.filter {
        it.size > 0
    }

    // sections are re-sorted by the size of data
    sectionsMapping = sectionsMapping.sortedWith { a, b ->
        if (a.size > b.size) {
            -1
        } else 0
    }

    // the current user's section is always at the top
    sectionsMapping = sectionsMapping.sortedWith { a, _ ->
        if (a.id == currentUserId) {
            -1
        } else 0
    }

    return sectionsMapping
}

fun TrainingType.displayLabel(): Int =
    when (this) {
        TrainingType.NONE -> R.string.none_training
        TrainingType.REQUIRED -> R.string.required_training
        TrainingType.OPTIONAL -> R.string.optional_training
        TrainingType.MANDATORY -> R.string.mandatory_training
    }
