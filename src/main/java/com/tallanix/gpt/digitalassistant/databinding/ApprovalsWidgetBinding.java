/*
 * Binds the approvals_widget layout to typed fields for its header, title, count, status area,
 * progress and last-update rows, list and update-time text. inflate creates the view tree and
 * hands it to bind, which looks up twelve child views by id in a fixed order and builds the
 * binding only when all of them exist. The first missing view stops the chain and is reported by
 * resource name in a NullPointerException. The root RelativeLayout is held twice, as rootView and
 * approvalsWidgetRoot.
 */
package com.tallanix.gpt.digitalassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanix.gpt.digitalassistant.R;

public final class ApprovalsWidgetBinding implements ViewBinding {
    public final LinearLayout approvalBody;
    public final LinearLayout approvalLastUpdateView;
    public final LinearLayout approvalProgressView;
    public final RelativeLayout approvalStatusView;
    public final ImageView approvalStatusViewIcon;
    public final TextView approvalStatusViewSubTitle;
    public final TextView approvalStatusViewTitle;
    public final TextView approvalTitle;
    public final LinearLayout approvalWidgetHeader;
    public final TextView approvalsCount;
    /**
     * Same object as rootView: the root passed to bind, cast rather than looked up.
     */
    public final RelativeLayout approvalsWidgetRoot;
    /**
     * Found under the framework id android.R.id.list, not an app id.
     */
    public final ListView list;
    private final RelativeLayout rootView;
    public final TextView widgetUpdatedAt;

    /**
     * Only bind calls this, after every lookup succeeded, so no field is null.
     */
    private ApprovalsWidgetBinding(RelativeLayout rootView, LinearLayout approvalBody, LinearLayout approvalLastUpdateView, LinearLayout approvalProgressView, RelativeLayout approvalStatusView, ImageView approvalStatusViewIcon, TextView approvalStatusViewSubTitle, TextView approvalStatusViewTitle, TextView approvalTitle, LinearLayout approvalWidgetHeader, TextView approvalsCount, RelativeLayout approvalsWidgetRoot, ListView list, TextView widgetUpdatedAt) {
        this.rootView = rootView;
        this.approvalBody = approvalBody;
        this.approvalLastUpdateView = approvalLastUpdateView;
        this.approvalProgressView = approvalProgressView;
        this.approvalStatusView = approvalStatusView;
        this.approvalStatusViewIcon = approvalStatusViewIcon;
        this.approvalStatusViewSubTitle = approvalStatusViewSubTitle;
        this.approvalStatusViewTitle = approvalStatusViewTitle;
        this.approvalTitle = approvalTitle;
        this.approvalWidgetHeader = approvalWidgetHeader;
        this.approvalsCount = approvalsCount;
        this.approvalsWidgetRoot = approvalsWidgetRoot;
        this.list = list;
        this.widgetUpdatedAt = widgetUpdatedAt;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ApprovalsWidgetBinding inflate(LayoutInflater inflater) {
        // With no parent, the layout_ attributes on the XML root are not applied.
        return inflate(inflater, null, false);
    }

    public static ApprovalsWidgetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false is always passed to the inflater; attaching by hand below keeps the inflated root,
        // not the parent, as the view handed to bind.
        View view = inflater.inflate(R.layout.approvals_widget, parent, false);
        // A true attachToParent requires a non-null parent.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Besides the NullPointerException for an absent view, a found view or root of a different
     * type than expected fails with ClassCastException.
     */
    public static ApprovalsWidgetBinding bind(View rootView) {
        String name;
        // Each nested check moves to the next id only when the previous view was found; the else
        // branches copy the failed id into id so the message below names it.
        int id = R.id.approval_body;
        LinearLayout approvalBody = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (approvalBody != null) {
            int id2 = R.id.approval_last_update_view;
            LinearLayout approvalLastUpdateView = (LinearLayout) ViewBindings.findChildViewById(rootView, id2);
            if (approvalLastUpdateView != null) {
                int id3 = R.id.approval_progress_view;
                LinearLayout approvalProgressView = (LinearLayout) ViewBindings.findChildViewById(rootView, id3);
                if (approvalProgressView != null) {
                    int id4 = R.id.approval_status_view;
                    RelativeLayout approvalStatusView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id4);
                    if (approvalStatusView != null) {
                        int id5 = R.id.approval_status_view_icon;
                        ImageView approvalStatusViewIcon = (ImageView) ViewBindings.findChildViewById(rootView, id5);
                        if (approvalStatusViewIcon != null) {
                            int id6 = R.id.approval_status_view_sub_title;
                            TextView approvalStatusViewSubTitle = (TextView) ViewBindings.findChildViewById(rootView, id6);
                            if (approvalStatusViewSubTitle != null) {
                                int id7 = R.id.approval_status_view_title;
                                TextView approvalStatusViewTitle = (TextView) ViewBindings.findChildViewById(rootView, id7);
                                if (approvalStatusViewTitle != null) {
                                    int id8 = R.id.approval_title;
                                    TextView approvalTitle = (TextView) ViewBindings.findChildViewById(rootView, id8);
                                    if (approvalTitle != null) {
                                        int id9 = R.id.approval_widget_header;
                                        LinearLayout approvalWidgetHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id9);
                                        if (approvalWidgetHeader != null) {
                                            int id10 = R.id.approvals_count;
                                            TextView approvalsCount = (TextView) ViewBindings.findChildViewById(rootView, id10);
                                            if (approvalsCount != null) {
                                                // The root is cast instead of searched because
                                                // findChildViewById looks among the root's children
                                                // and would not return the root itself.
                                                RelativeLayout approvalsWidgetRoot = (RelativeLayout) rootView;
                                                // The layout must give its ListView the framework id
                                                // @android:id/list.
                                                int id11 = android.R.id.list;
                                                ListView list = (ListView) ViewBindings.findChildViewById(rootView, id11);
                                                if (list != null) {
                                                    int id12 = R.id.widget_updated_at;
                                                    TextView widgetUpdatedAt = (TextView) ViewBindings.findChildViewById(rootView, id12);
                                                    if (widgetUpdatedAt != null) {
                                                        // Only return path: all twelve lookups succeeded.
                                                        return new ApprovalsWidgetBinding(approvalsWidgetRoot, approvalBody, approvalLastUpdateView, approvalProgressView, approvalStatusView, approvalStatusViewIcon, approvalStatusViewSubTitle, approvalStatusViewTitle, approvalTitle, approvalWidgetHeader, approvalsCount, approvalsWidgetRoot, list, widgetUpdatedAt);
                                                    }
                                                    id = id12;
                                                } else {
                                                    id = id11;
                                                }
                                            } else {
                                                id = id10;
                                            }
                                        } else {
                                            id = id9;
                                        }
                                    } else {
                                        id = id8;
                                    }
                                } else {
                                    id = id7;
                                }
                            } else {
                                id = id6;
                            }
                        } else {
                            id = id5;
                        }
                    } else {
                        id = id4;
                    }
                } else {
                    id = id3;
                }
            } else {
                id = id2;
            }
        }
        // Example: with approval_title absent, control falls to id = id8, so the message ends with
        // the resource name of R.id.approval_title.
        name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
