/*
 * Binds the approval_widget_configure layout to typed view fields: inflate builds the view tree
 * and bind looks up the button, spinner and text view by id, throwing NullPointerException with
 * the resource name of the first one not found. The root LinearLayout is kept as both rootView and
 * rootConfigure.
 */
package com.tallanix.gpt.digitalassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanix.gpt.digitalassistant.R;

public final class ApprovalWidgetConfigureBinding implements ViewBinding {
    public final Button btnUpdate;
    public final LinearLayout rootConfigure;
    private final LinearLayout rootView;
    public final Spinner spinner;
    public final TextView txtView;

    private ApprovalWidgetConfigureBinding(LinearLayout rootView, Button btnUpdate, LinearLayout rootConfigure, Spinner spinner, TextView txtView) {
        this.rootView = rootView;
        this.btnUpdate = btnUpdate;
        this.rootConfigure = rootConfigure;
        this.spinner = spinner;
        this.txtView = txtView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ApprovalWidgetConfigureBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ApprovalWidgetConfigureBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; parent only supplies layout params, and addView attaches
        // when asked, so bind still receives the inflated root.
        View view = inflater.inflate(R.layout.approval_widget_configure, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ApprovalWidgetConfigureBinding bind(View rootView) {
        String name;
        // Views are checked in the order btn_update, spinner, txtView, and id ends up holding the
        // one that was missing.
        int id = R.id.btn_update;
        Button btnUpdate = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnUpdate != null) {
            // The root itself is cast rather than searched, so a root that is not a LinearLayout
            // fails with ClassCastException.
            LinearLayout rootConfigure = (LinearLayout) rootView;
            int id2 = R.id.spinner;
            Spinner spinner = (Spinner) ViewBindings.findChildViewById(rootView, id2);
            if (spinner != null) {
                int id3 = R.id.txtView;
                TextView txtView = (TextView) ViewBindings.findChildViewById(rootView, id3);
                if (txtView != null) {
                    return new ApprovalWidgetConfigureBinding(rootConfigure, btnUpdate, rootConfigure, spinner, txtView);
                }
                id = id3;
            } else {
                id = id2;
            }
        }
        // Reached only after a failed lookup; a missing spinner, for example, leaves id as
        // R.id.spinner and the message carries its resource name.
        name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
