/*
 * Builds the settings screen as a list of sections that is rebuilt on every recomposition from
 * view model state, then hands it to SettingsLazyList inside a Scaffold with a top app bar.
 * Profile, override id, recent impersonations and news come from SettingsViewModel and are
 * requested once on first composition, while the theme comes from MainViewModel LiveData. Sections
 * are added in the order account, news (only when news is present), app (theme menu and version),
 * support, then logout. Row callbacks route to navigation, an external link or the view models,
 * and a local flag controls the override dialog drawn after the Scaffold.
 */
package com.tallanix.gpt.digitalassistant.ui.screens.settings.view

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.tallanix.gpt.digitalassistant.BuildConfig
import com.tallanix.gpt.digitalassistant.DarkModeTheme
import com.tallanix.gpt.digitalassistant.MainViewModel
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.Route
import com.tallanix.gpt.digitalassistant.ui.screens.settings.SettingsConstant
import com.tallanix.gpt.digitalassistant.ui.screens.settings.model.MenuData
import com.tallanix.gpt.digitalassistant.ui.screens.settings.model.RowData
import com.tallanix.gpt.digitalassistant.ui.screens.settings.model.SectionData
import com.tallanix.gpt.digitalassistant.ui.screens.settings.viewModel.SettingsViewModel
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import com.tallanix.gpt.digitalassistant.utils.openLink
import com.microsoft.intune.mam.client.identity.MAMPolicyManager
import org.koin.androidx.compose.koinViewModel

/**
 * TopAppBar and TopAppBarDefaults.topAppBarColors are marked experimental in Material 3, so this
 * opt-in is needed to call them.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(navController: NavController, mainViewModel: MainViewModel) {
    val context = LocalContext.current
    // Koin resolves the view model through the current ViewModelStoreOwner, so recompositions
    // reuse the same instance and its loaded state.
    val viewModel = koinViewModel<SettingsViewModel>()
    val profile by viewModel.profile.collectAsState()
    // observeAsState without an initial value yields null until the LiveData holds a theme, and
    // the theme menu below treats that null like System.
    val isDarkModeOn by mainViewModel.currentDarkModeTheme.observeAsState()
    // Remembered so the dialog flag survives recomposition; it is set by the impersonate row and
    // cleared by both dialog callbacks.
    var showOverride by remember { mutableStateOf(false) }
    val isMudId by viewModel.mudId.collectAsState()

    // Falls back to the profile name when isMudId is null or empty; for example, isMudId "" shows
    // profile?.name, while "abc" shows "abc".
    val displayName = if (isMudId == null || isMudId.isNullOrEmpty()) profile?.name else isMudId
    // Any non-empty isMudId counts as admin here, which turns the account row tint red.
    val isAdmin = !isMudId.isNullOrEmpty()

    // Keyed on Unit, so the three loads run once when the screen enters composition, not on each
    // recomposition; they run again only if the screen leaves composition and returns.
    LaunchedEffect(Unit) {
        viewModel.getProfile()
        viewModel.loadRecentImpersonations()
        viewModel.fetchNews()
    }
    // Only a null isMudId opens the dialog; an empty string is not null, so it takes the clear
    // branch instead.
    val onMudRowClick = { _: RowData ->
        if (isMudId == null) {
            showOverride = true
        } else {
            viewModel.clearUserOverride()
        }
    }

    // Opens the Intune MAM diagnostics UI using the current Android context.
    val mudMenuItemClick = { _: RowData ->
        MAMPolicyManager.showDiagnostics(context)
    }
    // The first row's title and action both switch on isMudId being null, so they always agree:
    // "Impersonate" opens the dialog and "Unimpersonate" clears the override.
    fun getMudData(): List<RowData> {
        return listOf(
            RowData(
                title = if (isMudId == null) "Impersonate" else "Unimpersonate",
                image = R.drawable.person_outline_24,
                clickable = true,
                onClick = { onMudRowClick(it) }
            ),
            RowData(
                title = "Diagnostics",
                image = R.drawable.person_outline_24,
                clickable = true,
                onClick = { mudMenuItemClick(it) }
            )
        )

    }
    val recentImpersonations by viewModel.recentImpersonations.collectAsState()
    // Starts as null, so the news section stays hidden until the LiveData emits a non-null value.
    val news by viewModel.news.observeAsState(null)

    // Sections of the Settings screen
    val sections = mutableListOf<SectionData>()

    // A null displayName leaves the account row title empty.
    sections.add(
        SectionData(
            name = stringResource(R.string.settings_section_account),
            rows = listOf(
                RowData(
                    title = displayName.orEmpty(),
                    image = R.drawable.person_outline_24,
                    tint = if (isAdmin) Color.Red else LocalContentColor.current
                )
            )
        )
    )
    // Placing this after the account section keeps news second whenever it appears.
    if (news != null) {
        sections.add(
            SectionData(
                name = stringResource(R.string.settings_section_news),
                rows = listOf(
                    RowData(
                        title = stringResource(R.string.settings_row_news_updates),
                        image = R.drawable.news_updates,
                        showDisclosureIcon = true,
                        clickable = true,
                        onClick = {
                            navController.navigate(Route.NewsUpdates.value)
                        }
                    )
                )
            )
        )
    }

    // Exactly one menu entry is checked: System is checked for any value other than Light or Dark,
    // null included.
    sections.add(
        SectionData(
            name = stringResource(R.string.settings_section_app),
            rows = listOf(
                RowData(
                    title = stringResource(R.string.settings_row_theme),
                    image = R.drawable.moon_waning_crescent,
                    disClosureIcon = R.drawable.expand_more_24,
                    showDisclosureIcon = true,
                    showDropDownMenu = true,
                    menus = listOf(
                        MenuData(
                            stringResource(R.string.theme_system),
                            isDarkModeOn != DarkModeTheme.Light && isDarkModeOn != DarkModeTheme.Dark
                        ) {
                            // Each entry only forwards the chosen theme to MainViewModel; the
                            // checked state and label update when its LiveData emits the new
                            // value.
                            mainViewModel.darkModeTheme(DarkModeTheme.System)
                        },
                        MenuData(stringResource(R.string.theme_light), isDarkModeOn == DarkModeTheme.Light) {
                            mainViewModel.darkModeTheme(DarkModeTheme.Light)
                        },
                        MenuData(stringResource(R.string.theme_dark), isDarkModeOn == DarkModeTheme.Dark) {
                            mainViewModel.darkModeTheme(DarkModeTheme.Dark)
                        }
                    ),
                    content = {
                        val text = when (isDarkModeOn) {
                            // The label mirrors the menu checks, so a null or System value shows
                            // the System text.
                            DarkModeTheme.Dark -> stringResource(R.string.theme_dark)
                            DarkModeTheme.Light -> stringResource(R.string.theme_light)
                            else -> stringResource(R.string.theme_system)
                        }
                        Text(
                            text = text,
                            color = MaterialTheme.colorScheme.outlineVariant,
                            fontFamily = gskPrecisionFontFamily
                        )
                    }
                ),
                RowData(
                    title = stringResource(R.string.settings_row_version),
                    image = R.drawable.chat_icon,
                    content = {
                        Text(BuildConfig.VERSION_NAME)
                    })
            )
        )
    )
    // Privacy policy leaves the app through context.openLink, while help center stays in-app
    // through navigation.
    sections.add(
        SectionData(
            name = stringResource(R.string.settings_section_support),
            rows = listOf(
                RowData(
                    title = stringResource(R.string.settings_row_privacy_policy),
                    image = R.drawable.lock_outline_24,
                    showDisclosureIcon = false,
                    clickable = true,
                    onClick = {
                        context.openLink(SettingsConstant.PRIVACY_POLICY)
                    }
                ),
                RowData(
                    title = stringResource(R.string.settings_row_help_center),
                    image = R.drawable.help_outline,
                    showDisclosureIcon = true,
                    clickable = true,
                    onClick = {
                        navController.navigate(Route.HelpCenter.value)
                    }
                ),
            )
        )
    )
    // The MUD sections are switched off
    if (false && isAdmin) {
        sections.add(
            SectionData(
                name = "MUD",
                rows = getMudData()
            )
        )

        if (recentImpersonations != null && recentImpersonations!!.isNotEmpty()) {
            sections.add(
                SectionData(
                    name = "Recent Impersonations",
                    rows = recentImpersonations.orEmpty().map { userId ->
                        RowData(title = userId, image = R.drawable.baseline_history_24, clickable = true, onClick = {
                            viewModel.performUserOverride(userId)
                        })
                    })
            )
        }
    }
    // The empty section name gives the logout row no heading. On click, the session is ended
    // first, then the login view is shown, and finally widgets are reset with the context.
    sections.add(
        SectionData(
            name = "", rows = listOf(
                RowData(
                    title = stringResource(R.string.settings_row_logout),
                    image = R.drawable.logout,
                    tint = Color.Red,
                    clickable = true,
                    onClick = {
                        mainViewModel.logout()
                        mainViewModel.showLoginView()
                        mainViewModel.resetWidgets(context)
                    }
                ),
            )
        )
    )
    // The Scaffold padding goes to the list so content is not drawn under the top app bar; the
    // start and end insets are integer resources read as dp.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Settings") },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    titleContentColor = MaterialTheme.colorScheme.primaryContainer
                )
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        SettingsLazyList(
            integerResource(id = R.integer.inset_start).dp,
            end = integerResource(id = R.integer.inset_end).dp,
            modifier = Modifier.padding(padding),
            sections = sections
        )
    }
    // The dialog is drawn after the Scaffold only while showOverride is true. Either callback sets
    // the flag back to false, which removes the dialog on the next recomposition.
    if (showOverride) {
        UserOverrideDialog(
            isMudId,
            recentImpersonations,
            onOverride = {
                if (!it.isNullOrBlank()) {
                    // A non-blank id starts an override; for example "  " or null counts as blank
                    // and goes to clearUserOverride instead.
                    viewModel.performUserOverride(it)
                } else {
                    viewModel.clearUserOverride()
                }
                showOverride = false
            },
            onDismiss = {
                showOverride = false
            })
    }
}
