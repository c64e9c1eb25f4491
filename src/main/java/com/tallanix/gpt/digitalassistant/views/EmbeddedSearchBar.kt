/*
 * Renders a controlled search field: it shows only the text passed in as searchTextState. The
 * caller must store each value it gets from onSearchTextChanged and pass it back, or typing and
 * clearing change nothing on screen. The icons, keyboard action and colours are fixed here; only
 * the text, placeholder and callbacks come from the caller.
 */
package com.tallanix.gpt.digitalassistant.views

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily

/**
 * A one-line search field: every edit goes to onSearchTextChanged, the clear icon (shown while
 * there is text) sends "" to onCloseClicked, and the keyboard's search key sends the text to
 * onSearchClicked and closes the keyboard.
 */
@Composable
fun EmbeddedSearchBar(
    searchTextState: String,
    onSearchTextChanged: (String) -> Unit,
    placeHolderText: String,
    onCloseClicked: (String) -> Unit = onSearchTextChanged,
    onSearchClicked: (String) -> Unit,
) {
    // Read here during composition, because a CompositionLocal can't be read inside the
    // keyboard-action lambda, which is not composable and runs later.
    val focusManager = LocalFocusManager.current
    // Container colours are the same focused or unfocused, and both indicator lines are
    // transparent, so these colours do not change with focus.
    TextField(
        value = searchTextState,
        onValueChange = onSearchTextChanged,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = integerResource(R.integer.padding).dp),
        placeholder = { Text(placeHolderText, fontFamily = gskPrecisionFontFamily) },
        leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
        trailingIcon = {
            if (searchTextState.isNotEmpty()) {
                // Sends an empty string rather than nothing. With the default onCloseClicked,
                // clearing therefore reaches the caller's text-change handler exactly like an edit
                // to "".
                IconButton(onClick = { onCloseClicked("") }) {
                    // The button leaves on the next composition after the caller passes back empty
                    // text, since it is built only while searchTextState is non-empty.
                    Icon(Icons.Filled.Clear, contentDescription = "Clear")
                }
            }
        },
        singleLine = true,
        shape = RoundedCornerShape(10.dp),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = {
            onSearchClicked(searchTextState)
            focusManager.clearFocus()
        }),
        colors = TextFieldDefaults.colors(
            focusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
            unfocusedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
        )
    )
}
