/*
 * Shared preference key under which the pin-saving use cases store pins.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

const val KEY_PINNED_TRANSLATIONS_ENDPOINT = "chats"
