/*
 * Pairs a column header label with the name of a field.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import java.io.Serializable

data class Columns(val header: String, val field: String): Serializable
