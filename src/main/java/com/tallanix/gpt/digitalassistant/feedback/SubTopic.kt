/*
 * One text-and-link entry in a Topic's description list, Serializable along with Topic.
 */
package com.tallanix.gpt.digitalassistant.feedback

import java.io.Serializable

data class SubTopic (
    val text: String,
    val link: String,
) : Serializable
