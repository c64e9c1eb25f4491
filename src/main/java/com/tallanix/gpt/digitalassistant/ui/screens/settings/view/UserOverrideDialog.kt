/*
 * Shows an alert dialog with an editable MUD ID and a list of recent IDs. Tapping a recent ID
 * copies it into the field, and only OK hands the field's text to onOverride.
 */
package com.tallanix.gpt.digitalassistant.ui.screens.settings.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Asks for the MUD ID to impersonate, starting from the current one; a recent ID can be picked
 * from the list. onOverride gets the entered text, onDismiss closes without a change.
 */
@Composable
fun UserOverrideDialog(
    mudId: String?,
    recentImpersonations: List<String>,
    onOverride: (String?) -> Unit,
    onDismiss: () -> Unit
) {
    // Seeded once from mudId. remember has no key, so a later mudId does not reset the text while
    // the dialog stays in composition. A null mudId starts as an empty field.
    var text by remember { mutableStateOf(mudId.orEmpty()) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Impersonate") },
        text = {
            Column {
                OutlinedTextField(value = text, onValueChange = { text = it }, label = { Text("MUD ID") })
                // Picking a recent ID only fills the field, and the override still waits for OK.
                recentImpersonations.forEach { recent ->
                    Text(recent, Modifier.fillMaxWidth().clickable { text = recent }.padding(8.dp))
                }
            }
        },
        confirmButton = { TextButton(onClick = { onOverride(text) }) { Text("OK") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}
