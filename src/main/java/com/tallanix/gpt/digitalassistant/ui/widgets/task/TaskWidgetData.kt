/*
 * Holds a list of compliance items together with a count.
 */
package com.tallanix.gpt.digitalassistant.ui.widgets.task

import com.tallanix.gpt.digitalassistant.session.data.network.Compliance

data class TaskWidgetData(
    val items: List<Compliance>,
    val count: Int,
)
