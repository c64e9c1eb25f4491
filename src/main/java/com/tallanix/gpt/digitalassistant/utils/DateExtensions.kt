/*
 * Formats and classifies java.util.Date values relative to now. toLocalDateTime turns each date
 * into a local date-time in the system default zone, and the result is compared with midnight
 * boundaries of the current day. Results therefore depend on the device zone and the clock at call
 * time. countFrom supplies the day, week and month counts and truncates both ends to midnight
 * first.
 */
package com.tallanix.gpt.digitalassistant.utils

import java.text.SimpleDateFormat
import java.time.Clock
import java.time.Duration
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale

/**
 * Full month name and an unpadded day in US English, e.g. "March 5".
 */
private val formatter = SimpleDateFormat("MMMM d", Locale.US)

fun Date.monthAndDay(): String = formatter.format(this)

fun Date.isToday(): Boolean = toLocalDateTime().isDateWithinToday()

fun Date.isAfterToday(): Boolean =
    toLocalDateTime() > Date().toLocalDateTime()


/**
 * True only strictly between today's midnight and tomorrow's, so a time exactly at midnight does
 * not count.
 */
fun LocalDateTime.isDateWithinToday(zoneId: ZoneId = ZoneId.systemDefault()): Boolean {
    val zonedLocalDate = ZonedDateTime.of(this, zoneId)
    val startTime = ZonedDateTime.now(zoneId).toLocalDate().atStartOfDay(zoneId)
    val endTime = startTime.plusDays(1)
    return zonedLocalDate.isAfter(startTime) && zonedLocalDate.isBefore(endTime)
}

fun Date.isYesterday(): Boolean {
    val zoneId = ZoneId.systemDefault()
    val zonedLocalDate = ZonedDateTime.of(toLocalDateTime(), zoneId)
    val endTime = ZonedDateTime.now(zoneId).toLocalDate().atStartOfDay(zoneId)
    val startTime = endTime.minusDays(1)
    return zonedLocalDate.isAfter(startTime) && zonedLocalDate.isBefore(endTime)
}

/**
 * Window from midnight seven days before today up to today's midnight. Today itself is excluded,
 * so on a Friday it covers the previous Friday through Thursday.
 */
fun Date.isLessThanAWeekAgo(): Boolean {
    val zoneId = ZoneId.systemDefault()
    val zonedLocalDate = ZonedDateTime.of(toLocalDateTime(), zoneId)
    val endTime = ZonedDateTime.now(zoneId).toLocalDate().atStartOfDay(zoneId)
    val startTime = endTime
        .minusWeeks(1)
        .toLocalDate().atStartOfDay(zoneId)
    return zonedLocalDate.isAfter(startTime) && zonedLocalDate.isBefore(endTime)
}

fun Date.daysAgo(): Long = countFrom(Date())

fun Date.weeksAgo(): Long = countFrom(Date(), ChronoUnit.WEEKS)

fun Date.monthsAgo(): Long = countFrom(Date(), ChronoUnit.MONTHS)

/**
 * Both ends are truncated to midnight before whole units are counted from this date to from. A
 * date three days ago gives 3, and a later date gives a negative count.
 */
fun Date.countFrom(from: Date, unit: ChronoUnit = ChronoUnit.DAYS): Long {
    val startTime = toLocalDateTime().with(LocalTime.MIN)
    val endTime = from.toLocalDateTime().with(LocalTime.MIN)
    return unit.between(startTime, endTime)
}

fun Date.toLocalDateTime(): LocalDateTime = toInstant()
    .atZone(ZoneId.systemDefault())
    .toLocalDateTime()

fun Date.isLessThanAMonthAgo(): Boolean {
    val zoneId = ZoneId.systemDefault()
    val zonedLocalDate = ZonedDateTime.of(toLocalDateTime(), zoneId)
    val endTime = ZonedDateTime.now(zoneId).toLocalDate().atStartOfDay(zoneId)
    val startTime = endTime
        .minusMonths(1)
        .toLocalDate().atStartOfDay(zoneId)
    return (zonedLocalDate.isBefore(endTime) && zonedLocalDate.isAfter(startTime))
}

fun Date.isLessThanAYearAgo(): Boolean {
    val zoneId = ZoneId.systemDefault()
    val zonedLocalDate = ZonedDateTime.of(toLocalDateTime(), zoneId)
    // Lower bound only: anything after midnight one year before today passes, including today.
    val startTime = ZonedDateTime.now(zoneId)
        .toLocalDate().atStartOfDay(zoneId)
        .minusYears(1)
        .toLocalDate().atStartOfDay(zoneId)
    return zonedLocalDate.isAfter(startTime)
}

/**
 * Compares instants directly, so the result does not depend on the zone.
 */
fun Date.elapsed(): String {
    val startTime = toInstant()
    val endTime = Clock.systemUTC().instant()
    val diff = Duration.between(startTime, endTime)
    return formatDuration(diff)

}

/**
 * Hours are not wrapped into days, so 26 h 3 min 5 s gives 26:03:05.
 */
fun formatDuration(diff: Duration): String =
    String.format(
        "%02d:%02d:%02d",
        diff.toHours(),
        diff.toMinutes() % 60,
        diff.seconds % 60
    )
