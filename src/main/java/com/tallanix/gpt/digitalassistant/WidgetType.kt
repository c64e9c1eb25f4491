/*
 * Maps each widget kind to the string key held in value.
 */
package com.tallanix.gpt.digitalassistant

enum class WidgetType(val value:String) {
    Task("DASHBOARD_TASK"),
    Approval("DASHBOARD_APPROVAL")
}
