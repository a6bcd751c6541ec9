/*
 * Holds five views that each screen hands in itself rather than having them looked up by id. The
 * fields are plain View, so each screen casts them to the class it put there. For example,
 * ChatsLoadTask casts containerView to SwipeRefreshLayout and emptyView to TextView, while
 * EventsLoadTask casts secondaryView to SwipeRefreshLayout.
 */
package app.binding;

import android.view.View;

/**
 * Binding of the list screens. Which view each field holds depends on the screen; the callers
 * cast them.
 */
public final class LayoutBinding {
    public final View emptyView;
    public final View listView;
    public final View secondaryView;
    public final View containerView;
    public final View toolbar;

    // Events: the root LinearLayout is also the containerView.
    public LayoutBinding(View emptyView, View listView, View secondaryView, View containerView, View toolbar) {
        // Passes containerView in the root slot and 0 as kind.
        this(containerView, emptyView, listView, secondaryView, containerView, toolbar, 0);
    }

    public LayoutBinding(View root, View emptyView, View listView, View secondaryView, View containerView, View toolbar, int kind) {
        this.emptyView = emptyView;
        this.listView = listView;
        this.secondaryView = secondaryView;
        this.containerView = containerView;
        this.toolbar = toolbar;
    }
}
