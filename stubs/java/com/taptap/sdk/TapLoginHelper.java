// Stand-in for the TapTap login SDK's TapLoginHelper (com.taptap.sdk), which is a vendor download
// and not on Maven Central. The real one sends the user to TapTap to sign in; this plain stand-in
// signs in one local user (the profile below) at once, and reports the result to the registered
// callback on the main thread, as the SDK does after its sign-in screen. Signing in before init
// reports an error.
package com.taptap.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TapLoginHelper {
    private static final Profile LOCAL_USER =
            new Profile("TapTap用户", "local-openid", "local-unionid", "");
    private static boolean initialized;
    private static TapLoginResultCallback callback;
    private static Profile currentProfile;

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    public static void init(Activity activity, String clientId, LoginSdkConfig config) {
        initialized = true;
    }

    /** Replaces the callback registered before. */
    public static void registerLoginCallback(TapLoginResultCallback resultCallback) {
        callback = resultCallback;
    }

    /**
     * Ignores the activity and permissions and always succeeds as LOCAL_USER once init has run; it
     * never cancels, unlike the SDK.
     */
    public static void startTapLogin(Activity activity, String... permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    callback.onLoginError(new AccountGlobalError("TapLoginHelper.init was not called"));
                    return;
                }
                currentProfile = LOCAL_USER;
                callback.onLoginSuccess(new AccessToken());
            }
        });
    }

    /** Null until a sign-in has succeeded. */
    public static Profile getCurrentProfile() {
        return currentProfile;
    }
}
