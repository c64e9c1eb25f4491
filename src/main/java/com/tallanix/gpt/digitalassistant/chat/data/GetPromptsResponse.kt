/*
 * Wraps a list of Prompt values in a single response object.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class GetPromptsResponse(val prompts: List<Prompt>)
