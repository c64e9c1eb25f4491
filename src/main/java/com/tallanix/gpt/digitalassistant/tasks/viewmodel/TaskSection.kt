/*
 * Wraps one person's compliance tasks and exposes filtered views of them: tasks from other
 * systems, plus three training groups split by system id and metadata type. Every property is a
 * getter, so each access refilters the list.
 */
package com.tallanix.gpt.digitalassistant.tasks.viewmodel

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.session.data.network.Compliance
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId

class TaskSection(private val mudId: String,
                  private val list: List<Compliance>,
                  val isMySection: Boolean) {

    val size get() = list.size
    val icon get() = if (isMySection) R.drawable.person_fill else R.drawable.person_2_fill

    /**
     * Falls back to the id when the list is empty, since there is no first entry to take a name
     * from.
     */
    val name get() = list.firstOrNull()?.name ?: mudId

    val otherSystemTasks get() = list.filter {
        it.systemId != SystemId.MY_LEARNING_RO && it.systemId != SystemId.MY_LEARNING
    }.sortedWith(Comparator<Compliance> { task1, _ ->
        if (task1.systemId == SystemId.MY_LEARNING) 0 else -1
    })

    /**
     * Entries with null metadata never match, because null does not equal the type string.
     */
    val mandatoryTrainings get() = list.filter {
        it.systemId == SystemId.MY_LEARNING && it.metadata?.get("type") == "MANDATORY"
    }

    val optionalTrainings get() = list.filter {
        it.systemId == SystemId.MY_LEARNING_RO && it.metadata?.get("type") == "OPTIONAL"
    }

    val requiredTrainings get() = list.filter {
        it.systemId == SystemId.MY_LEARNING_RO && it.metadata?.get("type") == "REQUIRED"
    }

    val id get() = mudId
}
