/*
 * Declares the path segment used for pinned translation endpoints.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

const val ENDPOINT_PINNED_TRANSLATIONS = "chats"
