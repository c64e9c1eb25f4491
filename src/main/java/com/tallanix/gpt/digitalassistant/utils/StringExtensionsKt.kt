/*
 * Helpers turn raw strings into display text through case changes, a plural suffix, a character
 * check and date formatting of ISO-8601 offset timestamps. The functions share no state and can be
 * called in any order.
 */
package com.tallanix.gpt.digitalassistant.utils

import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

fun String.capitalize(): String {
    return this.lowercase().replaceFirstChar { it.titlecase() }
}

fun String.formatDateInterval(isFieldglassTimesheet: Boolean): String {
    val parts = this.split(" - ")
    // Needs exactly one " - " separator, so "a - b - c" splits into three parts and comes back
    // unchanged.
    if (parts.size != 2) return this

    val (startDateStr, endDateStr) = parts

    val inputFormat = DateTimeFormatter.ISO_OFFSET_DATE_TIME

    // Define the output format using modern DateTimeFormatter
    val outputFormatter = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.getDefault())

    // Any parse failure prints the stack trace and returns the original string rather than
    // throwing.
    return try {
        // Parse start date using OffsetDateTime
        val startDate = OffsetDateTime.parse(startDateStr, inputFormat)
        // Parse end date using OffsetDateTime
        val endDate = OffsetDateTime.parse(endDateStr, inputFormat)

        // Format both dates using the formatter
        if (isFieldglassTimesheet) {
            val startFormat = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.getDefault())
            val endFormat = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.getDefault())

            // Each date keeps its own offset here, unlike formatDate, which converts to the system
            // zone.
            val formattedStartDate = startDate.format(startFormat)
            val formattedEndDate = endDate.format(endFormat)
            "$formattedStartDate - $formattedEndDate"
        } else {
            val formattedStartDate = startDate.format(outputFormatter)
            val formattedEndDate = endDate.format(outputFormatter)
            "$formattedStartDate - $formattedEndDate"
        }
    } catch (e: Exception) {
        e.printStackTrace()
        this
    }
}

fun String.formatDateWithFormatter(formatter: DateTimeFormatter = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.getDefault())): String {
    // Unlike formatDateInterval, an unparseable string throws instead of falling back.
    return OffsetDateTime
            .parse(this)
            .atZoneSameInstant(ZoneId.systemDefault())
            .format(formatter)

}

fun String.formatDate(excludeTime: Boolean = false): String {
    val zonedDateTime = OffsetDateTime
        .parse(this)
        .atZoneSameInstant(ZoneId.systemDefault())

    return if (excludeTime) {
        // Medium localized styles follow the default locale, so output differs per device.
        zonedDateTime.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
    } else {
        zonedDateTime.format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.MEDIUM))
    }
}

fun String.pluralize(count: Int): String {
    // Only counts above 1 add "s", so "item".pluralize(0) returns "item".
    return if (count > 1) this + "s" else this
}

fun String.camelcase(splitDelimiter: String = "_", joinDelimiter: String = " "): String {
    // For example, "ORDER_STATUS" becomes "Order Status".
    return split(splitDelimiter).joinToString(joinDelimiter) {
        it.lowercase().replaceFirstChar { c -> c.titlecaseChar() }
    }
}

fun String.noSpecialCharacters(): Boolean {
    // Allows word characters, commas, periods, hyphens and whitespace; the empty string matches
    // because of the star.
    return this.matches(Regex("^[\\w,.\\-\\s]*$"))
}
