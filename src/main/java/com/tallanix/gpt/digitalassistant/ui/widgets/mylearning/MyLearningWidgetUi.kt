/*
 * Renders the learning home-screen widget as RemoteViews and pushes them to AppWidgetManager,
 * showing one of these states: unauthorized, loading, error, maintenance, empty or list. Each
 * public show method reads a fresh RemoteViews from the layout once and applies the title and
 * background. It then applies one state's visibility, text and click intent, and calls
 * updateAppWidget at the end. In the list state, learning data keyed by SystemId becomes a
 * RemoteCollectionItems collection of header rows and task rows. The collection is ordered by
 * system key, then by due date descending. Header and row clicks carry fill-in intents that merge
 * into the list's shared pending-intent template.
 */
package com.tallanix.gpt.digitalassistant.ui.widgets.mylearning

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
import com.tallanix.gpt.digitalassistant.tasks.viewmodel.TrainingType
import com.tallanix.gpt.digitalassistant.ui.widgets.SharedPrefsUtil
import com.tallanix.gpt.digitalassistant.ui.widgets.getRemoteView
import com.tallanix.gpt.digitalassistant.ui.widgets.openMainActivityIntent
import com.tallanix.gpt.digitalassistant.utils.camelcase
import com.tallanix.gpt.digitalassistant.utils.daysAgo
import com.tallanix.gpt.digitalassistant.utils.isAfterToday
import com.tallanix.gpt.digitalassistant.utils.isToday
import java.io.Serializable
import java.text.DateFormat
import java.util.Date
import kotlin.math.abs

/**
 * Keeps no mutable state of its own; the two properties below are recomputed on every access, so
 * each call works from the current layout and stored configuration.
 */
class MyLearningWidgetUi(private val context: Context, private val appWidgetManager: AppWidgetManager) {

    /**
     * The getter calls getRemoteView on every read, so each show method reads it once into a local
     * and applies all changes to that one object before updateAppWidget; a second read may not
     * return the instance already configured.
     */
    private val learningWidgetRemoteView: RemoteViews get() = getRemoteView(context, R.layout.learning_widget)
    /**
     * Re-read from shared preferences on each access and may be null, which showData treats like
     * having no active systems.
     */
    private val configuration get() = SharedPrefsUtil.getConfiguration(context)

    /**
     * Shown to users without access: title and background stay, and every data area is replaced by
     * the status message.
     */
    fun showUnauthorizedState(widgetId: Int) {
        val remoteViews = learningWidgetRemoteView
        setTitle(remoteViews, widgetId)
        setBackground(remoteViews, widgetId)
        showUnauthorizedView(remoteViews)
        appWidgetManager.updateAppWidget(widgetId, remoteViews)
    }

    private fun showUnauthorizedView(remoteViews: RemoteViews) {
        with(remoteViews) {
            setViewVisibility(R.id.learning_progress_view, View.GONE)
            setViewVisibility(R.id.learning_last_update_view, View.GONE)
            setViewVisibility(R.id.learning_count, View.GONE)
            setViewVisibility(android.R.id.list, View.GONE)
            setViewVisibility(R.id.learning_status_view, View.VISIBLE)
            setImageViewResource(R.id.learning_status_view_icon, R.drawable.gigi_icon_outline)
            // The tint is applied only on Android 12 and above; on older versions the icon keeps
            // its drawable's own colors.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) setImageViewImageTintList(R.id.learning_status_view_icon, R.color.white)
            setTextViewText(R.id.learning_status_view_title, context.getText(R.string.error_unauth_user_widget))
            // Blanks the subtitle so that only the title line carries the message.
            setTextViewText(R.id.learning_status_view_sub_title, "")
            setOnClickPendingIntent(R.id.learning_widget_root, openMainActivityIntent(context, "tasks", false))
        }
    }

    /**
     * Loading state: the spinner is shown and the list is bound to an empty map, so loadListView
     * hides the count and builds a collection with no items.
     */
    fun showRefreshState(widgetId: Int, currentUserId: String) {
        val remoteViews = learningWidgetRemoteView
        setTitle(remoteViews, widgetId)
        setBackground(remoteViews, widgetId)
        showLoadingView(remoteViews)
        loadListView(remoteViews, widgetId, mapOf(), currentUserId)
        appWidgetManager.updateAppWidget(widgetId, remoteViews)
    }

    /**
     * Error state shows no list; showLastUpdateView also hides the spinner and stamps the current
     * time.
     */
    fun showErrorState(widgetId: Int) {
        val remoteViews = learningWidgetRemoteView
        setTitle(remoteViews, widgetId)
        setBackground(remoteViews, widgetId)
        showErrorView(remoteViews)
        showLastUpdateView(remoteViews)
        appWidgetManager.updateAppWidget(widgetId, remoteViews)
    }

    /**
     * learnings maps each system to its counters and items; currentUserId is passed through to
     * pick the row icons.
     */
    fun showData(widgetId: Int, learnings: Map<SystemId, MyLearningWidgetData>, currentUserId: String) {
        val systems = configuration?.filter { it.active }

        // A null configuration or no active systems leads to the error state, even when learnings
        // has data.
        if (systems.isNullOrEmpty())
            return showErrorState(widgetId)

        val learningSystems = systems.filter { it.systemId == SystemId.MY_LEARNING || it.systemId == SystemId.MY_LEARNING_RO }
        // True when any active learning system is flagged under maintenance, because find returns
        // only an entry whose flag is already true.
        val isSystemUnderMaintenance = learningSystems.find { it.underMaintenance }?.underMaintenance ?: false
        val remoteViews = learningWidgetRemoteView
        setTitle(remoteViews, widgetId)
        setBackground(remoteViews, widgetId)
        // Called before the branch, so the maintenance, empty and list views all show the update
        // time.
        showLastUpdateView(remoteViews)

        // Maintenance takes precedence: data present in learnings is not shown while a learning
        // system is under maintenance.
        if (isSystemUnderMaintenance) {
            showUnderMaintenanceView(remoteViews)

        } else if (learnings.isEmpty()) {
            showEmptyView(remoteViews)

        } else {
            loadListView(remoteViews, widgetId, learnings, currentUserId)
        }

        appWidgetManager.updateAppWidget(widgetId, remoteViews)
    }

    private fun setTitle(remoteViews: RemoteViews, widgetId: Int) {
        remoteViews.setTextViewText(R.id.learning_title, context.getText(R.string.widget_title_learning))
        remoteViews.setViewVisibility(R.id.learning_title, View.VISIBLE)
    }

    private fun setBackground(remoteViews: RemoteViews, widgetId: Int) {
        // MY_LEARNING is passed for every widget, so all states share one background.
        val badgeBackground = widgetBackgroundDrawable(SystemId.MY_LEARNING)
        remoteViews.setViewBackgroundResource(R.id.learning_widget_root, badgeBackground)
    }

    private fun showLastUpdateView(remoteViews: RemoteViews) {
        with(remoteViews) {
            setViewVisibility(R.id.learning_progress_view, View.GONE)
            setViewVisibility(R.id.learning_last_update_view, View.VISIBLE)
            // Both arguments are the current time, so formatSameDayTime always sees the same day
            // and returns only the time in SHORT style.
            val timestamp = DateUtils.formatSameDayTime(System.currentTimeMillis(), System.currentTimeMillis(), DateFormat.MEDIUM, DateFormat.SHORT)
            val text = context.getString(R.string.updated_at, timestamp)
            setTextViewText(R.id.widget_updated_at, text)
        }
    }

    private fun showLoadingView(remoteViews: RemoteViews) {
        with(remoteViews) {
            setViewVisibility(R.id.learning_count, View.GONE)
            setViewVisibility(R.id.learning_progress_view, View.VISIBLE)
            setViewVisibility(R.id.learning_last_update_view, View.GONE)
        }
    }

    /**
     * Shown when the configuration is valid but learnings is empty; tapping opens the tasks tab.
     */
    private fun showEmptyView(remoteViews: RemoteViews) {
        with(remoteViews) {
            setViewVisibility(R.id.learning_count, View.GONE)
            setViewVisibility(android.R.id.list, View.GONE)
            setViewVisibility(R.id.learning_status_view, View.VISIBLE)
            setImageViewResource(R.id.learning_status_view_icon, R.drawable.thumb_up)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) setImageViewImageTintList(R.id.learning_status_view_icon, R.color.white)
            setTextViewText(R.id.learning_status_view_title, context.getText(R.string.all_done))
            setTextViewText(R.id.learning_status_view_sub_title, context.getText(R.string.no_pending_approvals))
            setOnClickPendingIntent(R.id.learning_widget_root, openMainActivityIntent(context, "tasks"))
        }
    }

    private fun showErrorView(remoteViews: RemoteViews) {
        with(remoteViews) {
            setViewVisibility(R.id.learning_count, View.GONE)
            setViewVisibility(android.R.id.list, View.GONE)
            setViewVisibility(R.id.learning_status_view, View.VISIBLE)
            setImageViewResource(R.id.learning_status_view_icon, R.drawable.baseline_error_outline_24)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) setImageViewImageTintList(R.id.learning_status_view_icon, R.color.white)
            setTextViewText(R.id.learning_status_view_title, context.getText(R.string.error))
            setTextViewText(R.id.learning_status_view_sub_title, context.getText(R.string.error_sub_title_widget))
            setOnClickPendingIntent(R.id.learning_widget_root, openMainActivityIntent(context, "tasks", false))
        }
    }

    /**
     * Replaces the list with the unavailable message while still keeping the last-update line
     * shown by showData.
     */
    private fun showUnderMaintenanceView(remoteViews: RemoteViews) {
        with(remoteViews) {
            setViewVisibility(R.id.learning_count, View.GONE)
            setViewVisibility(android.R.id.list, View.GONE)
            setViewVisibility(R.id.learning_status_view, View.VISIBLE)
            setImageViewResource(R.id.learning_status_view_icon, R.drawable.baseline_tv_off_24)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) setImageViewImageTintList(R.id.learning_status_view_icon, R.color.white)
            setTextViewText(R.id.learning_status_view_title, context.getText(R.string.error_system_unavailable))
            setTextViewText(R.id.learning_status_view_sub_title, context.getText(R.string.error_sub_title_widget))
            setOnClickPendingIntent(R.id.learning_widget_root, openMainActivityIntent(context, "tasks"))
        }
    }


    private fun loadListView(remoteViews: RemoteViews, widgetId: Int, learnings: Map<SystemId, MyLearningWidgetData>, currentUserId: String) {
        with(remoteViews) {
            setViewVisibility(R.id.learning_status_view, View.GONE)
            setViewVisibility(android.R.id.list, View.VISIBLE)
            // The count badge is hidden for an empty map, as in the refresh state, and shown
            // otherwise.
            setViewVisibility(R.id.learning_count, if (learnings.isEmpty()) View.GONE else View.VISIBLE)
            // Sums all six counters over every system. Example: MY_LEARNING with countM 2 and
            // directCountM 1, plus MY_LEARNING_RO with countR 3 and countO 1, gives a badge of 7.
            val count = learnings.values.sumOf { it.countM + it.directCountM + it.countR + it.directCountR + it.countO + it.directCountO }
            setTextViewText(R.id.learning_count, count.toString())
            setLearningRemoteAdapter(remoteViews, widgetId, learnings, currentUserId)
            setOnClickPendingIntent(R.id.learning_widget_root, openMainActivityIntent(context, "tasks"))
        }
    }

    private fun setLearningRemoteAdapter(remoteViews: RemoteViews, widgetId: Int, learnings: Map<SystemId, MyLearningWidgetData>, currentUserId: String) {
        val items = mapTasks(learnings, widgetId, currentUserId)
        // Hands the whole collection to the list in one call, so no RemoteViewsService is needed
        // to supply the rows.
        RemoteViewsCompat.setRemoteAdapter(context, remoteViews, widgetId, android.R.id.list, items)
        // Header and row clicks only set fill-in intents, which merge into this template; without
        // it those taps would do nothing.
        remoteViews.setPendingIntentTemplate(android.R.id.list, openMainActivityIntent(context, "tasks"))
    }

    /**
     * Builds a flat list of headers and rows per system. MY_LEARNING gets one section with all its
     * items. Other systems get a required section and an optional section, each added only when it
     * has items.
     */
    private fun mapTasks(tasks: Map<SystemId, MyLearningWidgetData>, widgetId: Int, currentUserId: String) =
        RemoteViewsCompat.RemoteCollectionItems.Builder()
            .setHasStableIds(true)
            .setViewTypeCount(2)
            .apply {
                // Systems appear in SystemId's natural order; the null check in let skips nothing
                // in practice, since each key comes from the same map.
                tasks.keys.sortedBy { it }.forEach { systemKey ->
                    tasks[systemKey]?.let { data ->
                        if (systemKey == SystemId.MY_LEARNING) {
                            // MY_LEARNING uses the M counters, and its items are listed without
                            // any type filter.
                            val systemHeader = headerView(systemKey, data.countM, data.directCountM, TrainingType.NONE, data.directCountM > 0)
                            addItem(systemKey.hashCode().toLong(), systemHeader)

                            tasks[systemKey]?.items?.sortedByDescending { it.dueDate }?.forEach {
                                val item = rowView(it, currentUserId, data.directCountM > 0)
                                addItem(it.hashCode().toLong(), item)
                            }

                        } else {
                            // Items are split by their metadata type value; an item whose type is
                            // neither REQUIRED nor OPTIONAL, or has no metadata, appears in no
                            // section.
                            val requiredTasks = data.items.filter { it.metadata?.get("type") == "REQUIRED" }
                            if (requiredTasks.isNotEmpty()) {
                                val requiredHeader = headerView(systemKey, data.countR, data.directCountR, TrainingType.REQUIRED, data.directCountR > 0)
                                // The required header takes the plain system key hash; the
                                // optional header below hashes the key paired with OPTIONAL, so
                                // the two headers of one system get different ids.
                                addItem(systemKey.hashCode().toLong(), requiredHeader)

                                // Latest due date first. For example, tasks due in 5 days, today
                                // and 2 days ago are listed in that order.
                                requiredTasks.sortedByDescending { it.dueDate }.forEach {
                                    val item = rowView(it, currentUserId, data.directCountR > 0)
                                    addItem(it.hashCode().toLong(), item)
                                }
                            }

                            val optionalTasks = data.items.filter { it.metadata?.get("type") == "OPTIONAL" }
                            if (optionalTasks.isNotEmpty()) {
                                val optionalHeader = headerView(systemKey, data.countO, data.directCountO, TrainingType.OPTIONAL, data.directCountO > 0)
                                addItem((systemKey to TrainingType.OPTIONAL).hashCode().toLong(), optionalHeader)

                                optionalTasks.sortedByDescending { it.dueDate }.forEach {
                                    val item = rowView(it, currentUserId, data.directCountO > 0)
                                    addItem(it.hashCode().toLong(), item)
                                }
                            }
                        }
                    }
                }
            }.build()

    /**
     * count and directCount are shown separately and summed in the title. For example, count 4 and
     * directCount 2 give a title starting with 6, followed by headerTitle's label.
     */
    private fun headerView(systemId: SystemId, count: Int, directCount: Int, type: TrainingType = TrainingType.NONE, isDirectFound: Boolean): RemoteViews {
        val headerView = RemoteViews(context.packageName, R.layout.my_leaerning_widget_system_header1)
        val badgeBackground = systemHeaderBackground()
        headerView.setViewBackgroundResource(R.id.my_learning_widget_system_root, badgeBackground)
        headerView.setTextViewText(R.id.system_name, "${count + directCount} ${headerTitle(systemId, type)}")
        headerView.setTextViewTextColor(R.id.system_name, Color.WHITE)
        headerView.setImageViewResource(R.id.system_icon, systemIconDrawable(systemId, type))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            headerView.setImageViewImageTintList(R.id.system_icon, systemTint())
            headerView.setImageViewImageTintList(R.id.my_icon, systemTint())
            headerView.setImageViewImageTintList(R.id.direct_icon, systemTint())
        }

        headerView.setTextViewText(R.id.my_count, "$count")
        headerView.setTextViewText(R.id.direct_count, "$directCount")
        headerView.setTextViewTextColor(R.id.my_count, Color.WHITE)
        headerView.setTextViewTextColor(R.id.direct_count, Color.WHITE)

        // The callers pass isDirectFound as directCount > 0. When it is false, both the own and
        // direct counters and their icons are hidden, leaving only the title and system icon.
        if (isDirectFound) {
            if (directCount > 0) {
                headerView.setViewVisibility(R.id.direct_count, View.VISIBLE)
                headerView.setViewVisibility(R.id.direct_icon, View.VISIBLE)
            } else {
                headerView.setViewVisibility(R.id.direct_count, View.GONE)
                headerView.setViewVisibility(R.id.direct_icon, View.GONE)
            }
        } else {
            headerView.setViewVisibility(R.id.my_count, View.GONE)
            headerView.setViewVisibility(R.id.my_icon, View.GONE)
            headerView.setViewVisibility(R.id.direct_count, View.GONE)
            headerView.setViewVisibility(R.id.direct_icon, View.GONE)
        }

        // Merged into the list template, so a header tap opens the main activity with the tasks
        // tab requested.
        val clickIntent = Intent().apply {
            putExtra("initial_tab", "tasks")
        }

        headerView.setOnClickFillInIntent(R.id.my_learning_widget_system, clickIntent)

        return headerView
    }

    /**
     * Reuses the detail-row layout: the task title goes in the name field and the due-date text
     * goes in the time field.
     */
    private fun rowView(task: Compliance, currentUserId: String, isDirectFound: Boolean): RemoteViews {
        val remoteView = RemoteViews(context.packageName, R.layout.approvals_widget_system_details)
        remoteView.setTextViewText(R.id.requester_name, task.title)
        remoteView.setTextViewTextColor(R.id.requester_name, Color.WHITE)

        remoteView.setTextViewText(R.id.requested_at, getDueDate(task.dueDate))
        remoteView.setTextViewTextColor(R.id.requested_at, Color.WHITE)

        if (isDirectFound) {
            remoteView.setViewVisibility(R.id.requester_icon, View.VISIBLE)
            // The filled single-person icon marks the current user's own task; any other owner
            // gets the two-person icon.
            val icon = if (currentUserId == task.mudid) R.drawable.person_fill else R.drawable.person_2_fill
            remoteView.setImageViewResource(R.id.requester_icon, icon)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) remoteView.setImageViewImageTintList(R.id.requester_icon, systemTint())
        } else {
            remoteView.setViewVisibility(R.id.requester_icon, View.GONE)
        }

        val clickIntent = Intent().apply {
            // The cast throws ClassCastException if the Compliance instance is not Serializable;
            // the task is sent whole as an extra of the fill-in intent.
            putExtra("task_details", task as Serializable)
        }

        remoteView.setOnClickFillInIntent(R.id.request_view, clickIntent)

        return remoteView
    }

    /**
     * A future date uses the magnitude of daysAgo, so 3 gives "Due in 3 days" and 1 gives "Due in
     * 1 day". A past date uses daysAgo as is, so 2 gives "Overdue by 2 days". The plural is used
     * only when days exceeds 1.
     */
    private fun getDueDate(date: Date): String =
        if (date.isToday()) "Due Today" else if (date.isAfterToday()) {
            val days = abs(date.daysAgo())
            "Due in ${if (days > 1) "$days days" else "$days day"}"
        } else {
            val days = date.daysAgo()
            "Overdue by ${if (days > 1) "$days days" else "$days day"}"
        }

    /**
     * Returns white for every compliance item.
     */
    private fun systemTitle(compliance: Compliance): Int = R.color.white

    private fun systemHeaderBackground(): Int = R.drawable.shape_oval_white

    private fun systemTint(): Int = R.color.white

    /**
     * MY_LEARNING headers always read "Mandatory"; MY_LEARNING_RO headers use the training type
     * name passed through camelcase; any other system gets an empty label.
     */
    private fun headerTitle(systemId: SystemId, type: TrainingType): String = when (systemId) {
        SystemId.MY_LEARNING -> "Mandatory"
        SystemId.MY_LEARNING_RO -> type.name.camelcase()
        else -> ""
    }

    private fun systemIconDrawable(systemId: SystemId, type: TrainingType) = when (systemId) {
        SystemId.MY_LEARNING -> R.drawable.training_mandatory
        // Only REQUIRED gets the required icon; OPTIONAL and NONE both fall through to the
        // optional icon.
        SystemId.MY_LEARNING_RO -> if (type == TrainingType.REQUIRED) R.drawable.training_required else R.drawable.training_optional
        else -> R.drawable.warning_amber_24
    }

    /**
     * Returns the same learning background for every system id.
     */
    private fun widgetBackgroundDrawable(systemId: SystemId): Int = R.drawable.learning_widget_background
}
