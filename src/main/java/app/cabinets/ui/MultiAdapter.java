package app.cabinets.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import ui.views.PageViews;
import ui.views.RowViews;
import ru.lanvovo.cabinets.MainActivity;
import ru.lanvovo.cabinets.R;

/**
 * Два адаптера в одном: с активити — пейджер вкладок (items — CabinetPage[] по числу вкладок),
 * без неё — список событий (items — ArrayList из FeedAlert).
 */
public final class MultiAdapter extends RecyclerView.Adapter {
    public final MainActivity activity;
    /**
     * Either a CabinetPage[] or an ArrayList of FeedAlert, depending on whether activity is null.
     * Every method branches on that check before casting.
     */
    public final Object items;

    public MultiAdapter() {
        this.activity = null;
        // The events list starts empty and is filled from outside.
        this.items = new ArrayList();
    }

    public MultiAdapter(MainActivity activity) {
        this.activity = activity;
        // The array is sized once from the tab count. Slots stay null until onCreateViewHolder
        // creates the page for that tab.
        this.items = new CabinetPage[activity.tabs.size()];
    }

    @Override
    public int getItemCount() {
        return activity != null ? ((CabinetPage[]) items).length : ((ArrayList) items).size();
    }

    // Every tab has its own view type, so a page holder is never reused for another tab.
    @Override
    public int getItemViewType(int position) {
        return activity != null ? position : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (activity == null) {
            LinearLayout row = (LinearLayout) inflater.inflate(R.layout.item_row, parent, false);
            // The row keeps its RowViews in the tag, so binding needs no findViewById.
            row.setTag(new RowViews(row, (TextView) row.findViewById(R.id.row_title),
                    (TextView) row.findViewById(R.id.row_subtitle), (TextView) row.findViewById(R.id.row_footer)));
            return new RecyclerView.ViewHolder(row) {};
        }
        SwipeRefreshLayout v = (SwipeRefreshLayout) inflater.inflate(R.layout.page_cabinet, parent, false);
        PageViews views = new PageViews(v, (ImageView) v.findViewById(R.id.page_error_icon),
                (LinearLayout) v.findViewById(R.id.page_error), (TextView) v.findViewById(R.id.page_error_message), v,
                (MaterialButton) v.findViewById(R.id.page_retry), (ImageView) v.findViewById(R.id.page_error_snapshot),
                (ImageView) v.findViewById(R.id.page_placeholder), (TextView) v.findViewById(R.id.page_saved_at),
                (WebView) v.findViewById(R.id.page_web));
        // viewType equals the position, so it is also the tab index.
        CabinetPage page = new CabinetPage(activity, views, viewType);
        ((CabinetPage[]) items)[viewType] = page;
        return page;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (activity == null) {
            // Title is the alert's first line, then the rest of its text and the time.
            FeedAlert alert = (FeedAlert) ((ArrayList) items).get(position);
            RowViews row = (RowViews) holder.itemView.getTag();
            String text = alert.text.trim();
            // For example, "Title\n\nBody\n" gives the title "Title" and the rest "Body".
            // firstLine works on the untrimmed text, so leading spaces stay in the title.
            String rest = text.indexOf('\n') < 0 ? "" : text.substring(text.indexOf('\n') + 1).trim();
            row.titleView.setText(alert.firstLine());
            row.subtitleView.setText(rest);
            row.subtitleView.setVisibility(rest.isEmpty() ? View.GONE : View.VISIBLE);
            // Shows day.month hours:minutes, with no year, in the device's default time zone.
            // Fractions of a millisecond are cut off.
            row.footerView.setText(new SimpleDateFormat("dd.MM HH:mm", Locale.getDefault())
                    .format(new Date((long) (alert.timestamp * 1000))));
            return;
        }
        CabinetPage page = (CabinetPage) holder;
        // Once a page has loaded, rebinding it does not reload the page, so the WebView keeps its
        // current page and history.
        if (page.loaded) return;
        // A link that came in before the page was built opens instead of the tab's start page.
        String url = activity.pendingUrls.remove(position);
        page.webView.loadUrl(url != null ? url : activity.tabs.get(position).url);
        page.loaded = true;
    }
}
