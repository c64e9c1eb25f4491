/*
 * One leave day; date, weekday and unit total stay plain strings.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import java.io.Serializable

data class LeaveDetail(
    val date: String,
    val day_of_the_week: String,
    val total_units: String
) : Serializable
