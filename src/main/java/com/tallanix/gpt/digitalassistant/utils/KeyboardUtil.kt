/*
 * Exposes whether the on-screen keyboard is showing as Compose state. After each layout, a global
 * layout listener reads the view's root window insets and writes the IME visibility into a
 * remembered state, which the composable returns. The listener is removed on dispose or when the
 * tree observer changes.
 */
package com.tallanix.gpt.digitalassistant.utils

import android.view.ViewTreeObserver
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class KeyboardUtil {
    companion object {
        @Composable
        fun keyboardAsState(): State<Boolean> {
            val isOpen = remember { mutableStateOf(false) }
            val view = LocalView.current

            val viewTreeObserver = view.viewTreeObserver
            DisposableEffect(viewTreeObserver) {
                val listener = ViewTreeObserver.OnGlobalLayoutListener {
                    // If the view has no root insets yet, the keyboard is reported open.
                    isOpen.value = ViewCompat.getRootWindowInsets(view)
                        ?.isVisible(WindowInsetsCompat.Type.ime()) ?: true

                }
                viewTreeObserver.addOnGlobalLayoutListener(listener)
                onDispose { viewTreeObserver.removeOnGlobalLayoutListener(listener) }
            }
            return isOpen
        }
    }
}
