/*
 * Holds a list of Compliance items plus three pairs of counts and direct counts, each defaulting
 * to zero.
 */
package com.tallanix.gpt.digitalassistant.ui.widgets.mylearning

import com.tallanix.gpt.digitalassistant.session.data.network.Compliance

data class MyLearningWidgetData(
    val items: List<Compliance>,
    val countM: Int = 0,
    val directCountM: Int = 0,
    val countR: Int = 0,
    val directCountR: Int = 0,
    val countO: Int = 0,
    val directCountO: Int = 0
)
