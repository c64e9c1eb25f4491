// Written for this project beside its copy of BottomSheetNavigator.kt: the library
// (androidx.compose.material:material-navigation) is not served here.
package androidx.compose.material.navigation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.get

/** A [BottomSheetNavigator] over a hidden modal sheet state, kept across recompositions. */
@Composable
public fun rememberBottomSheetNavigator(): BottomSheetNavigator {
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    return remember(sheetState) { BottomSheetNavigator(sheetState) }
}

/**
 * Lays [content] under the modal sheet that shows the navigator's current bottom-sheet
 * destination, in the app theme's background colour.
 */
@Composable
public fun ModalBottomSheetLayout(
    bottomSheetNavigator: BottomSheetNavigator,
    content: @Composable () -> Unit
) {
    androidx.compose.material.ModalBottomSheetLayout(
        sheetContent = bottomSheetNavigator.sheetContent,
        sheetState = bottomSheetNavigator.sheetState,
        sheetBackgroundColor = MaterialTheme.colorScheme.background,
        sheetContentColor = MaterialTheme.colorScheme.onBackground,
        content = content
    )
}

/** Adds a destination at [route] whose [content] is shown in the bottom sheet. */
public fun NavGraphBuilder.bottomSheet(
    route: String,
    content: @Composable ColumnScope.(backstackEntry: NavBackStackEntry) -> Unit
) {
    addDestination(
        BottomSheetNavigator.Destination(provider[BottomSheetNavigator::class], content).apply {
            this.route = route
        }
    )
}
