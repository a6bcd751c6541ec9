// Stand-in for AndroidX RecyclerView (R8: g0 = scrollToPosition, Adapter.a = its observable): a vertical list of every item of its adapter.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import j0.a0_2;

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
        adapter.a.list = this;
        bindAll();
    }

    // Scrolls once the items are laid out.
    public void g0(int position) {
        post(() -> {
            View item = list.getChildAt(position);
            if (item != null) scrollTo(0, item.getTop());
        });
    }

    // Every change builds the list anew.
    void bindAll() {
        list.removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            a0_2 holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            list.addView(holder.itemView);
        }
    }

    public abstract static class Adapter {
        public final AdapterDataObservable a = new AdapterDataObservable();

        public abstract a0_2 onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(a0_2 holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }
    }

    public static class AdapterDataObservable {
        RecyclerView list;

        // All items changed.
        public void b() {
            if (list != null) list.bindAll();
        }

        // An item was inserted at position.
        public void c(int position) {
            b();
        }
    }
}
