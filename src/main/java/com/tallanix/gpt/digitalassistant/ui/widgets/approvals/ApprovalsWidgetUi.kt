/*
 * Builds the RemoteViews for an approvals home-screen widget and pushes them to AppWidgetManager,
 * choosing one of several states: unauthorized, loading, error, under maintenance, empty, or a
 * list of approvals. Each public show method takes a layout from getRemoteView and applies the
 * title and background for the widget's stored system index. It then switches which status,
 * progress, count and list views are visible and passes the result to updateAppWidget. The index
 * read from SharedPrefsUtil is the shared state: 0 means the widget covers all systems, and any
 * other value selects one entry of ApprovalsWidgetProvider.SystemIds. List content is prebuilt
 * here as RemoteCollectionItems of system headers and approval rows, whose fill-in intents
 * complete one pending-intent template.
 */
package com.tallanix.gpt.digitalassistant.ui.widgets.approvals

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
import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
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
import kotlin.math.abs

/**
 * Keeps no state of its own between calls; the Context supplies resources, preferences and
 * intents, and the AppWidgetManager receives every finished RemoteViews.
 */
class ApprovalsWidgetUi(
    private val context: Context,
    private val appWidgetManager: AppWidgetManager
) {

    /**
     * Read again on every call, so each render sees the current saved configuration; showData
     * treats a null result the same as an empty list.
     */
    private fun configuration() = SharedPrefsUtil.getConfiguration(context)

    /**
     * Every state method works on the instance returned here and sets the visibility of each view
     * it depends on.
     */
    private fun getApprovalsWidgetRemoteView(): RemoteViews {
        return getRemoteView(context, R.layout.approvals_widget)
    }

    /**
     * Used when the user is not signed in; unlike the other states it hides the list, count badge,
     * progress and last-update views together and leaves only the status panel.
     */
    fun showUnauthorizedState(widgetId: Int) {
        val remoteViews = getApprovalsWidgetRemoteView()
        setTitle(remoteViews, widgetId)
        setBackground(remoteViews, widgetId)
        showUnauthorizedView(remoteViews)
        appWidgetManager.updateAppWidget(widgetId, remoteViews)
    }

    private fun showUnauthorizedView(remoteViews: RemoteViews) {
        remoteViews.setViewVisibility(R.id.approval_progress_view, View.GONE)
        remoteViews.setViewVisibility(R.id.approval_last_update_view, View.GONE)
        remoteViews.setViewVisibility(R.id.approvals_count, View.GONE)
        remoteViews.setViewVisibility(android.R.id.list, View.GONE)

        remoteViews.setViewVisibility(R.id.approval_status_view, View.VISIBLE)
        remoteViews.setImageViewResource(R.id.approval_status_view_icon, R.drawable.gigi_icon_outline);
        // Image tint lists on RemoteViews are applied only on API 31 and above; on older versions
        // the icon keeps its drawable's own colours.
        if (Build.VERSION.SDK_INT >= 31)
            remoteViews.setImageViewImageTintList(
                R.id.approval_status_view_icon,
                R.color.white
            )
        remoteViews.setTextViewText(
            R.id.approval_status_view_title,
            context.getText(R.string.error_unauth_user_widget)
        )

        remoteViews.setTextViewText(R.id.approval_status_view_sub_title, "")

        // Tapping anywhere on the widget opens the main activity on the approvals tab with
        // hasExtra set to false.
        remoteViews.setOnClickPendingIntent(
            R.id.approvals_widget_root,
            openMainActivityIntent(
                context,
                initialTab = "approvals",
                hasExtra = false
            )
        )
    }

    /**
     * Shows the spinner and also primes the list with an empty map; through loadListView this
     * hides the status panel and the count badge while the refresh runs.
     */
    fun showRefreshState(widgetId: Int) {
        val remoteViews = getApprovalsWidgetRemoteView()
        setTitle(remoteViews, widgetId)
        setBackground(remoteViews, widgetId)
        showLoadingView(remoteViews)
        loadListView(remoteViews, widgetId, data = mapOf())
        appWidgetManager.updateAppWidget(widgetId, remoteViews)
    }

    /**
     * Error state still shows the last-update footer, which shows the current time even though no
     * data arrived; showLastUpdateView also hides the spinner.
     */
    fun showErrorState(widgetId: Int) {
        val remoteViews = getApprovalsWidgetRemoteView()
        setTitle(remoteViews, widgetId)
        setBackground(remoteViews, widgetId)
        showErrorView(remoteViews)
        showLastUpdateView(remoteViews)
        appWidgetManager.updateAppWidget(widgetId, remoteViews)
    }

    /**
     * Renders fetched data, falling back to the error state when no active system is configured.
     * For a single-system widget it keeps only that system's entry and checks the configuration
     * for a maintenance flag. The maintenance view takes priority over the empty view, and the
     * empty view over the list.
     */
    fun showData(widgetId: Int, approvals: Map<SystemId, ApprovalWidgetData>) {
        // A null configuration and a list with no active entries both lead to the error state.
        val systems = configuration()?.filter { it.active }
        if (systems.isNullOrEmpty()) {
            showErrorState(widgetId)
            return;
        }

        // The stored index must lie within SystemIds, because it is used directly as a list index
        // here and in setBackground and setTitle.
        val systemIdIndex = SharedPrefsUtil.loadWidgetSystemIdPref(context, widgetId)
        val systemId = ApprovalsWidgetProvider.SystemIds[systemIdIndex]

        var isUnderMaintenance = false
        // Example: with index 0 the whole map is shown and maintenance is never checked; with
        // index 3 only the entry keyed by SystemIds[3] survives, and the map may be empty if that
        // system returned nothing.
        val data = if (systemIdIndex > 0) {
            val filteredData = approvals.filter { it.key == systemId }
            val approvalsData = systems.filter { it.systemId == systemId }
            // True only when some active configured system with this id has underMaintenance set;
            // a missing system counts as not under maintenance.
            isUnderMaintenance =
                approvalsData.firstOrNull { it.underMaintenance }?.underMaintenance == true
            filteredData
        } else approvals

        val remoteViews = getApprovalsWidgetRemoteView()
        setTitle(remoteViews, widgetId)
        setBackground(remoteViews, widgetId)
        showLastUpdateView(remoteViews)
        // This check comes first, so a system under maintenance shows the maintenance panel even
        // when it has data.
        if (isUnderMaintenance) showUnderMaintenanceView(remoteViews)
        else if (data.isEmpty())
            showEmptyView(remoteViews)
        else
            loadListView(remoteViews, widgetId, data)

        appWidgetManager.updateAppWidget(widgetId, remoteViews)
    }

    /**
     * Index 0 also goes through SystemIds[0], so that entry decides the background of the
     * all-systems widget. Ids with no case in widgetBackgroundDrawable get the default approvals
     * background.
     */
    private fun setBackground(remoteViews: RemoteViews, widgetId: Int) {
        val systemIdIndex = SharedPrefsUtil.loadWidgetSystemIdPref(context, widgetId)
        val systemId = ApprovalsWidgetProvider.SystemIds[systemIdIndex]
        remoteViews.setViewBackgroundResource(
            R.id.approvals_widget_root,
            systemId.widgetBackgroundDrawable()
        )
    }

    /**
     * The local named systemId holds display text: the generic widget title for index 0, otherwise
     * the selected system's title().
     */
    private fun setTitle(remoteViews: RemoteViews, widgetId: Int) {
        val systemIdIndex = SharedPrefsUtil.loadWidgetSystemIdPref(context, widgetId)
        val systemId =
            if (systemIdIndex == 0) context.getText(R.string.widget_title_approvals)
            else ApprovalsWidgetProvider.SystemIds[systemIdIndex].title()

        remoteViews.setTextViewText(R.id.approval_title, systemId)
        remoteViews.setViewVisibility(R.id.approval_title, View.VISIBLE)
    }

    /**
     * Both arguments to formatSameDayTime are the current time, so the same-day branch applies and
     * the footer shows only a short time of the moment of rendering.
     */
    private fun showLastUpdateView(remoteViews: RemoteViews) {
        remoteViews.setViewVisibility(R.id.approval_progress_view, View.GONE)
        remoteViews.setViewVisibility(R.id.approval_last_update_view, View.VISIBLE)
        remoteViews.setTextViewText(
            R.id.widget_updated_at,
            context.getString(
                R.string.updated_at, DateUtils.formatSameDayTime(
                    System.currentTimeMillis(), System.currentTimeMillis(),
                    DateFormat.MEDIUM, DateFormat.SHORT
                )
            )
        )
    }

    /**
     * Toggles only the count, spinner and footer. The status panel and list are left to the
     * caller, which is why showRefreshState calls loadListView right after.
     */
    private fun showLoadingView(remoteViews: RemoteViews) {
        remoteViews.setViewVisibility(R.id.approvals_count, View.GONE)
        remoteViews.setViewVisibility(R.id.approval_progress_view, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.approval_last_update_view, View.GONE)
    }

    /**
     * Shows the thumbs-up panel in place of the list; a tap opens the approvals tab through the
     * two-argument form of openMainActivityIntent.
     */
    private fun showEmptyView(remoteViews: RemoteViews) {
        remoteViews.setViewVisibility(R.id.approvals_count, View.GONE)
        remoteViews.setViewVisibility(android.R.id.list, View.GONE)

        remoteViews.setViewVisibility(R.id.approval_status_view, View.VISIBLE)
        remoteViews.setImageViewResource(R.id.approval_status_view_icon, R.drawable.thumb_up);
        if (Build.VERSION.SDK_INT >= 31)
            remoteViews.setImageViewImageTintList(
                R.id.approval_status_view_icon,
                R.color.white
            )
        remoteViews.setTextViewText(
            R.id.approval_status_view_title,
            context.getText(R.string.all_done)
        )

        remoteViews.setTextViewText(
            R.id.approval_status_view_sub_title,
            context.getText(R.string.no_pending_approvals)
        )

        remoteViews.setOnClickPendingIntent(
            R.id.approvals_widget_root,
            openMainActivityIntent(context, "approvals")
        )
    }

    /**
     * Error panel; the third positional argument passes false, matching the unauthorized state's
     * hasExtra = false.
     */
    private fun showErrorView(remoteViews: RemoteViews) {
        remoteViews.setViewVisibility(R.id.approvals_count, View.GONE)
        remoteViews.setViewVisibility(android.R.id.list, View.GONE)

        remoteViews.setViewVisibility(R.id.approval_status_view, View.VISIBLE)
        remoteViews.setImageViewResource(
            R.id.approval_status_view_icon,
            R.drawable.baseline_error_outline_24
        );
        if (Build.VERSION.SDK_INT >= 31)
            remoteViews.setImageViewImageTintList(
                R.id.approval_status_view_icon,
                R.color.white
            )
        remoteViews.setTextViewText(
            R.id.approval_status_view_title,
            context.getText(R.string.error)
        )

        remoteViews.setTextViewText(
            R.id.approval_status_view_sub_title,
            context.getText(R.string.error_sub_title_widget)
        )

        remoteViews.setOnClickPendingIntent(
            R.id.approvals_widget_root,
            openMainActivityIntent(context, "approvals", false)
        )
    }

    /**
     * Maintenance panel shares the error subtitle, but unlike the other status panels it sets no
     * click intent on the widget root.
     */
    private fun showUnderMaintenanceView(remoteViews: RemoteViews) {
        remoteViews.setViewVisibility(R.id.approvals_count, View.GONE)
        remoteViews.setViewVisibility(android.R.id.list, View.GONE)

        remoteViews.setViewVisibility(R.id.approval_status_view, View.VISIBLE)
        remoteViews.setImageViewResource(
            R.id.approval_status_view_icon,
            R.drawable.baseline_tv_off_24
        );
        if (Build.VERSION.SDK_INT >= 31)
            remoteViews.setImageViewImageTintList(
                R.id.approval_status_view_icon,
                R.color.white
            )
        remoteViews.setTextViewText(
            R.id.approval_status_view_title,
            context.getText(R.string.error_system_unavailable)
        )

        remoteViews.setTextViewText(
            R.id.approval_status_view_sub_title,
            context.getText(R.string.error_sub_title_widget)
        )
    }

    /**
     * Swaps the status panel for the list and fills the count badge. The badge is hidden for an
     * empty map, though its text is still written, as "0".
     */
    private fun loadListView(
        remoteViews: RemoteViews, widgetId: Int,
        data: Map<SystemId, ApprovalWidgetData>
    ) {
        remoteViews.setViewVisibility(R.id.approval_status_view, View.GONE)
        remoteViews.setViewVisibility(android.R.id.list, View.VISIBLE)

        remoteViews.setViewVisibility(
            R.id.approvals_count, if (data.isNotEmpty()) View.VISIBLE else View.GONE
        )
        // Sums the reported count of each system, not the size of its item list. Example: counts 3
        // and 2 give the badge text "5".
        val count = data.values.map { it.count }.sum()
        remoteViews.setTextViewText(R.id.approvals_count, "$count")

        // Items are built eagerly by mapApprovals; the fill-in intents on rows and headers
        // complete the template set in setRemoteAdapter.
        setRemoteAdapter(remoteViews, widgetId, data)

        remoteViews.setOnClickPendingIntent(
            R.id.approvals_widget_root,
            openMainActivityIntent(context, "approvals")
        )
    }

    private fun setRemoteAdapter(
        remoteViews: RemoteViews, widgetId: Int,
        approvals: Map<SystemId, ApprovalWidgetData>
    ) {
        // Hands the prebuilt collection to the compat helper together with the widget id, so the
        // list view is bound to this widget's items.
        RemoteViewsCompat.setRemoteAdapter(
            context, remoteViews, widgetId, android.R.id.list,
            mapApprovals(approvals, widgetId)
        )
        // When an item is tapped, the extras of its fill-in Intent are merged into this template,
        // so every row and header opens the main activity with its own extras.
        remoteViews.setPendingIntentTemplate(
            android.R.id.list,
            openMainActivityIntent(context, "approvals")
        )
    }

    /**
     * Groups approvals by system in the sort order of SystemId, adding a header before each group
     * only when the widget index is 0. Rows within a group run from the newest request date to the
     * oldest. The view type count of 2 matches the two item layouts, header and row, and the item
     * ids come from hashCode values.
     */
    private fun mapApprovals(
        approvals: Map<SystemId, ApprovalWidgetData>, widgetId: Int
    ): RemoteViewsCompat.RemoteCollectionItems {

        // Read separately from the callers, so headers follow the stored preference, not the map
        // passed in.
        val systemIdIndex = SharedPrefsUtil.loadWidgetSystemIdPref(context, widgetId)

        val builder = RemoteViewsCompat.RemoteCollectionItems.Builder()
            .setHasStableIds(true)
            .setViewTypeCount(2)

        // Keys whose value is null are skipped, so neither a header nor rows are produced for
        // them.
        approvals.keys.sortedBy { it }
            .forEach { systemId ->
                if (systemId != null) {
                    // Headers are only shown when the widget covers all systems
                    if (systemIdIndex == 0)
                        // The header id is the system's hashCode widened to Long; the count falls
                        // back to 0 when the map has no entry for the key.
                        builder.addItem(
                            systemId.hashCode().toLong(), headerView(
                                systemId, approvals[systemId]?.count ?: 0
                            )
                        )
                    // Sorted descending on a nullable date, so rows with no request date come
                    // last: Kotlin's compareValues ranks null below any date.
                    approvals[systemId]?.items
                        ?.sortedByDescending { it.approvalRequestedAt }
                        ?.forEach {
                            // The row id is the approval's hashCode widened to Long, as
                            // setHasStableIds(true) expects for each item.
                            builder.addItem(it.hashCode().toLong(), rowView(it))
                        }
                }
            }
        return builder.build()
    }

    /**
     * Header item: background and icon chosen per system, white name and count, the icon tinted
     * with the system colour on API 31+, and a fill-in intent that selects the approvals tab.
     */
    private fun headerView(systemId: SystemId, count: Int): RemoteViews {
        return RemoteViews(context.packageName, R.layout.approvals_widget_system_header).also {
            it.setViewBackgroundResource(
                R.id.approvals_widget_system_root,
                systemId.headerBackground()
            )

            it.setTextViewText(R.id.approvals_system_name, systemId.title())
            it.setTextViewTextColor(R.id.approvals_system_name, Color.WHITE)
            it.setImageViewResource(R.id.approvals_system_icon, systemId.systemIconDrawable())
            if (Build.VERSION.SDK_INT >= 31)
                it.setImageViewImageTintList(
                    R.id.approvals_system_icon, systemId.tint()
                )

            it.setTextViewText(R.id.approvals_header_count, "$count")
            it.setTextViewTextColor(R.id.approvals_header_count, Color.WHITE)

            // Only the initial_tab extra is added; the target activity comes from the template set
            // in setRemoteAdapter.
            it.setOnClickFillInIntent(R.id.approvals_widget_system, Intent().apply {
                putExtra("initial_tab", "approvals")
            })
        }
    }

    /**
     * Row item: requester name and relative due text in white. A missing request date is replaced
     * by the current time before formatting. The fill-in extra carries the whole approval, and the
     * cast requires Approval to be Serializable at runtime.
     */
    private fun rowView(approval: Approval): RemoteViews {
        return RemoteViews(context.packageName, R.layout.approvals_widget_system_details).also {
            it.setTextViewText(R.id.requester_name, approval.requesterName)
            it.setTextViewTextColor(R.id.requester_name, Color.WHITE)
            it.setTextViewText(R.id.requested_at, getDueDate(approval.approvalRequestedAt ?: Date()))
            it.setTextViewTextColor(R.id.requested_at, Color.WHITE)

            it.setOnClickFillInIntent(R.id.request_view, Intent().apply {
                putExtra("approval_details", approval as Serializable)
            })
        }
    }

    /**
     * Chooses the relative wording by date. Today gives "Due Today". A future date uses the
     * absolute value of daysAgo(): -3 becomes 3, giving "Due in 3 days". A past date of 1 gives
     * "Waiting for 1 day". The singular form is used whenever the difference is 1 or less.
     */
    private fun getDueDate(requestedAt: Date) = when {
        requestedAt.isToday() -> "Due Today"
        requestedAt.isAfterToday() -> {
            val difference = abs(requestedAt.daysAgo())
            "Due in ${if (difference > 1) "$difference days" else "$difference day"}"
        }

        else -> {
            val difference = requestedAt.daysAgo()
            "Waiting for ${if (difference > 1) "$difference days" else "$difference day"}"
        }
    }


    /**
     * Header background per system; several ids share one drawable. Any id not listed, including
     * SAIL_POINT_CERT_DECISION, falls back to the white oval.
     */
    private fun SystemId.headerBackground(): Int {
        return when (this) {
            SystemId.SERVICE_NOW, SystemId.SERVICE_NOW_CHANGES, SystemId.SCHEDULED_CHANGE_REQUESTS ->
                R.drawable.servicenow_background

            SystemId.MY_HOSTING ->
                R.drawable.my_hosting_background

            SystemId.SAIL_POINT ->
                R.drawable.sail_point_background

            SystemId.SAIL_POINT_CERT ->
                R.drawable.sail_point_cert_background

            SystemId.MY_LEARNING, SystemId.MY_LEARNING_RO ->
                R.drawable.my_learning_background

            SystemId.GRP ->
                R.drawable.recognition_background

            SystemId.FIELDGLASS_TIMESHEET ->
                R.drawable.field_glass_background

            SystemId.TNE ->
                R.drawable.tne_background

            SystemId.FIELDGLASS_COMPLEMENTARY_WORKER ->
                R.drawable.workday_background

            SystemId.SHAREPOINT ->
                R.drawable.onedrive_background

            SystemId.WORKDAY_LEAVE_TASKS, SystemId.WORKDAY_LEAVE_REQUESTS ->
                R.drawable.workday_background

            SystemId.SAP_GRC_ACCESS_REQUEST, SystemId.SAP_GRC_ACCESS_REQUEST_DETAILS ->
                R.drawable.sap_background

            else ->
                R.drawable.shape_oval_white
        }
    }

    /**
     * Returns a colour resource id that headerView uses as an image tint on API 31+. Unlike
     * headerBackground, SAIL_POINT_CERT_DECISION has a case here, and unlisted ids fall back to
     * white.
     */
    private fun SystemId.tint(): Int {
        return when (this) {
            SystemId.SERVICE_NOW, SystemId.SERVICE_NOW_CHANGES, SystemId.SCHEDULED_CHANGE_REQUESTS ->
                R.color.serviceNow

            SystemId.MY_HOSTING ->
                R.color.myHosting

            SystemId.SAIL_POINT, SystemId.SAIL_POINT_CERT_DECISION ->
                R.color.sailPointRequest

            SystemId.SAIL_POINT_CERT ->
                R.color.sailPointCertifications

            SystemId.MY_LEARNING, SystemId.MY_LEARNING_RO ->
                R.color.myLearning

            SystemId.GRP ->
                R.color.recognition

            SystemId.FIELDGLASS_TIMESHEET ->
                R.color.fieldglass

            SystemId.TNE ->
                R.color.tne

            SystemId.FIELDGLASS_COMPLEMENTARY_WORKER ->
                R.color.workday

            SystemId.SHAREPOINT ->
                R.color.oneDrive

            SystemId.WORKDAY_LEAVE_TASKS, SystemId.WORKDAY_LEAVE_REQUESTS ->
                R.color.workday

            SystemId.SAP_GRC_ACCESS_REQUEST, SystemId.SAP_GRC_ACCESS_REQUEST_DETAILS ->
                R.color.sap

            else ->
                R.color.white
        }
    }

    /**
     * Header icon per system. SHAREPOINT has no case here, so it gets the warning icon, while the
     * SAIL_POINT ids all share the pyramid icon.
     */
    private fun SystemId.systemIconDrawable(): Int {
        return when (this) {
            SystemId.SERVICE_NOW, SystemId.SERVICE_NOW_CHANGES, SystemId.SCHEDULED_CHANGE_REQUESTS ->
                R.drawable.account_circle_outline

            SystemId.MY_HOSTING ->
                R.drawable.dots_circle

            SystemId.SAIL_POINT,
            SystemId.SAIL_POINT_CERT, SystemId.SAIL_POINT_CERT_DECISION,
            SystemId.SAIL_POINT_CERT_DETAILS ->
                R.drawable.pyramid

            SystemId.MY_LEARNING, SystemId.MY_LEARNING_RO ->
                R.drawable.book_outline

            SystemId.GRP ->
                R.drawable.outline_stars_24

            SystemId.FIELDGLASS_TIMESHEET ->
                R.drawable.fieldglass_spreadsheet

            SystemId.TNE ->
                R.drawable.flight_takeoff

            SystemId.FIELDGLASS_COMPLEMENTARY_WORKER ->
                R.drawable.fieldglass_outsourced_worker

            SystemId.WORKDAY_LEAVE_TASKS, SystemId.WORKDAY_LEAVE_REQUESTS ->
                R.drawable.alpha_w_circle_outline

            SystemId.SAP_GRC_ACCESS_REQUEST, SystemId.SAP_GRC_ACCESS_REQUEST_DETAILS ->
                R.drawable.alpha_s_circle_outline

            else ->
                R.drawable.warning_amber_24
        }
    }

    /**
     * Whole-widget background, chosen from the stored system index in setBackground. It covers
     * more ids than the header mappings, including Invoices, Ariba, Contract_Expiry and
     * Fieldglass, and falls back to the default approvals background.
     */
    private fun SystemId.widgetBackgroundDrawable(): Int {
        return when (this) {
            SystemId.SERVICE_NOW, SystemId.SERVICE_NOW_CHANGES, SystemId.SCHEDULED_CHANGE_REQUESTS ->
                R.drawable.widget_background_service_now

            SystemId.MY_HOSTING ->
                R.drawable.widget_background_my_hosting

            SystemId.SAIL_POINT ->
                R.drawable.widget_background_sail_point

            SystemId.SAIL_POINT_CERT, SystemId.SAIL_POINT_CERT_DECISION,
            SystemId.SAIL_POINT_CERT_DETAILS ->
                R.drawable.widget_background_sail_point_cert

            SystemId.MY_LEARNING, SystemId.MY_LEARNING_RO ->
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

            SystemId.WORKDAY_LEAVE_TASKS, SystemId.WORKDAY_LEAVE_REQUESTS ->
                R.drawable.widget_background_workday

            SystemId.SAP_GRC_ACCESS_REQUEST, SystemId.SAP_GRC_ACCESS_REQUEST_DETAILS ->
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
}
