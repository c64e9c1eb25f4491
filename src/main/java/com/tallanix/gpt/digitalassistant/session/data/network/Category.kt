/*
 * Holds a named category with integer min and max values.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

data class Category(
    val name: String,
    val min: Int,
    val max: Int
)
