/*
 * Saves string arrays as JSON text in one private preferences file, under keys of the form
 * type.scope.key, such as power_mode.session.x. A single instance is bound to the current
 * application on the first getInstance call and kept for the process.
 */
package abbi.io.abbisdk;

import android.app.Application;
import android.content.Context;
import org.json.JSONArray;

/** Keeps the SDK's stored values in the application's shared preferences. */
public class CappingManager {
    public static final String STORE_TYPE = "power_mode";
    public static final String STORE_SCOPE = "session";
    public static final String PREFERENCES_NAME = "abbi_capping";
    private static CappingManager instance;
    private final Context context;

    private CappingManager(Context context) {
        this.context = context;
    }

    public static synchronized CappingManager getInstance() {
        if (instance == null) {
            try {
                // The application comes from ActivityThread by reflection, so callers pass no
                // Context. On failure the exception is thrown and the instance stays null, so a
                // later call tries again.
                Application application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                instance = new CappingManager(application);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No application to keep values in", e);
            }
        }
        return instance;
    }

    public void store(String type, String scope, String key, String[] values) {
        // apply writes to disk asynchronously, so this returns before the value is saved.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(type + "." + scope + "." + key, new JSONArray(java.util.Arrays.asList(values)).toString())
                .apply();
    }
}
