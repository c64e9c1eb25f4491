/*
 * Shows a banner with the first scheduled maintenance message and triggers one fetch of that data.
 * Nothing is shown while the list is null or empty.
 */
package com.tallanix.gpt.digitalassistant.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState

import com.tallanix.gpt.digitalassistant.MainViewModel
import com.tallanix.gpt.digitalassistant.views.BannerView

@Composable
fun MaintenanceView(viewModel: MainViewModel) {
    val data = viewModel.maintenances.observeAsState()
    val items = data.value
    // The Unit key runs the fetch once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.fetchScheduledMaintenance()
    }

    if (items != null && items.isNotEmpty() ) {
        BannerView(items.first().message)
    }
}
