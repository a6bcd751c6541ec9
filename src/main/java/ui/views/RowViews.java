/*
 * Holds the views of one row, a LinearLayout root with its title, subtitle and footer TextViews,
 * all set once in the constructor.
 */
package ui.views;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class RowViews {
   public final LinearLayout root;
   public final TextView titleView;
   public final TextView subtitleView;
   public final TextView footerView;

   public RowViews(LinearLayout root, TextView titleView, TextView subtitleView, TextView footerView) {
      this.root = root;
      this.titleView = titleView;
      this.subtitleView = subtitleView;
      this.footerView = footerView;
   }
}
