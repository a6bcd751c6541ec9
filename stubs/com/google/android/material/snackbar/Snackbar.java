// Stand-in for Material's Snackbar: a bar with a text and one action at the bottom of the nearest FrameLayout.
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_LONG = 0;

    private final FrameLayout parent;
    private final LinearLayout bar;

    private Snackbar(FrameLayout parent, CharSequence text) {
        this.parent = parent;
        bar = new LinearLayout(parent.getContext());
        bar.setBackgroundColor(0xFF323232);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad / 2, pad / 2, pad / 2);
        TextView message = new TextView(parent.getContext());
        message.setTextColor(Color.WHITE);
        message.setText(text);
        bar.addView(message, new LinearLayout.LayoutParams(0, -2, 1));
    }

    // Like the library: the activity's content frame, else the outermost FrameLayout above view.
    public static Snackbar make(View view, CharSequence text, int duration) {
        FrameLayout parent = null;
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v instanceof FrameLayout) {
                parent = (FrameLayout) v;
                if (parent.getId() == android.R.id.content) break;
            }
        }
        return new Snackbar(parent, text);
    }

    // The action runs its listener and closes the bar.
    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        Button action = new Button(parent.getContext());
        action.setBackground(null);
        action.setTextColor(0xFF90CAF9);
        action.setText(text);
        action.setOnClickListener(v -> {
            listener.onClick(v);
            parent.removeView(bar);
        });
        bar.addView(action);
        return this;
    }

    // Shown for LENGTH_LONG (2.75 s), the one duration the app passes.
    public void show() {
        parent.addView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        parent.postDelayed(() -> parent.removeView(bar), 2750);
    }
}
