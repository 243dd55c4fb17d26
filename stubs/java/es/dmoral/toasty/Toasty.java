// Stand-in for Toasty: plain Android toasts for each kind of message.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * Every kind gives the same plain toast, without the library's colour and icon.
 */
public final class Toasty {
    private Toasty() {}

    public static Toast success(Context context, CharSequence message, int duration) { return Toast.makeText(context, message, duration); }

    public static Toast error(Context context, CharSequence message, int duration) { return Toast.makeText(context, message, duration); }

    public static Toast info(Context context, CharSequence message, int duration) { return Toast.makeText(context, message, duration); }

    public static Toast normal(Context context, CharSequence message, int duration) { return Toast.makeText(context, message, duration); }
}
