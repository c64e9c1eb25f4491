/*
 * Shows navigation destinations as the content of one shared modal bottom sheet. navigate and
 * popBackStack only push or pop entries with a transition; the sheetContent composable does the
 * work. It collects the back stack, hides the sheet, then switches to the new top entry and shows
 * it. Two callbacks from SheetContentHost mark transitions complete, or pop an entry the user
 * dismissed. Until onAttach runs, both state flows read as empty.
 */
package androidx.compose.material.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.navigation.FloatingWindow
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.NavigatorState
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Navigator that navigates through [ModalBottomSheetLayout]s.
 */
@Navigator.Name("bottomSheet")
public class BottomSheetNavigator(
    internal val sheetState: ModalBottomSheetState,
) : Navigator<BottomSheetNavigator.Destination>() {

    /**
     * {@inheritDoc}
     */
    override fun createDestination(): Destination {
        // The content lambda is empty; real content comes from the Destination built elsewhere.
        return Destination(this) {}
    }

    /**
     * {@inheritDoc}
     */
    override fun navigate(
        entries: List<NavBackStackEntry>,
        navOptions: NavOptions?,
        navigatorExtras: Extras?
    ) {
        // Each pushed entry stays in transitionsInProgress until SheetContentHost reports back.
        entries.forEach { entry ->
            state.pushWithTransition(entry)
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun popBackStack(popUpTo: NavBackStackEntry, savedState: Boolean) {
        state.popWithTransition(popUpTo, savedState)
    }

    /**
     * {@inheritDoc}
     */
    override fun onAttach(state: NavigatorState) {
        super.onAttach(state)
        // This is Compose state, so composables that read backStack recompose and switch to the
        // navigator's real flows once attached.
        attached = true
    }

    val navigatorSheetState = BottomSheetNavigatorSheetState(sheetState)

    private var attached by mutableStateOf(false)

    /**
     * Reading state before onAttach is not allowed, so an empty flow stands in until then.
     */
    private val backStack: StateFlow<List<NavBackStackEntry>>
        get() = if (attached) {
            state.backStack
        } else {
            MutableStateFlow(emptyList())
        }

    internal val transitionsInProgress: StateFlow<Set<NavBackStackEntry>>
        get() = if (attached) {
            state.transitionsInProgress
        } else {
            MutableStateFlow(emptySet())
        }

    internal val sheetContent: @Composable ColumnScope.() -> Unit = {
        val saveableStateHolder = rememberSaveableStateHolder()
        val transitionsInProgressEntries by transitionsInProgress.collectAsState()

        // Top entry of the back stack, only switched once the current sheet has been hidden
        val retainedEntry by produceState<NavBackStackEntry?>(initialValue = null, key1 = backStack) {
            // Each emission hides the current sheet first, so the old entry never swaps content
            // while it is still visible.
            backStack.collect { backStackEntries ->
                try {
                    sheetState.hide()
                } catch (ignored: CancellationException) {
                    // an interrupted hide animation must not stop the collection
                } finally {
                    // This is in finally so the new top entry is applied even if the hide was
                    // cancelled. For example, [A] then [A, B] hides A, then retains B. An empty
                    // stack leaves null.
                    value = backStackEntries.lastOrNull()
                }
            }
        }

        if (retainedEntry != null) {
            // The effect is keyed on the entry, so the sheet is shown again for every new top
            // entry.
            LaunchedEffect(retainedEntry) {
                sheetState.show()
            }

            BackHandler {
                // A back press pops the visible entry with a transition. The sheet then hides
                // through the collector above.
                state.popWithTransition(retainedEntry!!, false)
            }
        }

        SheetContentHost(
            retainedEntry,
            sheetState,
            saveableStateHolder,
            {
                // This callback completes every pending transition at once, not just one entry.
                transitionsInProgressEntries.forEach { entry ->
                    state.markTransitionComplete(entry)
                }
            },
            { backStackEntry ->
                if (transitionsInProgressEntries.contains(backStackEntry)) {
                    // A pending transition means the navigator started this hide, so only
                    // completion is left.
                    state.markTransitionComplete(backStackEntry)
                } else {
                    // dismissed by the user, the sheet is already hidden
                    state.pop(backStackEntry, false)
                }
            }
        )
    }

    /**
     * NavDestination specific to [BottomSheetNavigator]
     */
    public class Destination(
        navigator: BottomSheetNavigator,
        internal val content: @Composable ColumnScope.(NavBackStackEntry) -> Unit,
    ) : NavDestination(navigator), FloatingWindow

}
