/*
 * Hooks the toolbar's action-view expand and collapse callbacks and forwards each to an optional
 * listener, one listener for each direction; setting a new listener replaces the old one.
 */
package abbi.io.abbisdk;

import android.content.Context;
import androidx.appcompat.widget.SearchView;

/** A search view that also tells when it expands and collapses in the toolbar. */
public class CampaignSearchView extends SearchView {
    private OnSearchViewCollapsedEventListener collapsedListener;
    private OnSearchViewExpandedEventListener expandedListener;

    public interface OnSearchViewCollapsedEventListener {
        void onSearchViewCollapsed();
    }

    public interface OnSearchViewExpandedEventListener {
        void onSearchViewExpanded();
    }

    public CampaignSearchView(Context context) {
        super(context);
    }

    public void setOnSearchViewCollapsedEventListener(OnSearchViewCollapsedEventListener listener) {
        collapsedListener = listener;
    }

    public void setOnSearchViewExpandedEventListener(OnSearchViewExpandedEventListener listener) {
        expandedListener = listener;
    }

    @Override
    public void onActionViewCollapsed() {
        // The superclass does its own collapse handling first, and the listener is called only
        // after that; when no listener is set, the view just collapses.
        super.onActionViewCollapsed();
        if (collapsedListener != null) {
            collapsedListener.onSearchViewCollapsed();
        }
    }

    @Override
    public void onActionViewExpanded() {
        // The order is the same as on collapse: superclass handling first, then the expanded
        // listener if one is set.
        super.onActionViewExpanded();
        if (expandedListener != null) {
            expandedListener.onSearchViewExpanded();
        }
    }
}
