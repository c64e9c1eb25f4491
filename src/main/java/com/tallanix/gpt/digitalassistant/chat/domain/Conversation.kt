/*
 * Holds a chat's id, its title and the time it was last asked.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import java.util.Date

data class Conversation(
  val chatId: String,
  val title: String,
  val lastAskTimestamp: Date,
)
