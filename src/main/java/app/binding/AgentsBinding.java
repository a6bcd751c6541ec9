/*
 * Looks up the agents screen's views once from its inflated root, so callers reach them as fields
 * instead of repeating findViewById. The lists are LinearLayouts, which suggests they are filled
 * with child views, and the remaining fields are texts and plain Views.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;

import ru.lanvovo.cabinets.R;

/**
 * Views of layout/activity_agents.xml.
 */
public final class AgentsBinding {
    public final MaterialToolbar toolbar;
    public final SwipeRefreshLayout swipeRefresh;
    public final View progressBar;
    public final TextView statusText;
    public final TextView accountText;
    public final TextView spendText;
    public final TextView budgetText;
    public final LinearLayout agentsContainer;
    public final TextView boardSummaryText;
    public final View reviewSection;
    public final LinearLayout reviewList;

    /**
     * root must be the inflated agents layout. An id that is not found leaves its field null, and
     * a view of another class throws ClassCastException on assignment, because each result is cast
     * to the field's type.
     */
    public AgentsBinding(View root) {
        toolbar = root.findViewById(R.id.toolbar);
        swipeRefresh = root.findViewById(R.id.swipe_refresh);
        progressBar = root.findViewById(R.id.progress_bar);
        statusText = root.findViewById(R.id.status_text);
        accountText = root.findViewById(R.id.account_text);
        spendText = root.findViewById(R.id.spend_text);
        budgetText = root.findViewById(R.id.budget_text);
        agentsContainer = root.findViewById(R.id.agents_container);
        boardSummaryText = root.findViewById(R.id.board_summary_text);
        reviewSection = root.findViewById(R.id.review_section);
        reviewList = root.findViewById(R.id.review_list);
    }
}
