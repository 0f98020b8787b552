/*
 * Small replacement for PermissionGen's internal Utils (kr.co.namee.permissiongen), written for this
 * project from its callers (util/RequestPhoto, view/record/RecordButton, ui/fragment/
 * TaskNoteListFragment): which of the given permissions the app does not hold yet.
 */
package kr.co.namee.permissiongen.internal;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class Utils {
    private Utils() {
    }

    public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions == null) {
            return denied;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
