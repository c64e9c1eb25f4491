/*
 * Holds checkbox text, the part shown as a link, and its target.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import java.io.Serializable

data class CheckboxDetails(val fullText: String, val linkText: String, val link: String) : Serializable
