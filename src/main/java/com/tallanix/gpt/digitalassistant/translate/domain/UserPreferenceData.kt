/*
 * Holds a user's pins, likes and bookmarks as nullable string lists.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

data class UserPreferenceData(
    val pins: List<String>? = null,
    var likes: MutableList<String>? = null,
    var bookmarks: MutableList<String>? = null
)
