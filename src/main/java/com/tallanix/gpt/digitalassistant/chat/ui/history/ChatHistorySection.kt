/*
 * Lists every header a chat history can be grouped under: pinned chats, fixed relative days, and
 * counted days, weeks or months ago.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

sealed class ChatHistorySection {
    data object Pinned : ChatHistorySection()
    data object Today : ChatHistorySection()
    data object Yesterday : ChatHistorySection()
    data class DaysAgo(val days: Int) : ChatHistorySection()
    data class WeeksAgo(val weeks: Int) : ChatHistorySection()
    data class MonthsAgo(val months: Int) : ChatHistorySection()
    data object MoreThanAYear: ChatHistorySection()
}
