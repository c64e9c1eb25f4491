/*
 * Describes one prompt, where likes, targetAudience and the bookmark and like flags are var for
 * in-place updates and isLiked defaults to false.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class Prompt(
    val id: Int,
    val title: String,
    val prompt: String,
    val promptDescription: String,
    val systemPrompt: String?,
    val userContext: String?,
    val type: String,
    var likes: Int,
    var targetAudience: List<String>,
    var isBookMarked: Boolean,
    var isLiked: Boolean = false
)
