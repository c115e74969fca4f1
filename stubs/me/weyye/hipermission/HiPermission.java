// Stand-in for the permission library HiPermission (not served): it checks the permissions that the
// user must grant (camera, location, storage), reports each one, and when some are missing shows a
// dialog with the given title and message that asks the activity for them.
package me.weyye.hipermission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {

    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Activity activity;
    private String title;
    private String msg;

    private HiPermission(Activity activity) {
        this.activity = activity;
    }

    public static HiPermission create(Activity activity) {
        return new HiPermission(activity);
    }

    public HiPermission title(String title) {
        this.title = title;
        return this;
    }

    public HiPermission msg(String msg) {
        this.msg = msg;
        return this;
    }

    public void checkMutiPermission(final PermissionCallback callback) {
        final List<String> missing = new ArrayList<>();
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, PERMISSIONS[i]) == PackageManager.PERMISSION_GRANTED) {
                callback.onGuarantee(PERMISSIONS[i], i);
            } else {
                missing.add(PERMISSIONS[i]);
                callback.onDeny(PERMISSIONS[i], i);
            }
        }
        if (missing.isEmpty()) {
            callback.onFinish();
            return;
        }
        // In this stub, onDeny is reported for each missing permission before asking. The answer
        // to requestPermissions never reaches the callback, so no onFinish follows a grant made
        // through this dialog, and onClose runs on every dismissal, including after OK.
        // HiPermission instead reports the user's actual choices and calls onFinish once all are
        // granted.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 0);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        callback.onClose();
                    }
                }).show();
    }
}
