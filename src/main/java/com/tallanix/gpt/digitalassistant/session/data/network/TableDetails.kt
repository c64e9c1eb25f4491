/*
 * A serializable table of column descriptions and rows, where each row is a string-to-string map.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import java.io.Serializable
import java.util.HashMap

data class TableDetails(
    val columns: List<Columns>,
    val rows: List<HashMap<String, String>>
): Serializable
