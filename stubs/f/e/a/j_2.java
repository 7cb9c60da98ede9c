// Stands in for XXPermissions' request builder (f.e.a.j_2): checks and requests real Android permissions,
// and opens the app's settings page (request code 1025) for the ones the user must grant there.
package f.e.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class j_2 {
    private static final int SETTINGS_REQUEST_CODE = 1025;
    /**
     * Nothing reads debugMode, so no request is checked against the manifest; XXPermissions in
     * debug mode throws when a requested permission is not declared in the manifest.
     */
    private static boolean debugMode;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private j_2(Activity activity) {
        this.activity = activity;
    }

    public static void i(boolean debug) {
        debugMode = debug;
    }

    public static j_2 o(Activity activity) {
        return new j_2(activity);
    }

    public static j_2 p(Fragment fragment) {
        return new j_2(fragment.requireActivity());
    }

    public j_2 g(String... names) {
        Collections.addAll(permissions, names);
        return this;
    }

    public void h(d_2 callback) {
        if (d(activity, permissions.toArray(new String[0]))) {
            callback.a(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions.toArray(new String[0]);
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, null).commitAllowingStateLoss();
    }

    public static boolean d(Context context, String... names) {
        for (String name : names) {
            if (ContextCompat.checkSelfPermission(context, name) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The denied list is ignored, here and in l and m, and the app's details page always opens;
     * XXPermissions chooses the page from the permissions, such as the overlay settings for the
     * floating-window permission.
     */
    public static void j(Activity activity, List<String> denied) {
        activity.startActivityForResult(settingsIntent(activity), SETTINGS_REQUEST_CODE);
    }

    public static void l(Activity activity, String denied) {
        activity.startActivityForResult(settingsIntent(activity), SETTINGS_REQUEST_CODE);
    }

    public static void m(Fragment fragment, List<String> denied) {
        fragment.startActivityForResult(settingsIntent(fragment.requireContext()), SETTINGS_REQUEST_CODE);
    }

    private static Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    // Headless fragment that asks for the permissions and reports the answer once.
    public static final class RequestFragment extends Fragment {
        private String[] permissions;
        private d_2 callback;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated after a configuration change without its request: nothing to report to.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            FragmentActivity activity = requireActivity();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String name : permissions) {
                (d(activity, name) ? granted : denied).add(name);
            }
            boolean never = false;
            for (String name : denied) {
                never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, name);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                callback.a(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.b(denied, never);
            }
        }
    }
}
