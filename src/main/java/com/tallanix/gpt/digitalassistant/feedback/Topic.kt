/*
 * Topic as returned by GetTopics; description may be null rather than empty, so check it before
 * iterating.
 */
package com.tallanix.gpt.digitalassistant.feedback

import java.io.Serializable

data class Topic (
    val id: Int,
    val type: String,
    val name: String,
    val description: List<SubTopic>?,
    val priority: Int,
) : Serializable
