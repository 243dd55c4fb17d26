// Stand-in for the Android device that hosts the app: Robolectric starts the replacement server and a launcher
// entry of the manifest with the real Application, then prints the screen's visible views and writes a PNG of it.
// Run: mvn -q test -Dtest=AppHost [-Dapp.entry=LargeScreenActivity] (the PNG lands in target/screen.png).
package stubs.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp")
public class AppHost {
    @Test
    public void start() throws Exception {
        stubs.server.Server.start();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Robolectric records network callbacks without calling them, unlike a device, which
        // reports an available network on its own; each registered callback is told here so the
        // app behaves as if online.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) callback.onAvailable(cm.getActiveNetwork());

        // The launcher's choice: the entries of the manifest that answer MAIN/LAUNCHER.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String entry = System.getProperty("app.entry", "LoginActivity");
        String activity = null;
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            if (info.activityInfo.name.endsWith("." + entry)) activity = info.activityInfo.name;
        }
        if (activity == null) throw new IllegalArgumentException("no launcher entry " + entry);
        Activity shown = Robolectric.buildActivity(Class.forName(activity).asSubclass(Activity.class),
                launcher.setClassName(RuntimeEnvironment.getApplication(), activity)).setup().get();
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + activity);
        print(root, "");
        Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(png));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("app.screenshot", "target/screen.png"))) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) return;
        // Ids whose top byte is zero, such as those from View.generateViewId, have no resource
        // entry, so only packaged ids are looked up by name.
        String id = view.getId() > 0 && (view.getId() >>> 24) != 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        CharSequence hint = view instanceof TextView ? ((TextView) view).getHint() : null;
        if (!id.isEmpty() || (text != null && text.length() > 0) || (hint != null && hint.length() > 0)) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + (text != null && text.length() > 0 ? " \"" + text + "\"" : "")
                    + (hint != null && hint.length() > 0 && (text == null || text.length() == 0) ? " (hint: " + hint + ")" : ""));
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
