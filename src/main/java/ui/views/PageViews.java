/*
 * Holds one page's views as final fields set once: its WebView, the pull-to-refresh layout, the
 * error overlay with icon, message and retry button, and the saved snapshot with its placeholder
 * and saved-at text. RetryClickListener, for example, hides errorView before reloading webView.
 */
package ui.views;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;

public final class PageViews {
   public final SwipeRefreshLayout root;
   public final ImageView errorIcon;
   public final LinearLayout errorView;
   public final TextView errorMessage;
   public final SwipeRefreshLayout swipeRefresh;
   public final MaterialButton retryButton;
   public final ImageView snapshotView;
   public final ImageView placeholder;
   public final TextView savedAtText;
   public final WebView webView;

   /**
    * root and swipeRefresh share a type, as do errorIcon, snapshotView and placeholder, so
    * arguments passed in the wrong order still compile; only their position decides which field
    * gets which view.
    */
   public PageViews(SwipeRefreshLayout root, ImageView errorIcon, LinearLayout errorView, TextView errorMessage, SwipeRefreshLayout swipeRefresh, MaterialButton retryButton, ImageView snapshotView, ImageView placeholder, TextView savedAtText, WebView webView) {
      this.root = root;
      this.errorIcon = errorIcon;
      this.errorView = errorView;
      this.errorMessage = errorMessage;
      this.swipeRefresh = swipeRefresh;
      this.retryButton = retryButton;
      this.snapshotView = snapshotView;
      this.placeholder = placeholder;
      this.savedAtText = savedAtText;
      this.webView = webView;
   }
}
