/*
 * Declares the path segment used for prompt library bookmark endpoints.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

const val ENDPOINT_PROMPTS_LIBRARY_BOOKMARKS = "prompts"
