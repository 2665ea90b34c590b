/*
 * Forwards to Context.checkSelfPermission, returning PERMISSION_GRANTED or PERMISSION_DENIED for
 * the named permission.
 */
package unnamed;

import android.content.Context;

/**
 * Asks the platform whether the app holds a permission.
 */
public class ContextPermissions {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
