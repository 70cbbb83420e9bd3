/*
 * Forwards activity lifecycle events to an optional AdWebView. Destroyed calls destroy(), paused
 * calls onPause() and resumed calls onResume(). Each handler does nothing when no web view was
 * given.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.Nullable;

public final class WebViewLifecycleHandler implements ActivityLifecycleListener {
   @Nullable
   public final AdWebView webView;

   public WebViewLifecycleHandler(@Nullable AdWebView webView) {
      this.webView = webView;
   }

   @Override
   public final void onActivityDestroyed(@Nullable Context context) {
      AdWebView webView = this.webView;
      // The web view may be null, and the check makes each event a no-op in that case.
      if (webView != null) {
         webView.destroy();
      }
   }

   @Override
   public final void onActivityPaused(@Nullable Context context) {
      AdWebView webView = this.webView;
      if (webView != null) {
         webView.onPause();
      }
   }

   @Override
   public final void onActivityResumed(@Nullable Context context) {
      AdWebView webView = this.webView;
      if (webView != null) {
         webView.onResume();
      }
   }
}
