// Stand-in for AndroidX ViewPager2: shows the current page; a horizontal swipe turns it.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;

public class ViewPager2 extends android.widget.FrameLayout {
    private final ArrayList<OnPageChangeCallback> callbacks = new ArrayList<>();
    // Created pages by position; they are kept until the adapter is replaced.
    private final SparseArray<RecyclerView.ViewHolder> pages = new SparseArray<>();
    private final int slop;
    private RecyclerView.Adapter adapter;
    private int current;
    private int offscreenLimit;
    private float downX, downY;

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        removeAllViews();
        pages.clear();
        this.adapter = adapter;
        show();
    }

    /**
     * Any value is accepted, and negatives act as 0; ViewPager2 throws for any value below 1 other
     * than -1.
     */
    public void setOffscreenPageLimit(int limit) {
        offscreenLimit = limit;
        show();
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    // Tells the callbacks only when the item changes, as the library does.
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null) return;
        item = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        boolean changed = item != current;
        // smoothScroll is ignored: the page switches at once, with no scroll animation and no
        // onPageScrolled calls as ViewPager2 sends.
        current = item;
        show();
        if (changed) for (OnPageChangeCallback callback : callbacks) callback.onPageSelected(item);
    }

    // Creates the current page and its neighbours within the offscreen limit; only the current one is visible.
    private void show() {
        if (adapter == null) return;
        int last = Math.min(adapter.getItemCount() - 1, current + Math.max(offscreenLimit, 0));
        for (int i = Math.max(0, current - Math.max(offscreenLimit, 0)); i <= last; i++) {
            if (pages.get(i) != null) continue;
            RecyclerView.ViewHolder page = adapter.onCreateViewHolder(this, adapter.getItemViewType(i));
            adapter.onBindViewHolder(page, i);
            pages.put(i, page);
            addView(page.itemView);
        }
        for (int i = 0; i < pages.size(); i++) pages.valueAt(i).itemView.setVisibility(pages.keyAt(i) == current ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return swipe(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        swipe(e);
        return true;
    }

    // A mainly horizontal move takes the gesture; on release it selects the page to that side.
    private boolean swipe(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            return false;
        }
        float dx = e.getX() - downX;
        boolean horizontal = Math.abs(dx) > slop && Math.abs(dx) > Math.abs(e.getY() - downY);
        // Any horizontal move past the slop turns exactly one page on release, whatever the
        // distance or speed; ViewPager2 may snap back after a short, slow drag.
        if (horizontal && e.getActionMasked() == MotionEvent.ACTION_UP) setCurrentItem(current + (dx < 0 ? 1 : -1), true);
        return horizontal;
    }

    public abstract static class OnPageChangeCallback {
        public void onPageSelected(int position) {
        }
    }
}
