/*
 * Binds the approvals_widget_system_details layout: inflate creates the tree and bind looks up the
 * request view, request time, requester icon and requester name under the root RelativeLayout,
 * building the binding only when all four exist and otherwise throwing NullPointerException with
 * the first missing view's resource name.
 */
package com.tallanix.gpt.digitalassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanix.gpt.digitalassistant.R;

public final class ApprovalsWidgetSystemDetailsBinding implements ViewBinding {
    public final RelativeLayout requestView;
    public final TextView requestedAt;
    public final ImageView requesterIcon;
    public final TextView requesterName;
    private final RelativeLayout rootView;

    private ApprovalsWidgetSystemDetailsBinding(RelativeLayout rootView, RelativeLayout requestView, TextView requestedAt, ImageView requesterIcon, TextView requesterName) {
        this.rootView = rootView;
        this.requestView = requestView;
        this.requestedAt = requestedAt;
        this.requesterIcon = requesterIcon;
        this.requesterName = requesterName;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ApprovalsWidgetSystemDetailsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ApprovalsWidgetSystemDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is done by addView below, never by the inflater, so bind gets the layout root
        // even when a parent is supplied.
        View view = inflater.inflate(R.layout.approvals_widget_system_details, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ApprovalsWidgetSystemDetailsBinding bind(View rootView) {
        String name;
        // Lookups run request_view, requested_at, requester_icon, requester_name; each else branch
        // records the id that failed.
        int id = R.id.request_view;
        RelativeLayout requestView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (requestView != null) {
            int id2 = R.id.requested_at;
            TextView requestedAt = (TextView) ViewBindings.findChildViewById(rootView, id2);
            if (requestedAt != null) {
                int id3 = R.id.requester_icon;
                ImageView requesterIcon = (ImageView) ViewBindings.findChildViewById(rootView, id3);
                if (requesterIcon != null) {
                    int id4 = R.id.requester_name;
                    TextView requesterName = (TextView) ViewBindings.findChildViewById(rootView, id4);
                    if (requesterName != null) {
                        // The root is cast directly here, so a root other than a RelativeLayout
                        // throws ClassCastException.
                        return new ApprovalsWidgetSystemDetailsBinding((RelativeLayout) rootView, requestView, requestedAt, requesterIcon, requesterName);
                    }
                    id = id4;
                } else {
                    id = id3;
                }
            } else {
                id = id2;
            }
        }
        // Example: if requester_icon is absent, id was set to id3 and the message names that
        // view's resource.
        name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
