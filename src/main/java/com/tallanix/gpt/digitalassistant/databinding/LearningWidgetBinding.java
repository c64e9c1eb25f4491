/*
 * Binds the learning_widget layout to typed fields for its count, title, header, status area,
 * progress and last-update rows, list, task body and update-time text. inflate builds the tree and
 * passes it to bind, which looks up twelve child views by id in a fixed order and builds the
 * binding only if every one exists. The first absent view ends the chain and its resource name
 * goes into a NullPointerException. rootView and learningWidgetRoot hold the same RelativeLayout.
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

public final class LearningWidgetBinding implements ViewBinding {
    public final TextView learningCount;
    public final LinearLayout learningLastUpdateView;
    public final LinearLayout learningProgressView;
    public final RelativeLayout learningStatusView;
    public final ImageView learningStatusViewIcon;
    public final TextView learningStatusViewSubTitle;
    public final TextView learningStatusViewTitle;
    public final TextView learningTitle;
    public final LinearLayout learningWidgetHeader;
    /**
     * Same object as rootView: the root handed to bind, cast rather than looked up.
     */
    public final RelativeLayout learningWidgetRoot;
    /**
     * Looked up by the framework id android.R.id.list.
     */
    public final ListView list;
    private final RelativeLayout rootView;
    public final LinearLayout taskBody;
    public final TextView widgetUpdatedAt;

    /**
     * Reached only from bind once every lookup has succeeded, so every field is non-null.
     */
    private LearningWidgetBinding(RelativeLayout rootView, TextView learningCount, LinearLayout learningLastUpdateView, LinearLayout learningProgressView, RelativeLayout learningStatusView, ImageView learningStatusViewIcon, TextView learningStatusViewSubTitle, TextView learningStatusViewTitle, TextView learningTitle, LinearLayout learningWidgetHeader, RelativeLayout learningWidgetRoot, ListView list, LinearLayout taskBody, TextView widgetUpdatedAt) {
        this.rootView = rootView;
        this.learningCount = learningCount;
        this.learningLastUpdateView = learningLastUpdateView;
        this.learningProgressView = learningProgressView;
        this.learningStatusView = learningStatusView;
        this.learningStatusViewIcon = learningStatusViewIcon;
        this.learningStatusViewSubTitle = learningStatusViewSubTitle;
        this.learningStatusViewTitle = learningStatusViewTitle;
        this.learningTitle = learningTitle;
        this.learningWidgetHeader = learningWidgetHeader;
        this.learningWidgetRoot = learningWidgetRoot;
        this.list = list;
        this.taskBody = taskBody;
        this.widgetUpdatedAt = widgetUpdatedAt;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static LearningWidgetBinding inflate(LayoutInflater inflater) {
        // With no parent, the layout_ attributes on the XML root are not applied.
        return inflate(inflater, null, false);
    }

    public static LearningWidgetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false is always passed to the inflater; attaching by addView keeps the inflated root,
        // not the parent, as the view given to bind.
        View view = inflater.inflate(R.layout.learning_widget, parent, false);
        // A true attachToParent needs a non-null parent.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static LearningWidgetBinding bind(View rootView) {
        String name;
        // Lookups go from learning_count down to widget_updated_at, each only after the previous
        // view is found; each else branch stores the failed id in id.
        int id = R.id.learning_count;
        TextView learningCount = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (learningCount != null) {
            int id2 = R.id.learning_last_update_view;
            LinearLayout learningLastUpdateView = (LinearLayout) ViewBindings.findChildViewById(rootView, id2);
            if (learningLastUpdateView != null) {
                int id3 = R.id.learning_progress_view;
                LinearLayout learningProgressView = (LinearLayout) ViewBindings.findChildViewById(rootView, id3);
                if (learningProgressView != null) {
                    int id4 = R.id.learning_status_view;
                    RelativeLayout learningStatusView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id4);
                    if (learningStatusView != null) {
                        int id5 = R.id.learning_status_view_icon;
                        ImageView learningStatusViewIcon = (ImageView) ViewBindings.findChildViewById(rootView, id5);
                        if (learningStatusViewIcon != null) {
                            int id6 = R.id.learning_status_view_sub_title;
                            TextView learningStatusViewSubTitle = (TextView) ViewBindings.findChildViewById(rootView, id6);
                            if (learningStatusViewSubTitle != null) {
                                int id7 = R.id.learning_status_view_title;
                                TextView learningStatusViewTitle = (TextView) ViewBindings.findChildViewById(rootView, id7);
                                if (learningStatusViewTitle != null) {
                                    int id8 = R.id.learning_title;
                                    TextView learningTitle = (TextView) ViewBindings.findChildViewById(rootView, id8);
                                    if (learningTitle != null) {
                                        int id9 = R.id.learning_widget_header;
                                        LinearLayout learningWidgetHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id9);
                                        if (learningWidgetHeader != null) {
                                            // The root is cast here, after the header is found,
                                            // because findChildViewById searches the root's
                                            // children and would not return the root itself.
                                            RelativeLayout learningWidgetRoot = (RelativeLayout) rootView;
                                            // The layout must give its ListView the framework id
                                            // @android:id/list.
                                            int id10 = android.R.id.list;
                                            ListView list = (ListView) ViewBindings.findChildViewById(rootView, id10);
                                            if (list != null) {
                                                int id11 = R.id.task_body;
                                                LinearLayout taskBody = (LinearLayout) ViewBindings.findChildViewById(rootView, id11);
                                                if (taskBody != null) {
                                                    int id12 = R.id.widget_updated_at;
                                                    TextView widgetUpdatedAt = (TextView) ViewBindings.findChildViewById(rootView, id12);
                                                    if (widgetUpdatedAt != null) {
                                                        // Only return path: all twelve views were found.
                                                        return new LearningWidgetBinding(learningWidgetRoot, learningCount, learningLastUpdateView, learningProgressView, learningStatusView, learningStatusViewIcon, learningStatusViewSubTitle, learningStatusViewTitle, learningTitle, learningWidgetHeader, learningWidgetRoot, list, taskBody, widgetUpdatedAt);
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
        // Example: a missing task_body sends control to id = id11, so the exception message names
        // the resource of R.id.task_body.
        name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
