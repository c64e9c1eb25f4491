/*
 * Renders the task widget for one app widget id in one of four states: unauthorized, refreshing,
 * error, or data. It then pushes the result through AppWidgetManager. Each public show method
 * builds a layout, applies a title and background chosen from the widget's saved system index,
 * adds a state-specific body and ends with updateAppWidget. The saved index from SharedPrefsUtil
 * picks an entry of TaskWidgetProvider.systemIds. Index 0 shows every system with group headers,
 * and any other index narrows the widget to one system. In the data state, tasks become a
 * RemoteCollectionItems list of header and task rows, and their taps are completed by the list's
 * pending intent template.
 */
package com.tallanix.gpt.digitalassistant.ui.widgets.task

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.format.DateUtils
import android.view.View
import android.widget.RemoteViews

import androidx.core.widget.RemoteViewsCompat
import androidx.core.widget.RemoteViewsCompat.setImageViewImageTintList
import androidx.core.widget.RemoteViewsCompat.setTextViewTextColor
import androidx.core.widget.RemoteViewsCompat.setViewBackgroundResource

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.session.data.network.Compliance
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
import com.tallanix.gpt.digitalassistant.session.data.network.SystemInfo
import com.tallanix.gpt.digitalassistant.session.data.network.title
import com.tallanix.gpt.digitalassistant.ui.widgets.SharedPrefsUtil
import com.tallanix.gpt.digitalassistant.ui.widgets.getRemoteView
import com.tallanix.gpt.digitalassistant.ui.widgets.openMainActivityIntent
import com.tallanix.gpt.digitalassistant.utils.daysAgo
import com.tallanix.gpt.digitalassistant.utils.isAfterToday
import com.tallanix.gpt.digitalassistant.utils.isToday

import java.io.Serializable
import java.text.DateFormat
import java.util.Date
import kotlin.math.absoluteValue

/**
 * Holds no per-widget state of its own. Every call rereads the widget's saved system index from
 * SharedPrefsUtil, so a changed preference takes effect on the next update.
 */
class TaskWidgetUi(
    private val context: Context,
    private val appWidgetManager: AppWidgetManager
) {
    /**
     * A getter, not a stored value: each access calls getRemoteView again. That is why each show
     * method reads it once into a local and applies every change to that one object before calling
     * updateAppWidget.
     */
    private val learningWidgetRemoteView: RemoteViews
        get() = getRemoteView(context, R.layout.learning_widget)

    /**
     * Rereads the saved configuration on each access. It may be null, and showData treats null the
     * same as an empty list.
     */
    private val configuration: List<SystemInfo>?
        get() = SharedPrefsUtil.getConfiguration(context)

    /**
     * Sign-in prompt state. It needs no task data or user id, and it does not stamp a last-update
     * time.
     */
    fun showUnauthorizedState(widgetId: Int) {
        val learningWidgetRemoteView = learningWidgetRemoteView
        setTitle(learningWidgetRemoteView, widgetId)
        setBackground(learningWidgetRemoteView, widgetId)
        showUnauthorizedView(learningWidgetRemoteView)
        appWidgetManager.updateAppWidget(widgetId, learningWidgetRemoteView)
    }

    /**
     * Hides progress, last-update, count and list, so only the status card remains. A tap anywhere
     * on the root opens the main activity with "tasks" and false.
     */
    private fun showUnauthorizedView(learningWidget: RemoteViews) {
        learningWidget.setViewVisibility(R.id.learning_progress_view, View.GONE)
        learningWidget.setViewVisibility(R.id.learning_last_update_view, View.GONE)
        learningWidget.setViewVisibility(R.id.learning_count, View.GONE)
        learningWidget.setViewVisibility(android.R.id.list, View.GONE)
        learningWidget.setViewVisibility(R.id.learning_status_view, View.VISIBLE)
        learningWidget.setImageViewResource(R.id.learning_status_view_icon, R.drawable.gigi_icon_outline)
        // The tint call runs only on API 31 (S) and above; older versions skip it and show the
        // drawable as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            learningWidget.setImageViewImageTintList(R.id.learning_status_view_icon, R.color.white)

        learningWidget.setTextViewText(R.id.learning_status_view_title, context.getText(R.string.error_unauth_user_widget))
        learningWidget.setTextViewText(R.id.learning_status_view_sub_title, "")
        learningWidget.setOnClickPendingIntent(
            R.id.learning_widget_root,
            openMainActivityIntent(context, "tasks", false)
        )
    }

    /**
     * Loading state. showLoadingView hides the count and last-update views and shows the spinner.
     * loadListView, given emptyMap, then hides the status card, shows an empty list and keeps the
     * count hidden.
     */
    fun showRefreshState(widgetId: Int, currentUserId: String) {
        val learningWidgetRemoteView = learningWidgetRemoteView
        setTitle(learningWidgetRemoteView, widgetId)
        setBackground(learningWidgetRemoteView, widgetId)
        showLoadingView(learningWidgetRemoteView)
        loadListView(learningWidgetRemoteView, widgetId, emptyMap(), currentUserId)
        appWidgetManager.updateAppWidget(widgetId, learningWidgetRemoteView)
    }

    /**
     * The error card also shows the last-update line, stamped with the current time.
     */
    fun showErrorState(widgetId: Int) {
        val learningWidgetRemoteView = learningWidgetRemoteView
        setTitle(learningWidgetRemoteView, widgetId)
        setBackground(learningWidgetRemoteView, widgetId)
        showErrorView(learningWidgetRemoteView)
        showLastUpdateView(learningWidgetRemoteView)
        appWidgetManager.updateAppWidget(widgetId, learningWidgetRemoteView)
    }

    fun showData(
        widgetId: Int,
        compliance: Map<SystemId, TaskWidgetData>,
        currentUserId: String
    ) {
        // Only systems marked active count. A null configuration, or one with no active entries,
        // goes straight to the error state before the saved index is read.
        val systems = configuration?.filter { it.active }
        if (systems.isNullOrEmpty()) return showErrorState(widgetId)

        // Index into TaskWidgetProvider.systemIds. systemId is read even at index 0, but it only
        // affects data and maintenance when the index is above 0.
        val savedSystemIndex = SharedPrefsUtil.loadWidgetSystemIdPref(context, widgetId)
        val systemId = TaskWidgetProvider.systemIds[savedSystemIndex]

        // Example: index 0 keeps every entry of compliance, while index 2 keeps only the entry
        // whose key equals systemIds[2], or nothing if there is none.
        val data = if (savedSystemIndex > 0) compliance.filter { it.key == systemId } else compliance
        val systemConfig = systems.filter { it.systemId == systemId }
        // Maintenance applies only to a single-system widget whose active config entry has
        // underMaintenance set. The combined view never shows the maintenance card.
        val underMaintenance = savedSystemIndex > 0 &&
            (systemConfig.firstOrNull { it.underMaintenance }?.underMaintenance ?: false)
        val learningWidgetRemoteView = learningWidgetRemoteView
        setTitle(learningWidgetRemoteView, widgetId)
        setBackground(learningWidgetRemoteView, widgetId)
        showLastUpdateView(learningWidgetRemoteView)

        // Order matters: a system under maintenance shows the maintenance card even when it has
        // tasks. The empty card appears only when no map keys survive filtering.
        when {
            underMaintenance -> showUnderMaintenanceView(learningWidgetRemoteView)
            data.isEmpty() -> showEmptyView(learningWidgetRemoteView)
            else -> loadListView(learningWidgetRemoteView, widgetId, data, currentUserId)
        }
        // Publishing replaces the widget's whole view with this RemoteViews, so every visibility
        // set above must be applied before this call.
        appWidgetManager.updateAppWidget(widgetId, learningWidgetRemoteView)
    }

    /**
     * Index 0 uses the generic task title string. Any other index shows title() of the selected
     * SystemId.
     */
    private fun setTitle(learningWidget: RemoteViews, widgetId: Int) {
        val savedSystemIndex = SharedPrefsUtil.loadWidgetSystemIdPref(context, widgetId)
        learningWidget.setTextViewText(R.id.learning_title,
            if (savedSystemIndex == 0) {
                context.getText(R.string.widget_title_task)
            } else {
                val systemId = TaskWidgetProvider.systemIds[savedSystemIndex]
                systemId.title()
            }
        )
        learningWidget.setViewVisibility(R.id.learning_title, View.VISIBLE)
    }

    /**
     * Runs at every index, including 0, where the background comes from whatever systemIds[0] maps
     * to in widgetBackgroundDrawable.
     */
    private fun setBackground(learningWidget: RemoteViews, widgetId: Int) {
        val savedSystemIndex = SharedPrefsUtil.loadWidgetSystemIdPref(context, widgetId)
        val systemId = TaskWidgetProvider.systemIds[savedSystemIndex]
        val background = widgetBackgroundDrawable(systemId)
        learningWidget.setViewBackgroundResource(R.id.learning_widget_root, background)
    }

    /**
     * Hides the spinner and shows the "updated at" line.
     */
    private fun showLastUpdateView(learningWidget: RemoteViews) {
        learningWidget.setViewVisibility(R.id.learning_progress_view, View.GONE)
        learningWidget.setViewVisibility(R.id.learning_last_update_view, View.VISIBLE)
        // Both arguments are the current time, so formatSameDayTime always sees the same day and
        // returns only the SHORT time. The MEDIUM date style is never used here.
        val updateTime = DateUtils.formatSameDayTime(
            System.currentTimeMillis(),
            System.currentTimeMillis(),
            DateFormat.MEDIUM,
            DateFormat.SHORT
        )
        learningWidget.setTextViewText(
            R.id.widget_updated_at,
            context.getString(R.string.updated_at, updateTime)
        )
    }

    /**
     * Leaves the list and status card untouched; the caller sets those afterwards.
     */
    private fun showLoadingView(learningWidget: RemoteViews) {
        learningWidget.setViewVisibility(R.id.learning_count, View.GONE)
        learningWidget.setViewVisibility(R.id.learning_progress_view, View.VISIBLE)
        learningWidget.setViewVisibility(R.id.learning_last_update_view, View.GONE)
    }

    /**
     * Reached only when the filtered map has no keys. A key mapped to zero items still takes the
     * list path and shows an empty list.
     */
    private fun showEmptyView(learningWidget: RemoteViews) {
        learningWidget.setViewVisibility(R.id.learning_count, View.GONE)
        learningWidget.setViewVisibility(android.R.id.list, View.GONE)
        learningWidget.setViewVisibility(R.id.learning_status_view, View.VISIBLE)
        learningWidget.setImageViewResource(R.id.learning_status_view_icon, R.drawable.thumb_up)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            learningWidget.setImageViewImageTintList(R.id.learning_status_view_icon, R.color.white)

        learningWidget.setTextViewText(
            R.id.learning_status_view_title,
            context.getText(R.string.all_done)
        )
        learningWidget.setTextViewText(
            R.id.learning_status_view_sub_title,
            context.getText(R.string.no_pending_approvals)
        )
        learningWidget.setOnClickPendingIntent(
            R.id.learning_widget_root,
            openMainActivityIntent(context, "tasks")
        )
    }

    /**
     * Same pattern as the empty and maintenance cards, differing only in icon, texts and the extra
     * false argument on the click intent.
     */
    private fun showErrorView(learningWidget: RemoteViews) {
        learningWidget.setViewVisibility(R.id.learning_count, View.GONE)
        learningWidget.setViewVisibility(android.R.id.list, View.GONE)
        learningWidget.setViewVisibility(R.id.learning_status_view, View.VISIBLE)
        learningWidget.setImageViewResource(
            R.id.learning_status_view_icon,
            R.drawable.baseline_error_outline_24
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            learningWidget.setImageViewImageTintList(R.id.learning_status_view_icon, R.color.white)

        learningWidget.setTextViewText(R.id.learning_status_view_title, context.getText(R.string.error))
        learningWidget.setTextViewText(
            R.id.learning_status_view_sub_title,
            context.getText(R.string.error_sub_title_widget)
        )
        learningWidget.setOnClickPendingIntent(
            R.id.learning_widget_root,
            openMainActivityIntent(context, "tasks", false)
        )
    }

    /**
     * Shares the widget error subtitle with showErrorView but uses the unavailable-system title
     * and icon.
     */
    private fun showUnderMaintenanceView(learningWidget: RemoteViews) {
        learningWidget.setViewVisibility(R.id.learning_count, View.GONE)
        learningWidget.setViewVisibility(android.R.id.list, View.GONE)
        learningWidget.setViewVisibility(R.id.learning_status_view, View.VISIBLE)
        learningWidget.setImageViewResource(R.id.learning_status_view_icon, R.drawable.baseline_tv_off_24)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            learningWidget.setImageViewImageTintList(R.id.learning_status_view_icon, R.color.white)

        learningWidget.setTextViewText(
            R.id.learning_status_view_title,
            context.getText(R.string.error_system_unavailable)
        )
        learningWidget.setTextViewText(
            R.id.learning_status_view_sub_title,
            context.getText(R.string.error_sub_title_widget)
        )
        learningWidget.setOnClickPendingIntent(
            R.id.learning_widget_root,
            openMainActivityIntent(context, "tasks")
        )
    }

    /**
     * Switches the body from the status card to the list. Because the header/row collection is
     * built from the map's keys, the count is shown only when the map has at least one key.
     */
    private fun loadListView(
        learningWidget: RemoteViews,
        widgetId: Int,
        data: Map<SystemId, TaskWidgetData>,
        currentUserId: String
    ) {
        learningWidget.setViewVisibility(R.id.learning_status_view, View.GONE)
        learningWidget.setViewVisibility(android.R.id.list, View.VISIBLE)
        learningWidget.setViewVisibility(
            R.id.learning_count,
            if (data.isNotEmpty()) View.VISIBLE else View.GONE
        )
        // Sums the count fields, not the number of items. For example, systems with counts 3 and 4
        // show 7.
        val totalCount = data.values.sumOf { it.count }
        learningWidget.setTextViewText(R.id.learning_count, totalCount.toString())
        setRemoteAdapter(learningWidget, widgetId, data, currentUserId)
        learningWidget.setOnClickPendingIntent(
            R.id.learning_widget_root,
            openMainActivityIntent(context, "tasks")
        )
    }

    private fun setRemoteAdapter(
        learningWidget: RemoteViews,
        widgetId: Int,
        data: Map<SystemId, TaskWidgetData>,
        currentUserId: String
    ) {
        // Hands the prebuilt item collection from mapTasks to the list view, so the rows are
        // rebuilt on every list update.
        RemoteViewsCompat.setRemoteAdapter(context, learningWidget, widgetId, android.R.id.list, mapTasks(data, widgetId))
        // Each row's fill-in intent, set in headerView and rowView, is merged into this template
        // when tapped. The template supplies the activity to open, and the fill-in supplies the
        // extras.
        learningWidget.setPendingIntentTemplate(
            android.R.id.list, openMainActivityIntent(context, "tasks")
        )
    }

    //Function to group tasks according to the Systems
    private fun mapTasks(
        data: Map<SystemId, TaskWidgetData>,
        widgetId: Int
    ): RemoteViewsCompat.RemoteCollectionItems {
        // Headers are added only in the combined view (index 0). A single-system widget lists bare
        // task rows.
        val savedSystemIndex = SharedPrefsUtil.loadWidgetSystemIdPref(context, widgetId)
        // Item ids are hashCode values, so a row keeps its id across updates while its hashCode is
        // unchanged. A view type count of 2 covers the header and row layouts.
        val remoteViewsCollection = RemoteViewsCompat.RemoteCollectionItems.Builder()
            .setHasStableIds(true)
            .setViewTypeCount(2)

        // Systems go in SystemId's natural ordering. A header shows that system's count field, or
        // 0 if its entry is missing.
        data.keys.sortedBy { it }.forEach { system ->
            if (savedSystemIndex == 0) {
                remoteViewsCollection.addItem(
                    system.hashCode().toLong(),
                    headerView(system, data[system]?.count ?: 0)
                )
            }
            // Within a system, tasks are ordered latest dueDate first. A null items list adds no
            // rows under the header.
            data[system]?.items?.sortedByDescending { it.dueDate }?.forEach { request ->
                remoteViewsCollection.addItem(
                    request.hashCode().toLong(),
                    rowView(request)
                )
            }
        }
        return remoteViewsCollection.build()
    }

    //Card for the system grouping its requests
    private fun headerView(systemId: SystemId, total: Int): RemoteViews {
        // Each call inflates a new header row; text colors are set to white explicitly instead of
        // being left to the layout.
        return RemoteViews(context.packageName, R.layout.approvals_widget_system_header).apply {
            this.setViewBackgroundResource(
                R.id.approvals_widget_system_root,
                systemHeaderBackground(systemId)
            )

            setTextViewText(
                R.id.approvals_system_name,
                systemId.title()
            )
            this.setTextViewTextColor(
                R.id.approvals_system_name,
                Color.WHITE
            )

            setImageViewResource(
                R.id.approvals_system_icon,
                systemIconDrawable(systemId)
            )

            // Icon tint by system runs only on API 31 and above; below that the icon keeps its
            // drawable colors.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                this.setImageViewImageTintList(
                    R.id.approvals_system_icon,
                    systemTint(systemId)
                )
            }

            setTextViewText(
                R.id.approvals_header_count,
                total.toString()
            )
            this.setTextViewTextColor(
                R.id.approvals_header_count,
                Color.WHITE
            )

            // Carries only the "initial_tab" extra. It is merged into the list's template intent
            // when the approvals_widget_system view is tapped.
            val fillInIntent = Intent().apply {
                putExtra("initial_tab", "tasks")
            }
            setOnClickFillInIntent(R.id.approvals_widget_system, fillInIntent)
        }
    }

    /**
     * Builds one task row showing the task name and a relative due-date text, both in white.
     */
    private fun rowView(task: Compliance): RemoteViews {
        val requestView = RemoteViews(context.packageName, R.layout.approvals_widget_system_details)

        requestView.apply {
            setTextViewText(R.id.requester_name, task.name)
            this.setTextViewTextColor(R.id.requester_name, Color.WHITE)
            setTextViewText(R.id.requested_at, task.dueDate.getDueDate())
            this.setTextViewTextColor(R.id.requested_at, Color.WHITE)

            val fillInIntent = Intent().apply {
                // The cast requires Compliance to implement Serializable; otherwise it throws
                // ClassCastException while the row is being built.
                putExtra("task_details", task as Serializable)
            }

            setOnClickFillInIntent(R.id.request_view, fillInIntent)
        }

        return requestView
    }

    /**
     * Checks three cases in order: today, a future date, then anything else as overdue.
     */
    private fun Date.getDueDate(): String =
        when {
            isToday() -> "Due Today"
            isAfterToday() -> {
                // absoluteValue keeps the count non-negative whatever sign daysAgo returns for a
                // future date. For example, 3 gives "Due in 3 days" and 1 gives "Due in 1 day".
                val days = daysAgo().absoluteValue.let { if (it > 1) "$it days" else "$it day" }
                "Due in $days"
            }

            else -> {
                // Uses daysAgo as it is. For example, 2 gives "Overdue by 2 days", and any count
                // of 1 or less takes the singular "day".
                val days = daysAgo().let { if (it > 1) "$it days" else "$it day" }
                "Overdue by $days"
            }
        }

    /**
     * Header card background for each system. The ServiceNow variants share one drawable,
     * FIELDGLASS_TIMESHEET reuses the hosting background, and unlisted ids fall back to a white
     * oval.
     */
    private fun systemHeaderBackground(systemId: SystemId): Int =
        when (systemId) {
            SystemId.SERVICE_NOW,
            SystemId.SERVICE_NOW_CHANGES,
            SystemId.SCHEDULED_CHANGE_REQUESTS ->
                R.drawable.servicenow_background

            SystemId.MY_HOSTING -> R.drawable.my_hosting_background

            SystemId.SAIL_POINT -> R.drawable.sail_point_background

            SystemId.SAIL_POINT_CERT -> R.drawable.sail_point_cert_background

            SystemId.MY_LEARNING,
            SystemId.MY_LEARNING_RO -> R.drawable.my_learning_background

            SystemId.GRP -> R.drawable.recognition_background

            SystemId.FIELDGLASS_TIMESHEET -> R.drawable.my_hosting_background

            SystemId.TNE -> R.drawable.tne_background

            SystemId.FIELDGLASS_COMPLEMENTARY_WORKER -> R.drawable.workday_background

            SystemId.SHAREPOINT -> R.drawable.onedrive_background

            SystemId.WORKDAY_LEAVE_TASKS,
            SystemId.WORKDAY_LEAVE_REQUESTS -> R.drawable.workday_background

            SystemId.SAP_GRC_ACCESS_REQUEST,
            SystemId.SAP_GRC_ACCESS_REQUEST_DETAILS -> R.drawable.sap_background

            else -> R.drawable.shape_oval_white
        }

    /**
     * Header icon tint as a color resource id, applied only on API 31 and above. Ids not listed
     * use white.
     */
    private fun systemTint(systemId: SystemId): Int =
        when (systemId) {
            SystemId.SERVICE_NOW,
            SystemId.SERVICE_NOW_CHANGES,
            SystemId.SCHEDULED_CHANGE_REQUESTS ->
                R.color.serviceNow

            SystemId.MY_HOSTING -> R.color.myHosting

            SystemId.SAIL_POINT,
            SystemId.SAIL_POINT_CERT_DECISION ->
                R.color.sailPointRequest

            SystemId.SAIL_POINT_CERT -> R.color.sailPointCertifications

            SystemId.MY_LEARNING,
            SystemId.MY_LEARNING_RO ->
                R.color.myLearning

            SystemId.GRP -> R.color.recognition

            SystemId.FIELDGLASS_TIMESHEET -> R.color.fieldglass

            SystemId.TNE -> R.color.tne

            SystemId.FIELDGLASS_COMPLEMENTARY_WORKER -> R.color.workday

            SystemId.SHAREPOINT -> R.color.oneDrive

            SystemId.WORKDAY_LEAVE_TASKS,
            SystemId.WORKDAY_LEAVE_REQUESTS ->
                R.color.workday

            SystemId.SAP_GRC_ACCESS_REQUEST,
            SystemId.SAP_GRC_ACCESS_REQUEST_DETAILS ->
                R.color.sap

            else -> R.color.white
        }

    /**
     * Header icon for each system. Ids not listed, SHAREPOINT among them, get the warning icon.
     */
    private fun systemIconDrawable(systemId: SystemId): Int =
        when (systemId) {
            SystemId.SERVICE_NOW,
            SystemId.SERVICE_NOW_CHANGES,
            SystemId.SCHEDULED_CHANGE_REQUESTS ->
                R.drawable.account_circle_outline

            SystemId.MY_HOSTING -> R.drawable.dots_circle

            SystemId.SAIL_POINT,
            SystemId.SAIL_POINT_CERT,
            SystemId.SAIL_POINT_CERT_DECISION,
            SystemId.SAIL_POINT_CERT_DETAILS ->
                R.drawable.pyramid

            SystemId.MY_LEARNING,
            SystemId.MY_LEARNING_RO ->
                R.drawable.book_outline

            SystemId.GRP -> R.drawable.outline_stars_24

            SystemId.FIELDGLASS_TIMESHEET ->
                R.drawable.fieldglass_spreadsheet

            SystemId.TNE -> R.drawable.flight_takeoff

            SystemId.FIELDGLASS_COMPLEMENTARY_WORKER ->
                R.drawable.fieldglass_outsourced_worker

            SystemId.WORKDAY_LEAVE_TASKS,
            SystemId.WORKDAY_LEAVE_REQUESTS ->
                R.drawable.alpha_w_circle_outline

            SystemId.SAP_GRC_ACCESS_REQUEST,
            SystemId.SAP_GRC_ACCESS_REQUEST_DETAILS ->
                R.drawable.alpha_s_circle_outline

            else -> R.drawable.warning_amber_24
        }


    /**
     * Whole-widget background used by setBackground. Unlike the header mapping, it also covers
     * Invoices, Ariba, Contract_Expiry and Fieldglass. Any other id falls back to the generic
     * approvals background.
     */
    private fun widgetBackgroundDrawable(systemId: SystemId): Int =
        when (systemId) {
            SystemId.SERVICE_NOW,
            SystemId.SERVICE_NOW_CHANGES,
            SystemId.SCHEDULED_CHANGE_REQUESTS ->
                R.drawable.widget_background_service_now

            SystemId.MY_HOSTING ->
                R.drawable.widget_background_my_hosting

            SystemId.SAIL_POINT ->
                R.drawable.widget_background_sail_point

            SystemId.SAIL_POINT_CERT,
            SystemId.SAIL_POINT_CERT_DECISION,
            SystemId.SAIL_POINT_CERT_DETAILS ->
                R.drawable.widget_background_sail_point_cert

            SystemId.MY_LEARNING,
            SystemId.MY_LEARNING_RO ->
                R.drawable.learning_widget_background

            SystemId.GRP ->
                R.drawable.widget_background_grp

            SystemId.FIELDGLASS_TIMESHEET ->
                R.drawable.widget_background_field_glass

            SystemId.TNE ->
                R.drawable.widget_background_tne

            SystemId.FIELDGLASS_COMPLEMENTARY_WORKER ->
                R.drawable.widget_background_workday

            SystemId.SHAREPOINT ->
                R.drawable.widget_background_one_drive

            SystemId.WORKDAY_LEAVE_TASKS,
            SystemId.WORKDAY_LEAVE_REQUESTS ->
                R.drawable.widget_background_workday

            SystemId.SAP_GRC_ACCESS_REQUEST,
            SystemId.SAP_GRC_ACCESS_REQUEST_DETAILS ->
                R.drawable.widget_background_sap

            SystemId.Invoices ->
                R.drawable.widget_background_invoice

            SystemId.Ariba ->
                R.drawable.widget_background_ariba

            SystemId.Contract_Expiry ->
                R.drawable.widget_background_contract_expiry

            SystemId.Fieldglass ->
                R.drawable.widget_background_field_glass

            else ->
                R.drawable.approvals_widget_background
        }
}
