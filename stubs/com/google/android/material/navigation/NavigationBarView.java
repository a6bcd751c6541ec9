// Stand-in for Material's NavigationBarView: the base of BottomNavigationView, holding its item listener type.
package com.google.android.material.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

public abstract class NavigationBarView extends LinearLayout {
    public interface OnItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
