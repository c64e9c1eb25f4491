/*
 * A numeric input with optional bounds; only its value is mutable.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import java.io.Serializable

data class InputInfo(
    val type: String,
    val name: String,
    var value: Int,
    val min: Int?,
    val max: Int?
) : Serializable
