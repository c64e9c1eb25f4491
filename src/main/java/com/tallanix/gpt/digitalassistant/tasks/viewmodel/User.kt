/*
 * Pairs a mudId with a display name for the user filter.
 */
package com.tallanix.gpt.digitalassistant.tasks.viewmodel

data class User(
    val mudId: String,
    val name: String
)
