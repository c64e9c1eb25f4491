/*
 * Screen that starts sign-in as soon as it is created and ends itself with RESULT_OK or
 * LOGIN_RESULT_CANCELED, depending on which login callback fires, so the caller learns the outcome
 * from the result code.
 */
package com.tallanix.gpt.digitalassistant

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.tallanix.gpt.digitalassistant.ui.theme.DigitalAssistantTheme
import com.microsoft.intune.mam.client.app.MAMComponentActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Custom result code returned when sign-in does not succeed, separate from the platform's
 * RESULT_OK and RESULT_CANCELED values.
 */
const val LOGIN_RESULT_CANCELED = 17011987
class LoginActivity : MAMComponentActivity() {

    private val mainViewModel: MainViewModel by viewModel()


    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)

        setContent {
            DigitalAssistantTheme(viewModel = this.mainViewModel) { paddingValues ->

            }
        }

        // Each onMAMCreate starts a new login, including when the activity is recreated.
        performLogin()
    }

    private fun performLogin(){
        mainViewModel.login(
            {
                // setResult and finish are posted to the UI thread whatever thread the view model
                // calls back on.
                runOnUiThread {
                    setResult(RESULT_OK, Intent())
                    finish()
                }
            },
            {
                runOnUiThread {
                    setResult(LOGIN_RESULT_CANCELED, Intent())
                    finish()
                }
            })
    }
}
