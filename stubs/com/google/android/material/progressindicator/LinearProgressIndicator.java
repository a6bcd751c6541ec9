// Stand-in for Material's LinearProgressIndicator (R8 name b = setProgressCompat): a horizontal ProgressBar.
package com.google.android.material.progressindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class LinearProgressIndicator extends ProgressBar {
    public LinearProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void b(int progress, boolean animated) {
        setProgress(progress, animated);
    }
}
