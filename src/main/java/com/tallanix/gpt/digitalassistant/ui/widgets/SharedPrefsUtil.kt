/*
 * Stores home-screen widget state in one private SharedPreferences file: the system index chosen
 * for each widget id, a JSON list of system configurations, and JSON snapshots of tasks, approvals
 * and learning data keyed by SystemId. Each snapshot also has its own last-sync timestamp. Each
 * save overwrites the whole value under its key, and each getter returns null until something has
 * been saved. A shouldFetch check that returns true also records the current time, and the
 * matching reset method clears that time so the next check passes.
 */
package com.tallanix.gpt.digitalassistant.ui.widgets

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tallanix.gpt.digitalassistant.session.data.network.SystemId
import com.tallanix.gpt.digitalassistant.session.data.network.SystemInfo
import com.tallanix.gpt.digitalassistant.ui.widgets.approvals.ApprovalWidgetData
import com.tallanix.gpt.digitalassistant.ui.widgets.mylearning.MyLearningWidgetData
import com.tallanix.gpt.digitalassistant.ui.widgets.task.TaskWidgetData
import java.util.Date
import java.util.concurrent.TimeUnit

object SharedPrefsUtil {

    private const val PREFS_NAME = "com.tallanix.gpt.digitalassistant.ui.widgets"
    /**
     * The widget id is appended to this prefix, so widget 42 uses appwidget_42; ids are Ints, so
     * these keys never clash with the fixed keys below, whose suffixes are not numeric.
     */
    private const val PREF_PREFIX_KEY = "appwidget_"
    private const val PREF_TASKS_KEY = "appwidget_task_data"
    private const val PREF_APPROVAL_KEY = "appwidget_approval_data"
    private const val PREF_MY_LEARNING_KEY = "appwidget_my_learning_data"
    private const val PREF_APPROVAL_LAST_SYNC_TIME_KEY = "appwidget_approval_data_sync_time"
    private const val PREF_MY_LEARNING_LAST_SYNC_TIME_KEY = "appwidget_my_learning_data_sync_time"
    private const val PREF_TASK_LAST_SYNC_TIME_KEY = "appwidget_task_data_sync_time"
    private const val PREF_SYSTEM_CONFIG_KEY = "appwidget_system_config"

    /**
     * The core-ktx edit {} applies the change, so the value is visible in memory at once and
     * written to disk later.
     */
    internal fun saveSystemIdPref(context: Context, appWidgetId: Int, index: Int) =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit {
            putInt(PREF_PREFIX_KEY + appWidgetId, index)
        }

    internal fun loadWidgetSystemIdPref(context: Context, appWidgetId: Int): Int {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Falls back to 0 when no value was saved or the value was deleted, so an unconfigured
        // widget reads the same as one set to index 0.
        return prefs.getInt(PREF_PREFIX_KEY + appWidgetId, 0)
    }

    internal fun deleteWidgetSystemIdPref(context: Context, appWidgetId: Int) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit {
            remove(PREF_PREFIX_KEY + appWidgetId)
        }
    }

    internal fun saveConfiguration(context: Context, config: List<SystemInfo>) {
        // The whole list becomes one JSON string, and saving replaces any earlier list rather than
        // merging with it.
        val entryList = Gson().toJson(config)
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putString(PREF_SYSTEM_CONFIG_KEY, entryList).apply()
    }

    internal fun getConfiguration(context: Context): List<SystemInfo>? {
        val pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val entryList = pref.getString(PREF_SYSTEM_CONFIG_KEY, null) ?: return null
        // The anonymous TypeToken subclass keeps the List<SystemInfo> type argument at runtime;
        // without it, erasure would make Gson build generic maps instead of SystemInfo objects.
        return Gson().fromJson(entryList, object : TypeToken<List<SystemInfo>>() {}.type)
    }

    internal fun saveMyLearnings(context: Context, tasks: Map<SystemId, MyLearningWidgetData>) {
        // The full map, with one entry per SystemId, becomes a single JSON string under its own
        // key and replaces the previous snapshot.
        val entryList = Gson().toJson(tasks)
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putString(PREF_MY_LEARNING_KEY, entryList).apply()
    }

    internal fun getMyLearnings(context: Context): Map<SystemId, MyLearningWidgetData>? {
        val pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val entryList = pref.getString(PREF_MY_LEARNING_KEY, null) ?: return null
        // Returns null only when nothing has been saved; a saved empty map comes back as an empty
        // map.
        return Gson().fromJson(entryList, object : TypeToken<Map<SystemId, MyLearningWidgetData>>() {}.type)
    }

    internal fun saveTasks(context: Context, tasks: Map<SystemId, TaskWidgetData>) {
        val entryList = Gson().toJson(tasks)
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putString(PREF_TASKS_KEY, entryList).apply()
    }

    internal fun getTasks(context: Context): Map<SystemId, TaskWidgetData>? {
        val pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val entryList = pref.getString(PREF_TASKS_KEY, null) ?: return null
        return Gson().fromJson(entryList, object : TypeToken<Map<SystemId, TaskWidgetData>>() {}.type)
    }

    internal fun saveApprovals(context: Context, tasks: Map<SystemId, ApprovalWidgetData>) {
        val entryList = Gson().toJson(tasks)
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putString(PREF_APPROVAL_KEY, entryList).apply()
    }

    internal fun getApprovals(context: Context): Map<SystemId, ApprovalWidgetData>? {
        val pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val bookListStr = pref.getString(PREF_APPROVAL_KEY, null) ?: return null
        return Gson().fromJson(
            bookListStr, object : TypeToken<Map<SystemId, ApprovalWidgetData>>() {}.type
        )
    }

    internal fun shouldFetchTasksFromRemote(context: Context): Boolean {
        val sharedPref =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Defaults to 0 when no sync has been recorded, so the elapsed time is the whole epoch
        // time and the first check returns true.
        val lastExecutionTime = sharedPref.getLong(PREF_TASK_LAST_SYNC_TIME_KEY, 0)
        val currentTime = Date().time
        val timeElapsed = currentTime - lastExecutionTime
        // toMinutes truncates, so at least six whole minutes must pass: 5 min 59 s gives 5 and
        // returns false, while 6 min gives 6 and returns true.
        val shouldFetchRemote =
            TimeUnit.MILLISECONDS.toMinutes(timeElapsed) > 5L
        // The time is recorded inside the check, so a second call right after a true result
        // returns false whether or not the fetch ran; resetFetchMyTasksFromRemote clears it.
        if (shouldFetchRemote) {
            sharedPref.edit { putLong(PREF_TASK_LAST_SYNC_TIME_KEY, currentTime) }
        }
        return shouldFetchRemote
    }

    internal fun shouldFetchMyLearningFromRemote(context: Context): Boolean {
        val sharedPref =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Same throttle as for tasks, but under its own key, so learning data is timed separately.
        val lastExecutionTime = sharedPref.getLong(PREF_MY_LEARNING_LAST_SYNC_TIME_KEY, 0)
        val currentTime = Date().time
        val timeElapsed = currentTime - lastExecutionTime
        val shouldFetchRemote =
            TimeUnit.MILLISECONDS.toMinutes(timeElapsed) > 5L
        if (shouldFetchRemote) {
            sharedPref.edit { putLong(PREF_MY_LEARNING_LAST_SYNC_TIME_KEY, currentTime) }
        }
        return shouldFetchRemote
    }

    internal fun shouldFetchApprovalsFromRemote(context: Context): Boolean {
        val sharedPref =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Approvals also keep their own timestamp, so syncing tasks or learning data does not
        // change this result.
        val lastExecutionTime = sharedPref.getLong(PREF_APPROVAL_LAST_SYNC_TIME_KEY, 0)
        val currentTime = Date().time
        val timeElapsed = currentTime - lastExecutionTime
        val shouldFetchRemote =
            TimeUnit.MILLISECONDS.toMinutes(timeElapsed) > 5L
        if (shouldFetchRemote) {
            sharedPref.edit { putLong(PREF_APPROVAL_LAST_SYNC_TIME_KEY, currentTime) }
        }
        return shouldFetchRemote
    }

    internal fun resetFetchMyLearningFromRemote(context: Context) {
        // Writing 0 makes the elapsed time huge, so the next shouldFetchMyLearningFromRemote call
        // returns true and stores a fresh time.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit { putLong(PREF_MY_LEARNING_LAST_SYNC_TIME_KEY, 0) }
    }

    internal fun resetFetchApprovalsFromRemote(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit { putLong(PREF_APPROVAL_LAST_SYNC_TIME_KEY, 0) }
    }

    internal fun resetFetchMyTasksFromRemote(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit { putLong(PREF_TASK_LAST_SYNC_TIME_KEY, 0) }
    }

}
