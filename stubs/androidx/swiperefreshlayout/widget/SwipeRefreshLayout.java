// Stand-in for AndroidX SwipeRefreshLayout: a FrameLayout where a downward pull at the top shows a spinner and calls the listener.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar spinner;
    private final int slop;
    private final float pullDistance;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downX, downY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = 64 * dp;
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        spinner.setElevation(6 * dp);
        spinner.setPadding((int) (6 * dp), (int) (6 * dp), (int) (6 * dp), (int) (6 * dp));
        LayoutParams params = new LayoutParams((int) (40 * dp), (int) (40 * dp), Gravity.CENTER_HORIZONTAL);
        params.topMargin = (int) (16 * dp);
        addView(spinner, params);
    }

    public void setColorSchemeColors(int... colors) {
        // Only colors[0] tints the spinner, and an empty call throws; SwipeRefreshLayout cycles
        // through every color given.
        spinner.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
    }

    public void setProgressBackgroundColorSchemeColor(int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        spinner.setBackground(circle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return pull(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        pull(e);
        return true;
    }

    // A mainly downward move takes the gesture; past 64 dp it starts the refresh.
    private boolean pull(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            return false;
        }
        float dy = e.getY() - downY;
        if (e.getActionMasked() != MotionEvent.ACTION_MOVE || refreshing
                || dy <= slop || dy <= Math.abs(e.getX() - downX) || scrolled(this)) return false;
        if (dy > pullDistance) {
            // Fires during the move as soon as the pull passes 64 dp; the library waits for
            // release and skips a null listener, which throws here.
            setRefreshing(true);
            listener.onRefresh();
        }
        return true;
    }

    // True when some visible view inside is scrolled down from its top.
    private static boolean scrolled(View view) {
        // Checks every visible descendant, while the library asks only its one target child
        // whether it can scroll up.
        if (view.getVisibility() != VISIBLE) return false;
        if (view.canScrollVertically(-1)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (scrolled(group.getChildAt(i))) return true;
        }
        return false;
    }
}
