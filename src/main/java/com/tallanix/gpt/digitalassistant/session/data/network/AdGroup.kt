/*
 * Wraps a single string id as an immutable value.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

data class AdGroup(val id: String)
