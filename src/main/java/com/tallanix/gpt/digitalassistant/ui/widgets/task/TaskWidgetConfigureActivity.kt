/*
 * Lets the user pick which system's tasks a task widget shows, then hands the widget id back to
 * the host. On create it reads the widget id, preselects the spinner from the index stored for
 * that widget, and keeps the chosen index in a field as the spinner changes. The update button
 * saves that index, asks TaskWidgetProvider to refresh the widget and returns RESULT_OK. Tapping
 * the root container returns RESULT_OK without saving.
 */
package com.tallanix.gpt.digitalassistant.ui.widgets.task

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.microsoft.intune.mam.client.app.MAMAppCompatActivity
import com.tallanix.gpt.digitalassistant.databinding.ApprovalWidgetConfigureBinding
import com.tallanix.gpt.digitalassistant.session.data.network.title
import com.tallanix.gpt.digitalassistant.ui.widgets.SharedPrefsUtil

class TaskWidgetConfigureActivity : MAMAppCompatActivity() {
    private var appWidgetId = 0
    private var position = 0

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // Set before anything else so that leaving early, or pressing back, reports a cancelled
        // configuration to the widget host.
        setResult(RESULT_CANCELED)
        appWidgetId = intent?.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID) ?: AppWidgetManager.INVALID_APPWIDGET_ID
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }
        // The stored value is an index into TaskWidgetProvider.systemIds, so it doubles as the
        // spinner position.
        position = SharedPrefsUtil.loadWidgetSystemIdPref(this, appWidgetId)
        val configureBinding = ApprovalWidgetConfigureBinding.inflate(layoutInflater)
        setContentView(configureBinding.root)
        val spinnerItems = TaskWidgetProvider.systemIds.map { it.title() }
        val spinnerAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, spinnerItems)
        configureBinding.spinner.adapter = spinnerAdapter
        configureBinding.spinner.setSelection(position)
        configureBinding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                selectedPosition(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>) = Unit
        }
        configureBinding.btnUpdate.setOnClickListener {
            // Here position is the field kept current by the spinner listener, not a lambda
            // parameter.
            onWidgetContainerClicked(position)
        }
        configureBinding.rootConfigure.setOnClickListener {
            val resultIntent = Intent()
            resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            setResult(RESULT_OK, resultIntent)
            finish()
        }
    }

    /**
     * Saves the chosen index for this widget and sends the update broadcast for this widget alone.
     * It then returns RESULT_OK with the id.
     */
    private fun onWidgetContainerClicked(position: Int) {
        SharedPrefsUtil.saveSystemIdPref(this, appWidgetId, position)
        TaskWidgetProvider.updateAppWidget(this, appWidgetId)
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(RESULT_OK, resultValue)
        finish()
    }

    private fun selectedPosition(position: Int) {
        this.position = position
    }
}
