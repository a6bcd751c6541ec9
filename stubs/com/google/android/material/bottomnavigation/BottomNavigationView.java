// Stand-in for Material's BottomNavigationView: a row with one tappable item (icon over title) per menu entry.
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import com.android.internal.view.menu.MenuBuilder;
import com.google.android.material.navigation.NavigationBarView;

public class BottomNavigationView extends NavigationBarView {
    private final Menu menu;
    private OnItemSelectedListener listener;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The framework's menu: each change redraws the items; checking one unchecks the others.
        menu = new MenuBuilder(context) {
            @Override
            public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
                MenuItem item = super.add(groupId, itemId, order, title);
                setGroupCheckable(groupId, true, true);
                return item;
            }

            @Override
            public void onItemsChanged(boolean structureChanged) {
                super.onItemsChanged(structureChanged);
                update(this);
            }
        };
    }

    public Menu getMenu() {
        return menu;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    // One view per item, reused; the checked item is drawn opaque, the others faded.
    private void update(Menu m) {
        while (getChildCount() > m.size()) removeViewAt(getChildCount() - 1);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < m.size(); i++) {
            MenuItem item = m.getItem(i);
            if (i == getChildCount()) {
                TextView view = new TextView(getContext());
                view.setGravity(Gravity.CENTER);
                view.setOnClickListener(v -> select((MenuItem) v.getTag()));
                addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            TextView view = (TextView) getChildAt(i);
            Drawable icon = item.getIcon();
            if (icon != null) icon.setBounds(0, 0, size, size);
            view.setCompoundDrawables(null, icon, null, null);
            view.setText(item.getTitle());
            view.setTag(item);
            view.setAlpha(item.isChecked() ? 1f : 0.5f);
        }
    }

    // As in the library: the item is checked when the listener accepts it.
    private void select(MenuItem item) {
        if (listener.onNavigationItemSelected(item)) item.setChecked(true);
    }
}
