// Stand-in for XXPermissions: checks runtime permissions and asks the system for those not yet
// granted, through a headless fragment that receives the answer, then reports the granted and the
// denied lists. With constantRequest() a refusal that was not final is asked again. The overlay
// permission (SYSTEM_ALERT_WINDOW) goes through the system's overlay settings screen.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class XXPermissions {
    private final Activity activity;
    private final Set<String> permissions = new LinkedHashSet<>();
    private boolean constant;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions constantRequest() {
        constant = true;
        return this;
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public static boolean isHasPermission(Context context, String... names) {
        for (String name : names) {
            if (!isGranted(context, name)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(Context context, String name) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(name)) {
            return Settings.canDrawOverlays(context);
        }
        return context.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
    }

    public void request(OnPermission callback) {
        List<String> all = new ArrayList<>(permissions);
        List<String> missing = new ArrayList<>();
        for (String name : all) {
            if (!isGranted(activity, name)) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            callback.hasPermission(all, true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        fragment.all = all;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss();
    }

    /** Headless fragment: asks for what is missing and receives the system's answer. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST = 1024;
        private static final int OVERLAY = 1025;
        XXPermissions owner;
        List<String> all;
        OnPermission callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner == null) {
                remove();
                return;
            }
            ask();
        }

        private void ask() {
            List<String> missing = new ArrayList<>();
            for (String name : all) {
                if (!isGranted(getActivity(), name)) {
                    missing.add(name);
                }
            }
            if (missing.isEmpty()) {
                report();
            } else if (missing.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, OVERLAY);
            } else {
                requestPermissions(missing.toArray(new String[0]), REQUEST);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == OVERLAY) {
                List<String> rest = new ArrayList<>(all);
                rest.remove(Manifest.permission.SYSTEM_ALERT_WINDOW);
                if (isGranted(getActivity(), Manifest.permission.SYSTEM_ALERT_WINDOW) && !rest.isEmpty()
                        && !isHasPermission(getActivity(), rest.toArray(new String[0]))) {
                    requestPermissions(rest.toArray(new String[0]), REQUEST);
                } else {
                    report();
                }
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            if (requestCode != REQUEST) {
                return;
            }
            boolean askAgain = false;
            for (String name : names) {
                if (!isGranted(getActivity(), name) && shouldShowRequestPermissionRationale(name)) {
                    askAgain = true;
                }
            }
            if (owner.constant && askAgain) {
                ask();
            } else {
                report();
            }
        }

        private void report() {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean forGood = false;
            for (String name : all) {
                if (isGranted(getActivity(), name)) {
                    granted.add(name);
                } else {
                    denied.add(name);
                    if (!Manifest.permission.SYSTEM_ALERT_WINDOW.equals(name)
                            && !shouldShowRequestPermissionRationale(name)) {
                        forGood = true;
                    }
                }
            }
            if (!granted.isEmpty()) {
                callback.hasPermission(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.noPermission(denied, forGood);
            }
            remove();
        }

        private void remove() {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
