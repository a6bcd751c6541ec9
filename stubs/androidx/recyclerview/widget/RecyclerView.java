// Stand-in for AndroidX RecyclerView: a vertical list of every item of its adapter.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends ScrollView {
    private final LinearLayout list;
    private Adapter adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list);
    }

    public void setLayoutManager(LinearLayoutManager layout) {
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.list = this;
        // Creates and binds every item at once; RecyclerView creates views only for visible rows
        // and recycles them.
        bindAll();
    }

    // Scrolls once the items are laid out.
    public void scrollToPosition(int position) {
        post(() -> {
            View item = list.getChildAt(position);
            if (item != null) scrollTo(0, item.getTop());
        });
    }

    // Every change builds the list anew.
    void bindAll() {
        list.removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            list.addView(holder.itemView);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        // The stand-in lists and pager never recycle a holder, so every holder keeps its view.
        public final void setIsRecyclable(boolean recyclable) {
        }
    }

    public abstract static class Adapter {
        RecyclerView list;

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (list != null) list.bindAll();
        }

        public final void notifyItemInserted(int position) {
            // The position is ignored and every holder is rebuilt, while RecyclerView keeps
            // existing holders and animates the insert.
            notifyDataSetChanged();
        }
    }
}
