/*
 * Forwards to Activity.requestPermissions; the answer arrives later in that activity's
 * onRequestPermissionsResult with requestCode.
 */
package unnamed;

import android.app.Activity;

/**
 * The platform's runtime permission calls on an activity.
 */
public class PermissionHelper {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
