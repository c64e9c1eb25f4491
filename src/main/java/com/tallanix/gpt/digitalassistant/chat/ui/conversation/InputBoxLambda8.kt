/*
 * Stores every argument that inputBoxLambda needs in one object that can be called as a (Composer,
 * Int) -> Unit function.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.painter.Painter

class InputBoxLambda8(
    private val text: String,
    private val enabled: Boolean,
    private val isFocused: Boolean,
    private val isSingleLine: Boolean,
    private val onValueChange: (String) -> Unit,
    private val onFocusChange: (Boolean) -> Unit,
    private val onSend: () -> Unit,
    private val onAction: () -> Unit,
    private val waitingForAnswer: Boolean,
    private val leadingPainter: Painter,
    private val actionPainter: Painter,
    private val maxLines: Int,
    private val placeholder: String,
    private val content: @Composable () -> Unit,
    private val decorator: @Composable (Any?) -> Unit,
    private val changed: Int,
    private val changed1: Int,
    private val changed2: Int
) : (Composer, Int) -> Unit {
    /**
     * Passes the stored values in constructor order, followed by the composer and changedFlags
     * given at call time; changed, changed1 and changed2 stay as built, while changedFlags may
     * differ on each call.
     */
    override fun invoke(composer: Composer, changedFlags: Int) {
        inputBoxLambda(
            text, enabled, isFocused, isSingleLine, onValueChange, onFocusChange, onSend, onAction, waitingForAnswer, leadingPainter, actionPainter, maxLines, placeholder, content, decorator,
            changed, changed1, changed2, composer, changedFlags
        )
    }
}
