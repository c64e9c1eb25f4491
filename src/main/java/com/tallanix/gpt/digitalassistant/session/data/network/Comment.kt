/*
 * Holds a comment's text with its author and date strings.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import java.io.Serializable

data class Comment (
    val date: String,
    val author: String,
    val comment: String
) : Serializable
