/*
 * Moves focus to or away from an edit field, following a Boolean editing flag.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.history

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

/**
 * Reads the flag once per call, so call it again after each change.
 */
internal fun MutableState<Boolean>.updateEditFocus(focusRequester: FocusRequester) {
    if (value) {
        focusRequester.requestFocus()
    } else {
        focusRequester.freeFocus()
    }
}
