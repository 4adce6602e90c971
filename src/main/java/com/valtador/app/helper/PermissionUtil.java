/*
 * Requests runtime permissions. If every permission is already granted, the callback gets true at
 * once. Otherwise a headless RequestFragment is added to the FragmentActivity and asks for the
 * missing ones in onCreate. When the result comes back it shows the message toast if any
 * permission was refused, removes itself and reports to the callback.
 */
package com.valtador.app.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请: 已授权直接回调 true, 否则申请并回调结果(拒绝时提示 message)
 */
public class PermissionUtil {
    private static final String TAG = "PermissionUtil";
    private static final int REQUEST_CODE = 0x51;

    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    public static void requestPermission(Activity activity, String[] permissions, String message, PermissionCallback callback) {
        // Only permissions not yet granted are requested, so a partly granted set asks just for
        // the rest.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.onResult(true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // The fields are set directly before the fragment is added. commitNowAllowingStateLoss
        // runs the add synchronously, so onCreate already sees them.
        fragment.permissions = denied.toArray(new String[0]);
        fragment.message = message;
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        String message;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining the instance keeps these plain fields, which are not saved to a Bundle,
            // across configuration changes.
            setRetainInstance(true);
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Starts true only when there are results, so an empty array, as given for an
            // interrupted request, counts as denied. Each non-granted entry then clears the flag.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (!granted) {
                ToastUtil.showToast(getActivity(), message);
            }
            // The fragment removes itself before the callback runs, so it does not stay attached
            // to the activity.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            callback.onResult(granted);
        }
    }
}
