/*
 * Registers the UI layer's dependencies with Koin so screens can obtain view models and use cases
 * without building them. Each `factory` entry makes a new instance on every resolution, and each
 * `single` entry is built once and shared. Every `get()` is resolved when its entry is created,
 * from this module or any other loaded module, by the constructor parameter's type. The debug
 * preferences and `MudIdManager` are linked through the `DebugPrefs` qualifier, so both entries
 * must use the same name.
 */
package com.tallanix.gpt.digitalassistant

import androidx.activity.result.ActivityResultRegistry
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.ApprovalDetailsViewModel
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.ApprovalGroupsDetailViewModel
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.ApprovalsFilterViewModel
import com.tallanix.gpt.digitalassistant.approvals.viewmodel.ApprovalsViewModel
import com.tallanix.gpt.digitalassistant.documents.OneDriveController
import com.tallanix.gpt.digitalassistant.feedback.FeedbackReporter
import com.tallanix.gpt.digitalassistant.feedback.GetTopics
import com.tallanix.gpt.digitalassistant.maintenance.FetchMaintenances
import com.tallanix.gpt.digitalassistant.news.domain.GetNews
import com.tallanix.gpt.digitalassistant.news.domain.GetNewsDetails
import com.tallanix.gpt.digitalassistant.news.viewmodel.NewsDetailsViewModel
import com.tallanix.gpt.digitalassistant.news.viewmodel.NewsUpdatesViewModel
import com.tallanix.gpt.digitalassistant.tasks.viewmodel.TaskDetailsViewModel
import com.tallanix.gpt.digitalassistant.tasks.viewmodel.TaskViewModel
import com.tallanix.gpt.digitalassistant.tasks.viewmodel.TasksFilterViewModel
import com.tallanix.gpt.digitalassistant.ui.screens.help.viewModel.HelpCenterViewModel
import com.tallanix.gpt.digitalassistant.ui.screens.settings.MudIdManager
import com.tallanix.gpt.digitalassistant.ui.screens.settings.viewModel.SettingsViewModel
import com.tallanix.gpt.digitalassistant.ui.theme.GetDarkModeTheme
import com.tallanix.gpt.digitalassistant.ui.theme.SetDarkModeTheme
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * `androidContext()` below works only if Koin was started with an Android context, or resolving
 * the preferences entry throws.
 */
val uiModule = module {
    // All nine dependencies come from outside this module, so a missing binding for any of them
    // fails only when a `MainViewModel` is first requested.
    factory { 
        MainViewModel(
            getSessionState = get(), 
            clearSessionState = get(),
            initializeSession = get(),
            fetchMaintenances = get(),
            getDarkModeTheme = get(),
            setDarkModeTheme = get(),
            msalHelper = get(),
            mamHelper = get(),
            widgetMetricReporter = get()
        )
    }
    factory { ApprovalsViewModel(getApprovals = get()) }
    // This entry has no dependencies, and since it is a factory no filter instance is shared
    // between callers.
    factory { ApprovalsFilterViewModel() }
    factory { TaskViewModel(getCompliances = get(), fetchProfile = get()) }
    factory { TasksFilterViewModel(fetchProfile = get()) }
    // This entry and the next use the same argument names, but `get()` picks each binding by
    // parameter type, so the names do not make them share objects.
    factory { TaskDetailsViewModel(
        getDetails = get(),
        reporter = get(),
        downloader = get()
    ) }
    factory { ApprovalDetailsViewModel(
        getDetails = get(),
        reporter = get(),
        downloader = get()
    ) }
    factory { ApprovalGroupsDetailViewModel(
        getDetails = get(),
        reporter = get(),
        fetchProfile = get()
    ) }
    factory { HelpCenterViewModel(fetchTopics = get(), feedbackReporter = get(), fetchProfile = get()) }
    factory { SettingsViewModel(fetchProfile = get(), mudIdManager = get(), getNews = get()) }
    factory { NewsUpdatesViewModel(getNews = get()) }
    factory { NewsDetailsViewModel(getNewsDetails = get()) }
    // The use cases are factories, so each view model gets its own instance.
    factory { GetTopics(api = get()) }
    factory { GetNews(repository = get()) }
    factory { GetNewsDetails(service = get()) }
    factory { FeedbackReporter(api = get()) }
    factory { FetchMaintenances(repository = get()) }
    factory { GetDarkModeTheme(preference = get()) }
    factory { SetDarkModeTheme(preference = get()) }
    // Koin builds this once and reads the registry parameter only on that first resolution, so
    // later callers get the same controller and their parameters are ignored; its onCreate binds
    // it to the registry of each activity that creates it. The first resolution must pass an
    // ActivityResultRegistry, or params.get fails.
    single { params ->
        OneDriveController(
            activityResultRegistry = params.get<ActivityResultRegistry>(),
            fileManager = get()
        )
    }
    // The qualifier keeps this instance apart from any unnamed SharedPreferences binding; it is
    // one private `debug_prefs` file shared app-wide.
    single(named("DebugPrefs")) {
        androidContext().getSharedPreferences("debug_prefs", android.content.Context.MODE_PRIVATE)
    }

    // A plain `get()` here would look for an unnamed SharedPreferences binding, not this one.
    single { MudIdManager(get(named("DebugPrefs"))) }
}
