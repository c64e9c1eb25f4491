/*
 * Two composables draw the app's top bar: a one-line title, an optional back arrow and actions
 * supplied by the caller, all colored from the theme's background and onBackground.
 * CollapsableAppBar wraps MediumTopAppBar and passes on the caller's scroll behavior. Its title
 * uses a fixed 34 sp size or AutoResizeText, depending on isCollapsed. TopAppBar wraps
 * CenterAlignedTopAppBar, takes no scroll behavior and always uses AutoResizeText. Neither
 * function keeps state of its own, so every value comes from its parameters.
 */
package com.tallanix.gpt.digitalassistant.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBackIosNew
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MediumTopAppBar
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

/**
 * This function does not derive isCollapsed from scrollBehavior. The caller must pass a value that
 * matches the bar's scroll state, or the title size will not follow the collapse.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CollapsableAppBar(title:String, enableBack:Boolean = false,onBackClicked: ()->Unit = {},isCollapsed:Boolean = false,scrollBehavior: TopAppBarScrollBehavior,
                      actions: @Composable() (RowScope.() -> Unit) = {}) {
    // scrolledContainerColor is also the background, so the bar keeps the same color while content
    // scrolls under it.
    val colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
        containerColor = MaterialTheme.colorScheme.background,
        scrolledContainerColor = MaterialTheme.colorScheme.background,
        titleContentColor = MaterialTheme.colorScheme.onBackground,
        actionIconContentColor = MaterialTheme.colorScheme.onBackground
    )
    MediumTopAppBar(title = {
        if(isCollapsed){
            // When collapsed, the title goes to AutoResizeText with a size range of 12 to 28 sp,
            // one line and an ellipsis.
            AutoResizeText(
                text = title,
                fontSizeRange = FontSizeRange(min = 12.sp, max = 28.sp),
                maxLines = 1,
                style = MaterialTheme.typography.headlineMedium,
                overflow = TextOverflow.Ellipsis,
                fontWeight = FontWeight.Normal
            )

        }else{
            // When expanded, a fixed 34 sp replaces the headlineMedium size. A long title is not
            // shrunk; it is cut to one line with an ellipsis.
            Text(text = title, style = MaterialTheme.typography.headlineMedium, fontSize = 34.sp, overflow = TextOverflow.Ellipsis,maxLines = 1, fontWeight = FontWeight.Normal)
        }

       }, navigationIcon = {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // When enableBack is false, the Row stays empty and no back arrow appears.
            if (enableBack) {
                IconButton(onClick = { onBackClicked() }) {
                    Icon(
                        imageVector = Icons.Rounded.ArrowBackIosNew,
                        contentDescription = "Back"
                    )
                }
            }

        }
    },
        actions = actions,
        colors = colors,
        scrollBehavior = scrollBehavior
    )
}
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopAppBar(title:String, enableBack:Boolean = false,onBackClicked: ()->Unit = {},
              actions: @Composable() (RowScope.() -> Unit) = {}) {
    // No scroll behavior is passed to this bar, so it has no collapsed or scrolled state to color.
    val colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
        containerColor = MaterialTheme.colorScheme.background,
        titleContentColor = MaterialTheme.colorScheme.onBackground,
        actionIconContentColor = MaterialTheme.colorScheme.onBackground
    )
    // fillMaxWidth together with TextAlign.Left places the title at the left of the title slot
    // instead of centering it.
    CenterAlignedTopAppBar(title = {
        AutoResizeText(
            text = title,
            fontSizeRange = FontSizeRange(min = 12.sp, max = 28.sp),
            modifier = Modifier.fillMaxWidth(),
            maxLines = 1,
            style = MaterialTheme.typography.headlineMedium,
            textAlign = TextAlign.Left,
            overflow = TextOverflow.Ellipsis,
            fontWeight = FontWeight.Normal
        )
    }, navigationIcon = {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            if (enableBack) {
                IconButton(onClick = { onBackClicked() }) {
                    Icon(
                        imageVector = Icons.Rounded.ArrowBackIosNew,
                        contentDescription = "Back"
                    )
                }
            }

        }
    },
        actions = actions,
        colors = colors,
    )
}
