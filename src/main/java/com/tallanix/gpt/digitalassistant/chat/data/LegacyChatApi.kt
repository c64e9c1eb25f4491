/*
 * Declares a type that extends ChatApi and adds no members of its own.
 */
package com.tallanix.gpt.digitalassistant.chat.data

interface LegacyChatApi : ChatApi
