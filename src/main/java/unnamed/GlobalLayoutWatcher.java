/*
 * Attaches a global-layout listener to an activity's decor view while two flags, active and ready,
 * are both true, and detaches it when either flag is cleared. activate and markReady each set
 * their own flag and call register if the other flag is already set. deactivate and clearReady
 * clear their flag and call unregister. The registered flag makes repeated register or unregister
 * calls return early. register also passes the view and the listener to LayoutListeners.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class GlobalLayoutWatcher
{
    /**
     * Replaced through setActivity. register treats a null activity as having no observer;
     * unregister returns at once on null.
     */
    @Nullable
    public Activity activity;

    @Nullable
    public final View view;

    @NonNull
    public final OnGlobalLayoutListener globalLayoutListener;
    /**
     * True from a completed register until an unregister that gets past its null-activity check;
     * while true, register returns without adding the listener again.
     */
    public boolean registered;
    /**
     * active and ready are separate gates. activate and markReady each check the other flag, so
     * register runs only once both are true, whichever is set first.
     */
    public boolean active;
    public boolean ready;

    public GlobalLayoutWatcher(@NonNull Activity activity, @Nullable View view, @NonNull OnGlobalLayoutListener onGlobalLayoutListener,
                               @NonNull final OnScrollChangedListener onScrollChangedListener)
    {
        this.activity = activity;
        this.view = view;
        this.globalLayoutListener = onGlobalLayoutListener;
    }

    /**
     * Returns null instead of throwing when the activity has no window or the window has no decor
     * view.
     */
    public static ViewTreeObserver getViewTreeObserver(Activity activity)
    {
        Window window = activity.getWindow();
        if (window == null)
        {
            return null;
        }
        View decorView = window.getDecorView();
        if (decorView == null)
        {
            return null;
        }
        return decorView.getViewTreeObserver();
    }

    /**
     * Walks from activity to window, decor view and observer, skipping the add at the first null.
     * registered is still set to true, and LayoutListeners still receives the view and the
     * listener, even when no observer was found.
     */
    public final void register()
    {
        if (this.registered)
        {
            return;
        }
        OnGlobalLayoutListener onGlobalLayoutListener = this.globalLayoutListener;
        Window window;
        if (this.activity == null)
        {
            window = null;
        }
        else
        {
            window = this.activity.getWindow();
        }
        View decorView;
        if (window == null)
        {
            decorView = null;
        }
        else
        {
            decorView = window.getDecorView();
        }
        ViewTreeObserver viewTreeObserver = null;
        if (decorView != null)
        {
            viewTreeObserver = decorView.getViewTreeObserver();
        }
        if (viewTreeObserver != null)
        {
            viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
        ServiceLocator.getInstance();
        LayoutListeners.register(this.view, this.globalLayoutListener);
        this.registered = true;

    }

    /**
     * Example: calling activate before markReady only sets active; the later markReady sees active
     * and registers. A second call to either method does nothing more, because register returns
     * once registered is set.
     */
    public final void activate()
    {
        this.active = true;
        if (this.ready)
        {
            this.register();
            return;
        }

    }

    /**
     * Because active is cleared first, a later markReady will not register again until activate
     * runs.
     */
    public final void deactivate()
    {
        this.active = false;
        this.unregister();
    }

    public final void markReady()
    {
        this.ready = true;
        if (this.active)
        {
            this.register();
        }
    }

    public final void clearReady()
    {
        this.ready = false;
        this.unregister();
    }

    /**
     * With a null activity this returns early and registered keeps its previous value.
     */
    public final void unregister()
    {
        if (this.activity == null)
        {
            return;
        }
        if (!this.registered)
        {
            return;
        }
        OnGlobalLayoutListener onGlobalLayoutListener = this.globalLayoutListener;
        Window window;
        if (this.activity == null)
        {
            window = null;
        }
        else
        {
            window = this.activity.getWindow();
        }
        View decorView;
        if (window == null)
        {
            decorView = null;
        }
        else
        {
            decorView = window.getDecorView();
        }
        ViewTreeObserver viewTreeObserver = null;
        if (decorView != null)
        {
            viewTreeObserver = decorView.getViewTreeObserver();
        }
        if (viewTreeObserver != null)
        {
            // Removes the same globalLayoutListener instance that register gave to
            // addOnGlobalLayoutListener.
            viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
        this.registered = false;

    }

    /**
     * Only replaces the reference. A later unregister looks up the observer through whichever
     * activity is set at that moment.
     */
    public final void setActivity(@NonNull Activity activity)
    {
        this.activity = activity;
    }
}
