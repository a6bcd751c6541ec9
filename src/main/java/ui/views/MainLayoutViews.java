package ui.views;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;

public final class MainLayoutViews {
   public final SwipeRefreshLayout refreshLayout;
   public final ImageView icon;
   public final LinearLayout container;
   public final TextView message;
   public final SwipeRefreshLayout errorRefreshLayout;
   public final MaterialButton retryButton;
   public final ImageView errorIcon;
   public final ImageView placeholderIcon;
   public final TextView errorText;
   public final WebView webView;

   public MainLayoutViews(SwipeRefreshLayout refreshLayout, ImageView icon, LinearLayout container, TextView message, SwipeRefreshLayout errorRefreshLayout, MaterialButton retryButton, ImageView errorIcon, ImageView placeholderIcon, TextView errorText, WebView webView) {
      this.refreshLayout = refreshLayout;
      this.icon = icon;
      this.container = container;
      this.message = message;
      this.errorRefreshLayout = errorRefreshLayout;
      this.retryButton = retryButton;
      this.errorIcon = errorIcon;
      this.placeholderIcon = placeholderIcon;
      this.errorText = errorText;
      this.webView = webView;
   }
}
