/*
 * Holds the main screen's UI state and drives sign-in, sign-out, theme changes and widget
 * refreshes. Each piece of UI state is a private MutableLiveData exposed as read-only LiveData,
 * while session state comes from the injected use case as a StateFlow. Suspend use cases and MSAL
 * calls run in viewModelScope, so they are cancelled when the ViewModel is cleared. Login always
 * runs logout first and starts interactive token acquisition only from logout's completion
 * callback, so cookies and session state are cleared, and any existing account is signed out,
 * before a new account is registered and its session initialized.
 */
package com.tallanix.gpt.digitalassistant

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import android.webkit.CookieManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.AssistantMessage
import com.tallanix.gpt.digitalassistant.intune.authentication.MamHelper
import com.tallanix.gpt.digitalassistant.intune.authentication.MsalHelper
import com.tallanix.gpt.digitalassistant.maintenance.FetchMaintenances
import com.tallanix.gpt.digitalassistant.maintenance.network.ScheduledMaintenance
import com.tallanix.gpt.digitalassistant.maintenance.network.WidgetMetric
import com.tallanix.gpt.digitalassistant.session.Session
import com.tallanix.gpt.digitalassistant.session.domain.ClearSessionState
import com.tallanix.gpt.digitalassistant.session.domain.GetSessionState
import com.tallanix.gpt.digitalassistant.session.domain.InitializeSession
import com.tallanix.gpt.digitalassistant.ui.theme.GetDarkModeTheme
import com.tallanix.gpt.digitalassistant.ui.theme.SetDarkModeTheme
import com.tallanix.gpt.digitalassistant.ui.widgets.approvals.ApprovalsWidgetProvider
import com.tallanix.gpt.digitalassistant.ui.widgets.domain.WidgetMetricReporter
import com.tallanix.gpt.digitalassistant.ui.widgets.mylearning.MyLearningWidgetProvider
import com.tallanix.gpt.digitalassistant.ui.widgets.task.TaskWidgetProvider
import com.microsoft.identity.client.IAuthenticationResult
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow

class MainViewModel(
    private val getSessionState: GetSessionState,
    private val clearSessionState: ClearSessionState,
    private val initializeSession: InitializeSession,
    private val fetchMaintenances: FetchMaintenances,
    private val getDarkModeTheme: GetDarkModeTheme,
    private val setDarkModeTheme: SetDarkModeTheme,
    private val msalHelper: MsalHelper,
    private val mamHelper: MamHelper,
    private val widgetMetricReporter: WidgetMetricReporter,
): ViewModel() {
    /**
     * Obtained once, when the ViewModel is constructed.
     */
    val sessionState: StateFlow<Session> = getSessionState()
    private val _assistantChat = MutableLiveData(AssistantMessage())
    internal val assistantChat: LiveData<AssistantMessage> = _assistantChat

    /**
     * Starts at the walkthrough route, and resetShowLoginStatus returns to the same route.
     */
    private val _currentDestination = MutableLiveData<String>(Route.Chat.Walkthrough.value)
    val currentDestination: LiveData<String> = _currentDestination
    /**
     * Observers see System until the stored theme loads in init.
     */
    private val _currentDarkModeTheme = MutableLiveData<DarkModeTheme>(DarkModeTheme.System)
    val currentDarkModeTheme: LiveData<DarkModeTheme> = _currentDarkModeTheme

    /**
     * Has no initial value, so observers receive nothing until fetchScheduledMaintenance
     * completes.
     */
    private val _maintenances = MutableLiveData<List<ScheduledMaintenance>>()
    val maintenances: LiveData<List<ScheduledMaintenance>> = _maintenances

    private val _showLogin = MutableLiveData(false)
    val showLogin: LiveData<Boolean> get() = _showLogin

    init  {
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so the direct assignment to value is
            // allowed here.
            _currentDarkModeTheme.value = getDarkModeTheme()
        }
    }
    fun fetchScheduledMaintenance() {
        viewModelScope.launch {
            _maintenances.value = fetchMaintenances()
        }
    }

    fun setCurrentDestination(route: String) {
        _currentDestination.value = route
    }

    fun authenticate(account: IAuthenticationResult) {
        // Only initializes the session from a result obtained elsewhere; it does not call MSAL or
        // register for MAM.
        initializeSession(account)
    }

    fun showLoginView() {
        _showLogin.value = true
    }

    fun resetShowLoginStatus() {
        _showLogin.value = false
        _currentDestination.value = Route.Chat.Walkthrough.value
    }

    fun login(onSuccess: () -> Unit, onFailure: () -> Unit) {
        // The whole interactive flow runs inside logout's completion, which every path through
        // logout reaches unless a call throws.
        logout {
            viewModelScope.launch {
                val authResultResult = msalHelper.acquireTokenInteractively()
                if(authResultResult.isSuccess) {
                    // Cannot throw here, because isSuccess was checked just above.
                    val authResult = authResultResult.getOrThrow()
                    onTokenAcquired(authResult, mamHelper) { registeredAccount ->
                        initializeSession(registeredAccount)
                        onSuccess()
                    }
                } else {
                    // The failure result is dropped, so the caller gets no error detail.
                    onFailure()
                }
            }
        }
    }

    fun logout(completion: () -> Unit = {}) {
        viewModelScope.launch {
            // The callback is empty, so cookie removal is not awaited before the session is
            // cleared.
            CookieManager.getInstance().removeSessionCookies { }
            // Runs before the account lookup, so local session state is cleared even when no
            // account exists.
            clearSessionState()
            val accountResult = msalHelper.getAccount()

            // Having no account is not an error, and completion still runs so a following login
            // can go ahead.
            if(accountResult.isFailure) {
                Log.i(TAG, "No account found")
                completion()
                return@launch
            }

            val account = accountResult.getOrThrow()
            val signOutResult = msalHelper.signOut()

            if(signOutResult.isSuccess) {
                // The username and id come from the account read before sign-out.
                mamHelper.unregisterForMam(account.username, account.id)
                completion()
                return@launch
            }
            else {
                // On failure the MAM unregistration is skipped, but completion still runs below.
                Log.i(TAG, "SignOut failed")
            }

            completion()
        }
    }

    /**
     * Registers the account for MAM, logs its enrollment status, then hands the same result to the
     * callback, so the session is initialized only after registration has been called.
     */
    private fun onTokenAcquired(result: IAuthenticationResult, mamHelper: MamHelper, callback: (IAuthenticationResult) -> Unit) {
        mamHelper.registerForMam(result)

        Log.w("Account", "Enrollment status: ${mamHelper.getRegisteredAccountStatus(result.account.username, result.account.id)}")
        callback(result)
    }

    /**
     * Repeats one step for each of the three widget providers: it looks up the ids of that
     * provider's placed widgets and sends an explicit update broadcast carrying them. A provider
     * with no placed widgets gets no broadcast. For example, two task widgets lead to one
     * broadcast with both ids.
     */
    fun resetWidgets(context: Context) {
        val manager = AppWidgetManager.getInstance(context)

        val approvalComponent = ComponentName(context, ApprovalsWidgetProvider::class.java)
        val approvalWidgetIds = manager.getAppWidgetIds(approvalComponent)

        if (approvalWidgetIds.isNotEmpty()) {
            // The explicit component class makes only this provider receive the update.
            val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, ApprovalsWidgetProvider::class.java).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, approvalWidgetIds)
            }
            context.applicationContext.sendBroadcast(intent)
        }

        val taskComponent = ComponentName(context, TaskWidgetProvider::class.java)
        val taskWidgetIds = manager.getAppWidgetIds(taskComponent)

        if (taskWidgetIds.isNotEmpty()) {
            val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, TaskWidgetProvider::class.java).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, taskWidgetIds)
            }
            context.applicationContext.sendBroadcast(intent) // Use applicationContext
        }


        val myLearningComponent = ComponentName(context, MyLearningWidgetProvider::class.java)
        val myLearningWidgetIds = manager.getAppWidgetIds(myLearningComponent)

        if (myLearningWidgetIds.isNotEmpty()) {
            val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, MyLearningWidgetProvider::class.java).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, myLearningWidgetIds)
            }
            context.applicationContext.sendBroadcast(intent)
        }
    }

    companion object {
        const val TAG = "MainViewModel"
    }

    fun darkModeTheme(darkModeTheme: DarkModeTheme) {
        viewModelScope.launch {
            // Persists the theme before updating the LiveData, so the UI changes only after the
            // save returns.
            setDarkModeTheme(darkModeTheme)
            _currentDarkModeTheme.value = darkModeTheme
        }
    }

    /**
     * Skips the update when the text is unchanged, so observers are not re-notified for the same
     * message. A null current value always takes the update. Any new message is left unconsumed.
     */
    fun assistantChat(text: String) {
        if(_assistantChat.value?.text != text) {
            _assistantChat.value = AssistantMessage(text = text, consumed = false)
        }
    }

    fun reportWidgetMetric(value: String) {
        viewModelScope.launch {
            // Wraps the raw string in a WidgetMetric and reports it asynchronously; the caller
            // does not wait for the report.
            widgetMetricReporter(WidgetMetric(value))
        }
    }
}
