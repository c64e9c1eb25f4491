/*
 * Binds the approvals_widget_system_header layout to the header count, system icon and system name
 * views and an inner LinearLayout, all found by id under a RelativeLayout root. bind builds the
 * binding only once all four lookups succeed; otherwise it throws NullPointerException naming the
 * first id not found. The root appears twice, as rootView and approvalsWidgetSystem.
 */
package com.tallanix.gpt.digitalassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanix.gpt.digitalassistant.R;

public final class ApprovalsWidgetSystemHeaderBinding implements ViewBinding {
    public final TextView approvalsHeaderCount;
    public final ImageView approvalsSystemIcon;
    public final TextView approvalsSystemName;
    public final RelativeLayout approvalsWidgetSystem;
    /**
     * A child found by R.id.approvals_widget_system_root, a different view from rootView.
     */
    public final LinearLayout approvalsWidgetSystemRoot;
    private final RelativeLayout rootView;

    private ApprovalsWidgetSystemHeaderBinding(RelativeLayout rootView, TextView approvalsHeaderCount, ImageView approvalsSystemIcon, TextView approvalsSystemName, RelativeLayout approvalsWidgetSystem, LinearLayout approvalsWidgetSystemRoot) {
        this.rootView = rootView;
        this.approvalsHeaderCount = approvalsHeaderCount;
        this.approvalsSystemIcon = approvalsSystemIcon;
        this.approvalsSystemName = approvalsSystemName;
        this.approvalsWidgetSystem = approvalsWidgetSystem;
        this.approvalsWidgetSystemRoot = approvalsWidgetSystemRoot;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ApprovalsWidgetSystemHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ApprovalsWidgetSystemHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent goes to the inflater only for layout params; addView attaches when asked, so
        // bind still receives the inflated root.
        View view = inflater.inflate(R.layout.approvals_widget_system_header, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ApprovalsWidgetSystemHeaderBinding bind(View rootView) {
        String name;
        // Checks run header count, system icon, system name, then the inner LinearLayout; each
        // else branch stores the failed id in id.
        int id = R.id.approvals_header_count;
        TextView approvalsHeaderCount = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (approvalsHeaderCount != null) {
            int id2 = R.id.approvals_system_icon;
            ImageView approvalsSystemIcon = (ImageView) ViewBindings.findChildViewById(rootView, id2);
            if (approvalsSystemIcon != null) {
                int id3 = R.id.approvals_system_name;
                TextView approvalsSystemName = (TextView) ViewBindings.findChildViewById(rootView, id3);
                if (approvalsSystemName != null) {
                    // Cast of the root itself, made only after the first three views are found; a
                    // root of another type throws ClassCastException.
                    RelativeLayout approvalsWidgetSystem = (RelativeLayout) rootView;
                    int id4 = R.id.approvals_widget_system_root;
                    LinearLayout approvalsWidgetSystemRoot = (LinearLayout) ViewBindings.findChildViewById(rootView, id4);
                    if (approvalsWidgetSystemRoot != null) {
                        // The same root object is passed as both rootView and
                        // approvalsWidgetSystem.
                        return new ApprovalsWidgetSystemHeaderBinding(approvalsWidgetSystem, approvalsHeaderCount, approvalsSystemIcon, approvalsSystemName, approvalsWidgetSystem, approvalsWidgetSystemRoot);
                    }
                    id = id4;
                } else {
                    id = id3;
                }
            } else {
                id = id2;
            }
        }
        // Example: a missing approvals_system_name leaves id = id3, so the message ends with that
        // view's resource name.
        name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
