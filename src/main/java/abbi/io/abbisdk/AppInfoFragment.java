/*
 * Builds, each time the view is created, a plain vertical column of text rows: the installed
 * package, its version name and code, the Android release and SDK level, and the device maker and
 * model. No layout resource is inflated; each string in the array becomes one TextView.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

/** The app's package, version and device, as the system tells them. */
public class AppInfoFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        String version;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long version code is read, while older releases only offer the int
            // versionCode, giving rows such as "5.6.6 (93650)".
            version = info.versionName + " (" + (Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode) + ")";
        } catch (Exception e) {
            // Any failure of the lookup shows "unknown" instead of failing the screen.
            version = "unknown";
        }
        String[] lines = {
            "Package: " + context.getPackageName(),
            "Version: " + version,
            "Android: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")",
            "Device: " + Build.MANUFACTURER + " " + Build.MODEL,
        };
        for (String line : lines) {
            TextView text = new TextView(context);
            text.setText(line);
            layout.addView(text);
        }
        return layout;
    }
}
