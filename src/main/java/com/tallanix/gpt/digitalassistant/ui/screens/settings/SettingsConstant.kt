/*
 * Groups three fixed strings, for terms of use, the privacy policy and a feedback form.
 */
package com.tallanix.gpt.digitalassistant.ui.screens.settings

object SettingsConstant {
    val TERMS_OF_USE = "https://quality-docs.example/ui/#doc_info/4651305"
    val PRIVACY_POLICY = "https://quality-docs.example/ui/#doc_info/4651293/5/0"
    val FEEDBACK_FORM = "https://forms.office.com/r/FEEDBACK_FORM_ID"
}
