/*
 * A link pairing the text to show with its target.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import java.io.Serializable

data class LinkDetails(
    val display: String,
    val link: String
) : Serializable
