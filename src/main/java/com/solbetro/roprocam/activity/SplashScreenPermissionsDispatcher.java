/*
 * Routes SplashScreen's permission calls through the system dialog and back to its annotated
 * callbacks. permissionSucceedWithPermissionCheck runs the callback at once, hands a
 * weak-referenced request to the rationale callback, or asks the system under request code 3.
 * SplashScreen forwards the system's answer to onRequestPermissionsResult, which picks a callback
 * from the request code and the grant results. The only shared state is the static
 * PENDING_PERMISSIONSHOWRATIONABLE, which is set before a code 2 request and cleared when its
 * result arrives. All four permission arrays list the same five permissions.
 */
package com.solbetro.roprocam.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Gives each WithPermissionCheck method a request code (0 to 3) and a permission list. When every
 * permission is held, the method runs at once. Otherwise the system is asked, and
 * onRequestPermissionsResult resumes the call.
 */
final class SplashScreenPermissionsDispatcher {
    /**
     * Holds only static members, so it is never instantiated.
     */
    private SplashScreenPermissionsDispatcher() {
    }

    /**
     * Both the direct request and the rationale request's proceed use this code, so the result
     * from either path lands in the same switch case.
     */
    private static final int REQUEST_PERMISSIONSUCCEED = 3;

    private static final String[] PERMISSION_PERMISSIONSUCCEED = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_NETWORK_STATE", "android.permission.INTERNET", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    static void permissionSucceedWithPermissionCheck(@NonNull SplashScreen target) {
        // hasSelfPermissions passes only when all five permissions are already held.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONSUCCEED)) {
            target.permissionSucceed();
        } else if (shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONSUCCEED)) {
            target.permissionShowRationable(new SplashScreenPermissionSucceedPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSUCCEED, REQUEST_PERMISSIONSUCCEED);
        }
    }

    /**
     * True when the system would explain any of the permissions before asking again.
     */
    private static boolean shouldShowRequestPermissionRationale(@NonNull SplashScreen target, String[] permissions) {
        // Stops at the first permission that needs a rationale; an empty array gives false.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(target, permission)) return true;
        }
        return false;
    }

    /**
     * The weak reference lets a finished SplashScreen be collected, and after that proceed and
     * cancel do nothing.
     */
    private static final class SplashScreenPermissionSucceedPermissionRequest implements PermissionRequest {
        private final WeakReference<SplashScreen> weakTarget;

        private SplashScreenPermissionSucceedPermissionRequest(@NonNull SplashScreen target) {
            this.weakTarget = new WeakReference<SplashScreen>(target);
        }

        @Override
        public void proceed() {
            SplashScreen target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSUCCEED, REQUEST_PERMISSIONSUCCEED);
        }

        @Override
        public void cancel() {
            SplashScreen target = weakTarget.get();
            if (target == null) return;
            // Cancelling leads to the denial callback rather than asking again.
            target.permissionDenied();
        }
    }

    private static final int REQUEST_PERMISSIONSHOWRATIONABLE = 2;

    private static final String[] PERMISSION_PERMISSIONSHOWRATIONABLE = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_NETWORK_STATE", "android.permission.INTERNET", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Holds at most one waiting request; a second call before the result arrives overwrites the
     * first.
     */
    private static GrantableRequest PENDING_PERMISSIONSHOWRATIONABLE;

    static void permissionShowRationableWithPermissionCheck(@NonNull SplashScreen target, PermissionRequest request) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONSHOWRATIONABLE)) {
            target.permissionShowRationable(request);
        } else {
            // Saved before the system request so that the code 2 result can find the original
            // PermissionRequest and pass it on.
            PENDING_PERMISSIONSHOWRATIONABLE = new SplashScreenPermissionShowRationablePermissionRequest(target, request);
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSHOWRATIONABLE, REQUEST_PERMISSIONSHOWRATIONABLE);
        }
    }

    private static final class SplashScreenPermissionShowRationablePermissionRequest implements GrantableRequest {
        private final WeakReference<SplashScreen> weakTarget;

        private final PermissionRequest request;

        private SplashScreenPermissionShowRationablePermissionRequest(@NonNull SplashScreen target, PermissionRequest request) {
            this.weakTarget = new WeakReference<SplashScreen>(target);
            this.request = request;
        }

        @Override
        public void proceed() {
            SplashScreen target = weakTarget.get();
            if (target == null) return;
            // Asks again under code 2 without resetting the pending field, so the saved request
            // still answers the next result.
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSHOWRATIONABLE, REQUEST_PERMISSIONSHOWRATIONABLE);
        }

        @Override
        public void cancel() {

        }

        @Override
        public void grant() {
            SplashScreen target = weakTarget.get();
            if (target == null) return;
            // Runs the rationale callback with the wrapped request, not a new one.
            target.permissionShowRationable(request);
        }
    }

    private static final int REQUEST_PERMISSIONDENIED = 1;

    private static final String[] PERMISSION_PERMISSIONDENIED = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_NETWORK_STATE", "android.permission.INTERNET", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    static void permissionDeniedWithPermissionCheck(@NonNull SplashScreen target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONDENIED)) {
            target.permissionDenied();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONDENIED, REQUEST_PERMISSIONDENIED);
        }
    }

    private static final int REQUEST_PERMISSIONASKAGAIN = 0;

    private static final String[] PERMISSION_PERMISSIONASKAGAIN = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_NETWORK_STATE", "android.permission.INTERNET", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    static void permissionAskAgainWithPermissionCheck(@NonNull SplashScreen target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONASKAGAIN)) {
            target.permissionAskAgain();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONASKAGAIN, REQUEST_PERMISSIONASKAGAIN);
        }
    }

    /**
     * SplashScreen.onRequestPermissionsResult calls this; requestCode picks the case and
     * grantResults holds the result of each requested permission.
     */
    static void onRequestPermissionsResult(@NonNull SplashScreen target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONSUCCEED:
                // Runs the method only if every requested permission came back granted; a denial
                // goes to the never-ask handler once the system stops showing the rationale.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.permissionSucceed();
                } else if (!shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONSUCCEED)) {
                    target.permissionAskAgain();
                } else {
                    target.permissionDenied();
                }
                break;
            case REQUEST_PERMISSIONSHOWRATIONABLE:
                if (PermissionUtils.verifyPermissions(grantResults) && PENDING_PERMISSIONSHOWRATIONABLE != null) {
                    PENDING_PERMISSIONSHOWRATIONABLE.grant();
                }
                // Cleared whether or not the request was granted, so an old request cannot be
                // granted by a later result.
                PENDING_PERMISSIONSHOWRATIONABLE = null;
                break;
            case REQUEST_PERMISSIONDENIED:
                // Codes 1 and 0 call their callbacks only on a full grant, and a denial does
                // nothing.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.permissionDenied();
                }
                break;
            case REQUEST_PERMISSIONASKAGAIN:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.permissionAskAgain();
                }
                break;
            // Any request code this dispatcher did not issue is ignored.
            default:
                break;
        }
    }
}
