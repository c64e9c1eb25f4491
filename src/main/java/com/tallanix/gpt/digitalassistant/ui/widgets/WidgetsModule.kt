/*
 * Koin bindings for the widgets: a single shared WorkManager, AppWidgetManager and
 * UniqueIdProvider, plus a new widget UI object on every request.
 */
package com.tallanix.gpt.digitalassistant.ui.widgets

import android.appwidget.AppWidgetManager
import androidx.work.WorkManager
import com.tallanix.gpt.digitalassistant.ui.widgets.approvals.ApprovalsWidgetUi
import com.tallanix.gpt.digitalassistant.ui.widgets.mylearning.MyLearningWidgetUi
import com.tallanix.gpt.digitalassistant.ui.widgets.task.RandomIdProvider
import com.tallanix.gpt.digitalassistant.ui.widgets.task.TaskWidgetUi
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val widgetModule = module {

    single<WorkManager> { WorkManager.getInstance(androidContext()) }

    single<AppWidgetManager> { AppWidgetManager.getInstance(androidContext()) }

    single<UniqueIdProvider> { RandomIdProvider() }

    // A factory builds a fresh TaskWidgetUi on each lookup, and get() fills its second argument by
    // type from the registered bindings.
    factory { TaskWidgetUi(androidContext(), get()) }

    factory { ApprovalsWidgetUi(androidContext(), get()) }

    factory { MyLearningWidgetUi(androidContext(), get()) }
}
