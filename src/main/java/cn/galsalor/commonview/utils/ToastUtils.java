/*
 * Shows toasts from any thread through one singleton that holds an optional application context
 * and layout id. The static entry points pick that context or EOContextHolder's app. normal() then
 * runs make() on the main thread, which builds a platform toast or inflates the layout and fills
 * the first views that find() reaches.
 */
package cn.galsalor.commonview.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galsalor.classin.contextholder.EOContextHolder;

/**
 * Toasts from any thread. After setContext(context, layoutId) they use that layout (its first
 * TextView takes the text, its first ImageView the icon); before, the platform toast.
 */
public final class ToastUtils {
    private static final ToastUtils INSTANCE = new ToastUtils();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Context context;
    private int layoutId;

    private ToastUtils() {
    }

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context, int layoutId) {
        // Keeps the application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        // A layout id of 0 sends make() back to the platform toast.
        this.layoutId = layoutId;
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text, int duration) {
        Context context = INSTANCE.context != null ? INSTANCE.context : EOContextHolder.app();
        // withIcon is false here, so a custom layout's ImageView is hidden.
        normal(context, text, duration, null, false);
    }

    public static void normal(CharSequence text, Drawable icon) {
        Context context = INSTANCE.context != null ? INSTANCE.context : EOContextHolder.app();
        normal(context, text, Toast.LENGTH_SHORT, icon, true);
    }

    /**
     * withIcon shows icon beside the text (custom layout only).
     */
    public static void normal(final Context context, final CharSequence text, final int duration,
                              final Drawable icon, final boolean withIcon) {
        // Null or empty text shows nothing.
        if (text == null || text.length() == 0) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                INSTANCE.make(context.getApplicationContext(), text, duration, withIcon ? icon : null).show();
            }
        };
        // On the main thread the toast shows at once. From any other thread it is posted to the
        // main looper, since toasts are made on a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    private Toast make(Context context, CharSequence text, int duration, Drawable icon) {
        if (layoutId == 0) {
            return Toast.makeText(context, text, duration);
        }
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        TextView textView = find(view, TextView.class);
        if (textView != null) {
            textView.setText(text);
        }
        ImageView imageView = find(view, ImageView.class);
        if (imageView != null) {
            imageView.setImageDrawable(icon);
            // With no icon the image view is hidden, so the layout shows the text alone.
            imageView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        }
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }

    /**
     * Searches depth-first in child order, the view itself first. For a root holding an ImageView
     * and then a group containing a TextView, the nested TextView is still found, and the first of
     * several matches wins.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
