/*
 * Hosts the app's single Compose navigation graph and turns launch intents, deep links,
 * notification extras and widget taps into destinations. handleIntent and setInitialTab only
 * record a route through mainViewModel.setCurrentDestination. A LaunchedEffect inside setContent
 * collects that route and calls navController.navigate. So navController must be created by the
 * first composition before any recorded route is applied, which is why the intent is handled after
 * setContent. Tabs are switched through selectTab, details screens read cached items by id, and
 * login runs as a separate activity whose result can reset the widgets and close this one.
 */
package com.tallanix.gpt.digitalassistant

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.navigation.BottomSheetNavigator
import androidx.compose.material.navigation.ModalBottomSheetLayout
import androidx.compose.material.navigation.bottomSheet
import androidx.compose.material.navigation.rememberBottomSheetNavigator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat
import androidx.lifecycle.asFlow
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.navigation.navigation
import com.tallanix.gpt.digitalassistant.approvals.domain.GetCachedApproval
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.ApprovalDetails
import com.tallanix.gpt.digitalassistant.approvals.view.approvalDetails.ApprovalGroupDetails
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.AssistantMessage
import com.tallanix.gpt.digitalassistant.chat.ui.quota.ChatQuotasView
import com.tallanix.gpt.digitalassistant.documents.DocumentsScreen
import com.tallanix.gpt.digitalassistant.documents.OneDriveController
import com.tallanix.gpt.digitalassistant.feedback.Topic
import com.tallanix.gpt.digitalassistant.news.model.News
import com.tallanix.gpt.digitalassistant.news.view.NewsAndUpdates
import com.tallanix.gpt.digitalassistant.news.view.NewsDetailsView
import com.tallanix.gpt.digitalassistant.session.Session
import com.tallanix.gpt.digitalassistant.session.data.SessionRepository
import com.tallanix.gpt.digitalassistant.session.data.network.Approval
import com.tallanix.gpt.digitalassistant.session.data.network.Compliance
import com.tallanix.gpt.digitalassistant.tasks.domain.GetCachedTask
import com.tallanix.gpt.digitalassistant.tasks.view.taskdetails.TaskDetails
import com.tallanix.gpt.digitalassistant.ui.screens.GigiTabBar
import com.tallanix.gpt.digitalassistant.ui.screens.MaintenanceView
import com.tallanix.gpt.digitalassistant.ui.screens.help.view.HelpCenterScreen
import com.tallanix.gpt.digitalassistant.ui.screens.help.view.HelpTopicScreen
import com.tallanix.gpt.digitalassistant.translate.view.TranslateScreen
import com.tallanix.gpt.digitalassistant.ui.screens.settings.view.SettingsScreen
import com.tallanix.gpt.digitalassistant.ui.theme.DigitalAssistantTheme
import com.tallanix.gpt.digitalassistant.utils.slideIntoContainerLeft
import com.tallanix.gpt.digitalassistant.utils.slideIntoContainerRight
import com.tallanix.gpt.digitalassistant.utils.slideOutOfContainerLeft
import com.tallanix.gpt.digitalassistant.utils.slideOutOfContainerRight
import com.microsoft.intune.mam.client.app.MAMComponentActivity
import es.dmoral.toasty.Toasty
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectIndexed
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/**
 * Lifecycle work goes through the onMAM* callbacks of the Intune MAM base class instead of the
 * plain onCreate, onNewIntent and onPause.
 */
class MainActivity : MAMComponentActivity() {
    companion object {
        const val TAG = "MainActivity"
        /**
         * Compared for exact equality with intent.data?.path, so "/translate/" or "/Translate"
         * falls through to later branches.
         */
        const val TRANSLATE_PATH = "/translate"
        const val TRANSLATE_NOTIFICATION_PATH = "/notification/translate"
        /**
         * Extra keys and values read by setInitialTab; a missing KEY_INITIAL_TAB sends the user to
         * the walkthrough, and an unknown value sends them to the chat root.
         */
        const val KEY_INITIAL_TAB = "initial_tab"
        const val INITIAL_TAB_TASKS = "tasks"
        const val INITIAL_TAB_APPROVALS = "approvals"
        const val TASK_DETAILS = "task_details"
        const val APPROVAL_DETAILS = "approval_details"
        const val CHATS_PATH = "/chats"
        const val CHAT_PATH = "/chat"
        /**
         * For an ACTION_VIEW intent, KEY_TEXT is checked first; KEY_QUESTION is read only when
         * KEY_TEXT is absent.
         */
        const val KEY_TEXT = "text"
        const val KEY_QUESTION = "question"
        const val DOCUMENTS_PATH = "/documents"
        /**
         * Matched ignoring case, so "Base64URL" also turns on decoding.
         */
        const val ENCODING_BASE64URL = "base64url"
    }

    /**
     * Assigned inside setContent, and rememberNavController keeps the same controller across
     * recompositions. Reading it before the first composition throws
     * UninitializedPropertyAccessException, and the builders, BottomBar and selectTab all read it.
     */
    lateinit var navController: NavHostController
    /**
     * Read only by handleIntent to decide whether an intent is acted on at all.
     */
    private val sessionRepository: SessionRepository by inject()
    /**
     * Held by the activity's ViewModelStore, so currentDestination and the other states outlive a
     * configuration change; this is why a restored activity must not replay the stored route.
     */
    internal val mainViewModel: MainViewModel by viewModel()

    /**
     * Registered while the activity is being constructed, as registerForActivityResult requires
     * before the activity starts. Only the one result code compared below resets the widgets and
     * closes the activity; any other result from the login activity leaves it running.
     */
    private var resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == 17011987) {
                mainViewModel.resetWidgets(this)
                finish()
            }
        }

    /**
     * The lambda passes this activity's result registry as a Koin parameter; onMAMCreate reads the
     * property to add it as a lifecycle observer.
     */
    private val oneDriveController: OneDriveController by OneDriveControllerLazy(this, null) { parametersOf(activityResultRegistry) }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)

        // Lets the Compose content lay out behind the system bars; the Scaffold's inner padding is
        // what NavigationHost applies to the NavHost.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // True after recreation, whether from a configuration change or a restored process; both
        // the LaunchedEffect and the final handleIntent call depend on it.
        val restored = savedInstanceState != null
        // Added before setContent, so the controller receives this activity's lifecycle events
        // from creation on.
        lifecycle.addObserver(oneDriveController)

        // Init Toasty Global Config
        val config =
            Toasty.Config.getInstance().setGravity(Gravity.TOP, 0, 0)
                .supportDarkTheme(true)

        // Applies the configuration globally, so later Toasty calls anywhere show at the top and
        // follow the dark theme.
        config.apply()

        // The notification permission exists only from API 33; on earlier versions notifications
        // need no runtime request. On API 33 and later the request is made on every creation while
        // the permission is still not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1
                )
            }
        }

        setContent {
            val bottomSheetNavigator = rememberBottomSheetNavigator()
            // Passing the bottom sheet navigator is what lets bottomSheet destinations, such as
            // the chat quota, be navigated to.
            navController = rememberNavController(bottomSheetNavigator)
            val authentication = mainViewModel.sessionState.collectAsState()
            val currentDestination = mainViewModel.currentDestination.observeAsState()
            val backStackEntryState = navController.currentBackStackEntryAsState()
            val assistantChat = mainViewModel.assistantChat.observeAsState()
            // Starts at false, so no login is launched before the LiveData emits.
            val showLogin = mainViewModel.showLogin.observeAsState(false)
            DigitalAssistantTheme(viewModel = mainViewModel) {
                // All view-model-driven navigation goes through here: each route set is navigated
                // to once, also when the same route is set again. The NavHost starts on the chat
                // root, so as the first destination (a question at a cold start) it needs none.
                // After recreation the restored back stack already holds the stored destination.
                LaunchedEffect(Unit) {
                    // For example, a cold start from a /chats link first emits the chat route at
                    // index 0 and navigates to it, while a plain launch that resolves to
                    // Route.Chat.Root.value at index 0 stays on the start destination.
                    mainViewModel.currentDestination.asFlow().collectIndexed { index, route ->
                        if (index > 0 || (!restored && route != Route.Chat.Root.value)) navController.navigate(route)
                    }
                }
                // Wraps the whole Scaffold, so a bottom sheet destination is drawn over both the
                // content and the tab bar.
                ModalBottomSheetLayout(bottomSheetNavigator) {
                    // The function returns a composable lambda, and the trailing () invokes it
                    // immediately within this composition.
                    MainActivityScaffoldContent(
                        authentication, this@MainActivity, backStackEntryState, bottomSheetNavigator, assistantChat, currentDestination
                    )()
                }
            }

            // The launch happens as a side effect of composition, so it repeats on any
            // recomposition that still reads true; resetShowLoginStatus is called straight after
            // it for that reason.
            if (showLogin.value) {
                launchLogin()
                mainViewModel.resetShowLoginStatus()
            }
        }
        // Runs after setContent; handleIntent only records a destination in the view model, and
        // the LaunchedEffect above performs the navigation. A recreated activity has handled its
        // intent already.
        if (!restored) handleIntent(intent)
    }

    /**
     * The destinations, inside the Scaffold that MainActivityScaffoldContent lays out.
     */
    @Composable
    internal fun NavigationHost(authentication: State<Session?>, assistantChat: AssistantMessage?, innerPadding: PaddingValues) {
        // The start destination is the chat graph, so a fresh activity shows the chat until a
        // recorded route moves it elsewhere.
        NavHost(
            navController = navController, startDestination = Route.Chat.Root.value, modifier = Modifier.padding(innerPadding)
        ) {
            // The order of registration only groups the builders; each destination is reached by
            // its own route string.
            tasksAndApprovals(authentication, innerPadding)
            taskDetails()
            approvalDetails()
            approvalGroupDetails()

            // assistantChat is the value read when NavigationHost composes, and it is passed on to
            // the chat destination.
            chat(authentication, assistantChat, innerPadding)
            walkthrough(authentication, innerPadding)
            documents()

            newsUpdates()
            newsDetails()
            helpCenter()
            helpCenterTopic()
            settings()

            translate()
        }
    }

    /**
     * The translation id is optional, so the same destination serves both the bare translate route
     * and a route that names a chat.
     */
    private fun NavGraphBuilder.translate() {
        composable(
            route = Route.Translate.ROUTE, arguments = listOf(
                navArgument(Route.PARAM_TRANSLATE_ID) {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                })
        ) {
            // Without an id, for example on the bare translate route, the screen receives an empty
            // string instead of null.
            TranslateScreen(it.arguments?.getString(Route.PARAM_TRANSLATE_ID) ?: "")
        }
    }

    /**
     * The callback opens the quota bottom sheet. It is registered inside the chat graph, but
     * navigating by route reaches it from here.
     */
    private fun NavGraphBuilder.documents() {
        composable(Route.Documents.value) {
            DocumentsScreen {
                navController.navigate(Route.Chat.Quota.value)
            }
        }
    }

    /**
     * The caller must put a Topic under "selected_topic" into the previous entry's
     * savedStateHandle before navigating. If it is missing, for instance after the previous entry
     * was popped, the destination composes nothing.
     */
    private fun NavGraphBuilder.helpCenterTopic() {
        composable(
            route = Route.HelpCenterTopic.value
        ) {
            val topic = navController.previousBackStackEntry?.savedStateHandle?.get<Topic>(
                "selected_topic"
            )
            topic?.let {
                HelpTopicScreen(
                    navController = navController, topic = it
                )
            }
        }
    }

    private fun NavGraphBuilder.newsDetails() {
        composable(
            route = Route.NewsDetails.value
        ) {
            // Same hand-off as the help topic: the News item must be stored under "selected_news"
            // on the previous entry, or the screen stays empty.
            val news = navController.previousBackStackEntry?.savedStateHandle?.get<News>(
                "selected_news"
            )
            news?.let {
                NewsDetailsView(navController, it)
            }
        }
    }

    private fun NavGraphBuilder.helpCenter() {
        composable(
            route = Route.HelpCenter.value
        ) {
            HelpCenterScreen(navController = navController)
        }
    }

    private fun NavGraphBuilder.newsUpdates() {
        composable(
            route = Route.NewsUpdates.value
        ) {
            NewsAndUpdates(navController)
        }
    }

    private fun NavGraphBuilder.settings() {
        composable(
            route = Route.Settings.value
        ) {
            // The view model is passed so the settings screen can act on the same shared state the
            // activity uses.
            SettingsScreen(navController = navController, mainViewModel = mainViewModel)
        }
    }


    /**
     * Neither argument sets a type, so Navigation infers it from the default: a string for
     * "selected_tab" and a boolean for "force_cache_refresh". The task and approval details
     * screens set "force_cache_refresh" to true on this entry's savedStateHandle when they pop
     * with a forced refresh.
     */
    private fun NavGraphBuilder.tasksAndApprovals(authentication: State<Session?>, innerPadding: PaddingValues) {
        composable(
            Route.TasksAndApprovals.Root.value,
            arguments = listOf(
                navArgument("selected_tab") {
                    defaultValue = "tasks"
                }, navArgument("force_cache_refresh") {
                    defaultValue = false
                }
            )

        ) {
            // The factory returns a lambda that takes the AnimatedContentScope and the back stack
            // entry, and both are passed straight through.
            MainActivityTasksAndApprovals(authentication, this@MainActivity, innerPadding)(this, it)
        }
    }

    private fun NavGraphBuilder.chat(
        authentication: State<Session?>,
        assistantChatMessage: AssistantMessage?,
        innerPadding: PaddingValues
    ) {
        // Navigating to Route.Chat.Root.value lands on the new chat destination with mode "QA" and
        // an empty prompt, unless the route passes values for them.
        navigation(
            startDestination = Route.Chat.New.value(),
            route = Route.Chat.Root.value,
            builder = {
                composable(Route.Chat.New.value(), arguments = listOf(
                    navArgument("mode") {
                        type = NavType.StringType
                        defaultValue = "QA"
                    },
                    navArgument("prompt") {
                        type = NavType.StringType
                        defaultValue = ""
                    }
                )) {
                    MainActivityChatDestination(authentication, assistantChatMessage, this@MainActivity, innerPadding)(this, it)
                }
                bottomSheet(Route.Chat.Quota.value) {
                    ChatQuotasView {
                        navController.popBackStack()
                    }
                }
            })
    }

    /**
     * Registered outside the chat graph, so leaving the walkthrough through selectTab does not
     * save it as part of the chat tab's state.
     */
    private fun NavGraphBuilder.walkthrough(
        authentication: State<Session?>,
        innerPadding: PaddingValues
    ) {
        composable(
            Route.Chat.Walkthrough.value,
        ) {
            MainActivityWalkthrough(authentication, this@MainActivity, innerPadding)(this, it)
        }
    }

    /**
     * The id from the route is looked up in the approval cache. If the id is missing or the
     * approval is not cached, for example after the cache was cleared, nothing is drawn and the
     * user only sees the transition.
     */
    private fun NavGraphBuilder.approvalDetails() {
        composable(
            route = "tasksAndApprovals/approvals/{selected_approval}",
            arguments = listOf(navArgument("selected_approval") {
                type = NavType.StringType
            }),
            enterTransition = slideIntoContainerLeft(),
            exitTransition = slideOutOfContainerLeft(),
            popEnterTransition = slideIntoContainerRight(),
            popExitTransition = slideOutOfContainerRight()) { navBackStackEntry ->
            val approvalId =
                navBackStackEntry.arguments?.getString("selected_approval")
            if (approvalId != null) {
                // koinInject remembers the resolved instance within this composition, so
                // recompositions reuse it.
                val getCachedApproval = koinInject<GetCachedApproval>()
                val approval = getCachedApproval(approvalId)
                if (approval != null) {
                    // Passing true marks the tasks and approvals entry below for a forced cache
                    // refresh before popping; false just pops.
                    val popBack: (Boolean) -> Unit = { forceRefresh ->
                        if (forceRefresh) {
                            navController.previousBackStackEntry?.savedStateHandle?.set(
                                "force_cache_refresh", true
                            )
                        }
                        navController.popBackStack()
                    }
                    ApprovalDetails(approval, popBack)
                }
            }
        }
    }

    private fun NavGraphBuilder.approvalGroupDetails() {
        composable(
            route = "tasksAndApprovals/approvals/group/{selected_approval}",
            arguments = listOf(navArgument("selected_approval") {
                type = NavType.StringType
            }),
            enterTransition = slideIntoContainerLeft(),
            exitTransition = slideOutOfContainerLeft(),
            popEnterTransition = slideIntoContainerRight(),
            popExitTransition = slideOutOfContainerRight()) { navBackStackEntry ->
            val approvalId =
                navBackStackEntry.arguments?.getString("selected_approval")
            if (approvalId != null) {
                val getCachedApproval = koinInject<GetCachedApproval>()
                val approval = getCachedApproval(approvalId)
                if (approval != null) {
                    // Unlike the single approval, the group screen's back action never asks the
                    // list to refresh its cache.
                    val popBack: () -> Unit = {
                        navController.popBackStack()
                    }
                    ApprovalGroupDetails(approval, popBack)
                }
            }
        }
    }

    /**
     * The id is typed as an Int, so a route whose segment does not parse as an integer does not
     * match this destination.
     */
    private fun NavGraphBuilder.taskDetails() {
        composable(route = "tasksAndApprovals/tasks/{selected_task}",
            arguments = listOf(navArgument("selected_task") {
                type = NavType.IntType
            }),
            enterTransition = slideIntoContainerLeft(),
            exitTransition = slideOutOfContainerLeft(),
            popEnterTransition = slideIntoContainerRight(),
            popExitTransition = slideOutOfContainerRight()) { navBackStackEntry ->
            val taskId =
                navBackStackEntry.arguments?.getInt("selected_task")
            // taskId is null only when the entry has no arguments; a missing or uncached task
            // leaves the destination blank.
            if (taskId != null) {
                val getCachedTask = koinInject<GetCachedTask>()
                val task = getCachedTask(taskId)
                if (task != null) {
                    val popBack: (Boolean) -> Unit = { forceRefresh ->
                        if (forceRefresh) {
                            navController.previousBackStackEntry?.savedStateHandle?.set(
                                "force_cache_refresh", true
                            )
                        }
                        navController.popBackStack()
                    }
                    TaskDetails(task, popBack)
                }
            }
        }
    }

    @Composable
    fun BottomBar(
        mainViewModel: MainViewModel, navController: NavController, route: String
    ) {
        // The banner sits above the tab bar in the Scaffold's bottom slot.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The walkthrough route is compared by its exact string, so the banner is hidden only
            // there.
            if (route != Route.Chat.Walkthrough.value) {
                MaintenanceView(viewModel = mainViewModel)
            }
            // The tab bar gets the current route to mark the selected tab and reports a tapped
            // tab's route back to selectTab.
            GigiTabBar(route) { newRoute ->
                selectTab(navController, mainViewModel, newRoute)
            }
        }
    }

    /**
     * For example, tapping the tasks tab while on documents pops the stack with the documents
     * state saved, then opens tasks, restoring what was saved for it last time if anything was.
     */
    internal fun selectTab(navController: NavController, mainViewModel: MainViewModel, route: String) {
        navController.navigate(route) {
            // saveState keeps the popped entries' state so restoreState can bring it back when
            // that tab is selected again. The walkthrough is no tab: leaving it saves nothing, so
            // the chat graph under it does not bring it back.
            popUpTo(0) {
                saveState = navController.currentDestination?.route != Route.Chat.Walkthrough.value
            }
            // Avoid multiple copies of the same destination when
            // reselecting the same item
            launchSingleTop = true
            // Restore state when reselecting a previously selected item
            restoreState = true
        }
    }

    /**
     * Reached when the activity is already running. Unlike the launch intent, it is always
     * handled, because no restore check applies here.
     */
    override fun onMAMNewIntent(intent: Intent) {
        super.onMAMNewIntent(intent)

        handleIntent(intent)
    }

    @OptIn(ExperimentalEncodingApi::class)
    private fun handleIntent(intent: Intent?) {
        // An expired session is refreshed by the requests themselves, as the destinations assume.
        // Without a session every intent is ignored and the login view is requested instead; the
        // intent is not kept, so its destination is not applied once login completes.
        if (sessionRepository.getSession().let { it is Session.Active || it is Session.Expired }) {
            // The branches are tried in order: data paths first, then the "path" extra, then
            // ACTION_VIEW, and anything left over goes to setInitialTab. So an ACTION_VIEW intent
            // with a /chats path takes the chats branch.
            intent?.let {
                when {
                    // For example, /chats?mode=w&prompt=hi records Route.Chat.New.route("Writing",
                    // "hi"). With no prompt the question is an empty string.
                    intent.data?.path == CHATS_PATH -> {
                        val mode = intent.data?.getQueryParameter("mode")
                        val prompt = intent.data?.getQueryParameter("prompt")
                        val encoding = intent.data?.getQueryParameter("encoding")
                        val question = prompt?.let {
                            // A prompt with encoding=base64url (any case) is decoded as URL-safe
                            // Base64 to UTF-8 text, e.g. "aGVsbG8=" becomes "hello"; malformed
                            // Base64 is taken as is. Any other or missing encoding is taken as
                            // getQueryParameter has already decoded it.
                            if (encoding.equals(ENCODING_BASE64URL, ignoreCase = true)) {
                                return@let try { Base64.UrlSafe.decode(it).decodeToString() } catch (e: IllegalArgumentException) { it }
                            } else {
                                return@let it
                            }
                        } ?: ""
                        // Only the exact mode "w" selects writing; any other value, including a
                        // missing one, gives "QA".
                        val endPoint = Route.Chat.New.route(when (mode == "w") {
                            true -> "Writing"
                            false -> "QA"
                        }, question)
                        mainViewModel.setCurrentDestination(endPoint)
                    }

                    // Gives the same result as the chats branch; the let runs even when prompt is
                    // null, and the ?: then supplies the empty string.
                    intent.data?.path == CHAT_PATH -> {
                        val mode = intent.data?.getQueryParameter("mode")
                        intent.data?.getQueryParameter("prompt").let { text ->
                            val encoding = intent.data?.getQueryParameter("encoding")
                            val question = text?.let {
                                if (encoding.equals(ENCODING_BASE64URL, ignoreCase = true)) {
                                    return@let try { Base64.UrlSafe.decode(it).decodeToString() } catch (e: IllegalArgumentException) { it }
                                } else {
                                    return@let it
                                }
                            } ?: ""
                            val endPoint = Route.Chat.New.route(when (mode == "w") {
                                true -> "Writing"
                                false -> "QA"
                            }, question)
                            mainViewModel.setCurrentDestination(endPoint)
                        }
                    }

                    intent.data?.path == DOCUMENTS_PATH -> {
                        mainViewModel.setCurrentDestination(Route.Documents.value)
                    }

                    intent.data?.path == TRANSLATE_PATH -> {
                        mainViewModel.setCurrentDestination(Route.Translate.Root.value)
                    }

                    // A missing chatId, or a TranslateId whose value is null, falls back to the
                    // bare translate route.
                    intent.data?.path == TRANSLATE_NOTIFICATION_PATH -> {
                        val chatId = intent.data?.getQueryParameter("chatId")
                        val endPoint = chatId?.let {
                            Route.Translate.TranslateId(it).value ?: Route.Translate.Root.value
                        } ?: Route.Translate.Root.value
                        mainViewModel.setCurrentDestination(endPoint)
                    }

                    // Read from extras rather than the URI; the branch is taken only when the
                    // chatId key is present, even if its value is not a string, in which case the
                    // bare translate route is used.
                    intent.extras?.getString("path") == "translate"
                            && intent.extras?.containsKey("chatId") == true -> {
                        val chatId = intent.extras?.getString("chatId")
                        val endPoint = chatId?.let {
                            Route.Translate.TranslateId(it).value
                                ?: Route.Translate.Root.value
                        } ?: Route.Translate.Root.value
                        mainViewModel.setCurrentDestination(endPoint)
                    }


                    intent.action == Intent.ACTION_VIEW -> {
                        // An ACTION_VIEW intent without extras returns here, leaving the current
                        // destination unchanged.
                        val extras = intent.extras ?: return

                        if (extras.containsKey(KEY_TEXT)) {
                            val text = extras.getString(KEY_TEXT)
                            // A text key whose value is null sends no message, but the chat route
                            // below is still recorded.
                            if (text != null) {
                                mainViewModel.assistantChat(text)
                            }
                        } else if (extras.containsKey(KEY_QUESTION)) {
                            val text = extras.getString(KEY_QUESTION)
                            if (text != null) {
                                mainViewModel.assistantChat(text)
                            }
                        }
                        // The chat shows the message.
                        mainViewModel.setCurrentDestination(Route.Chat.Root.value)
                    }

                    else -> {
                        // Intents with none of the handled paths or extras, including a plain
                        // launch, reach tab selection after this log line.
                        Log.d(TAG, "action: ${intent.action} ${intent.data}")
                        setInitialTab(intent)
                    }
                }
            }
        } else {
            mainViewModel.showLoginView()
        }
    }

    /**
     * An intent without KEY_INITIAL_TAB, such as a plain launch, ends on the walkthrough.
     */
    private fun setInitialTab(intent: Intent) {
        intent.let {
            if (it.hasExtra(KEY_INITIAL_TAB)) {
                when (intent.getStringExtra(KEY_INITIAL_TAB)) {

                    INITIAL_TAB_TASKS -> {
                        // The tab is recorded first, and the details screen is opened afterwards
                        // through a delayed coroutine, so it lands on top of the tab.
                        mainViewModel.setCurrentDestination(Route.TasksAndApprovals.Tasks.value)
                        if (it.hasExtra(TASK_DETAILS)) {
                            // The typed getSerializable exists only from API 33; older versions
                            // use the untyped extra with a safe cast. In both paths a value of the
                            // wrong type becomes null.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                val compliance =
                                    intent.extras?.getSerializable(TASK_DETAILS, Compliance::class.java)
                                compliance?.let {
                                    gotoTaskDetails(compliance)
                                    // A details extra that fails to deserialize opens the tab but
                                    // reports no metric; the generic task metric is reported only
                                    // when no details extra is present.
                                    mainViewModel.reportWidgetMetric(compliance.systemId.name)
                                }
                            } else {
                                val compliance = it.getSerializableExtra(TASK_DETAILS) as? Compliance
                                compliance?.let {
                                    gotoTaskDetails(it)
                                    mainViewModel.reportWidgetMetric(compliance.systemId.name)
                                }
                            }
                        } else {
                            mainViewModel.reportWidgetMetric(WidgetType.Task.value)
                        }
                    }

                    INITIAL_TAB_APPROVALS -> {
                        // Approvals() is built with its defaults here, unlike the plain Tasks
                        // route above.
                        mainViewModel.setCurrentDestination(Route.TasksAndApprovals.Approvals().value)
                        if (it.hasExtra(APPROVAL_DETAILS)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                val approval =
                                    intent.extras?.getSerializable(APPROVAL_DETAILS, Approval::class.java)
                                approval?.let {
                                    gotoApprovalDetails(it)
                                    // An approval without a systemId is reported under the generic
                                    // approval widget id.
                                    val reportId = "${approval.systemId?.name ?: WidgetType.Approval.value}"
                                    mainViewModel.reportWidgetMetric(reportId)
                                }
                            } else {
                                val approval = it.getSerializableExtra(APPROVAL_DETAILS) as? Approval
                                approval?.let {
                                    gotoApprovalDetails(it)
                                    val reportId = "${approval.systemId?.name ?: WidgetType.Approval.value}"
                                    mainViewModel.reportWidgetMetric(reportId)
                                }
                            }
                        } else {
                            mainViewModel.reportWidgetMetric(WidgetType.Approval.value)
                        }
                    }
                    else -> {
                        // An unrecognised tab value falls back to the chat root rather than the
                        // walkthrough.
                        mainViewModel.setCurrentDestination(Route.Chat.Root.value)
                    }
                }
            } else {
                mainViewModel.setCurrentDestination(Route.Chat.Walkthrough.value)
            }
        }

    }

    /**
     * launch returns at once, so setInitialTab finishes before gotoApprovalDetailsAfterDelay runs
     * on the main thread.
     */
    private fun gotoApprovalDetails(approval: Approval) {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                gotoApprovalDetailsAfterDelay(approval)
            }
        }
    }

    private fun gotoTaskDetails(task: Compliance) {
        // Short delay so the tab destination is in place before opening the details
        GlobalScope.launch {
            // Waits 100 ms before navigating, as the approval path does.
            delay(100)
            // The delay above runs on the default dispatcher, since GlobalScope.launch has no
            // dispatcher of its own; the navigation itself is moved back to the main thread.
            GlobalScope.launch(Dispatchers.Main) {
                navigateToTaskDetails(task)
            }
        }
    }

    /**
     * The widgets are reset on every pause, not only when the login result asks for it.
     */
    override fun onMAMPause() {
        super.onMAMPause()

        Log.i(TAG, "onPause ")
        mainViewModel.resetWidgets(this)
    }

    /**
     * The result comes back to resultLauncher, which decides from its code whether this activity
     * closes.
     */
    private fun launchLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        resultLauncher.launch(intent)
    }

}

/**
 * The Scaffold's bar: the maintenance banner and the tab bar for the current route.
 */
internal fun MainActivityBottomBar(
    auth: State<Session?>,
    activity: MainActivity,
    backStackEntry: State<NavBackStackEntry?>
): @Composable () -> Unit = {
    activity.BottomBar(
        activity.mainViewModel,
        activity.navController,
        backStackEntry.value?.destination?.route ?: ""
    )
}

/**
 * The Scaffold's content: every destination, padded by the bar.
 */
internal fun MainActivityContent(
    bottomSheetNavigator: BottomSheetNavigator,
    auth: State<Session?>,
    activity: MainActivity,
    assistantMessage: State<AssistantMessage?>,
    currentTab: State<String?>
): @Composable (PaddingValues) -> Unit = { innerPadding ->
    activity.NavigationHost(auth, assistantMessage.value, innerPadding)
}
