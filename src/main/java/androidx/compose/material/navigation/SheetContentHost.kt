// Written for this project beside its copy of BottomSheetNavigator.kt: the library
// (androidx.compose.material:material-navigation) is not served here.
package androidx.compose.material.navigation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.snapshotFlow
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.LocalOwnersProvider
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop

/**
 * Shows the sheet content of [backStackEntry] (nothing when it is null) with the entry's own
 * lifecycle, view model store and saved state, and reports the sheet becoming visible
 * (onSheetShown) or hidden (onSheetDismissed) for that entry.
 */
@Composable
internal fun ColumnScope.SheetContentHost(
    backStackEntry: NavBackStackEntry?,
    sheetState: ModalBottomSheetState,
    saveableStateHolder: SaveableStateHolder,
    onSheetShown: (entry: NavBackStackEntry) -> Unit,
    onSheetDismissed: (entry: NavBackStackEntry) -> Unit,
) {
    if (backStackEntry != null) {
        val currentOnSheetShown by rememberUpdatedState(onSheetShown)
        val currentOnSheetDismissed by rememberUpdatedState(onSheetDismissed)
        LaunchedEffect(sheetState, backStackEntry) {
            // Only changes after the entry arrives count, not the visibility it found.
            snapshotFlow { sheetState.isVisible }
                .distinctUntilChanged()
                .drop(1)
                .collect { visible ->
                    if (visible) currentOnSheetShown(backStackEntry) else currentOnSheetDismissed(backStackEntry)
                }
        }
        val destination = backStackEntry.destination as BottomSheetNavigator.Destination
        backStackEntry.LocalOwnersProvider(saveableStateHolder) {
            destination.content(this, backStackEntry)
        }
    }
}
