// Written for this project beside its copy of BottomSheetNavigator.kt: the library
// (androidx.compose.material:material-navigation) is not served here.
package androidx.compose.material.navigation

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue

/**
 * Read-only view of the [ModalBottomSheetState] that a [BottomSheetNavigator] drives.
 */
public class BottomSheetNavigatorSheetState(private val sheetState: ModalBottomSheetState) {
    /** Whether the sheet is showing (not hidden). */
    public val isVisible: Boolean
        get() = sheetState.isVisible

    /** The sheet's current resting value. */
    public val currentValue: ModalBottomSheetValue
        get() = sheetState.currentValue
}
