/*
 * Wraps the Tap login SDK: initSdk sets it up with clientId, and login registers a result callback
 * and starts the login flow. Each SDK result becomes a call on one of three optional callbacks. A
 * successful login is reported as a JSON object built from the current profile.
 */
package com.sylevel.battle;

import android.app.Activity;

import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.LoginSdkConfig;
import com.taptap.sdk.Profile;
import com.taptap.sdk.RegionType;
import com.taptap.sdk.TapLoginHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TapLoginHelperWrapper {
    /**
     * Must be set before initSdk, which passes it to the SDK.
     */
    public String clientId = "";

    public final boolean initSdk(Activity activity) {
        // Any exception from init is printed and becomes a false result instead of propagating.
        try {
            TapLoginHelper.init(
                    activity,
                    clientId,
                    new LoginSdkConfig(
                            true, 
                            true, 
                            RegionType.CN
                    )
            );
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void login(Activity activity) {
        // A callback is registered on every login call, before the flow starts, so this attempt's
        // result reaches the notify methods below.
        TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
            @Override
            public void onLoginCancel() {
                notifyCancel();
            }

            @Override
            public void onLoginError(AccountGlobalError e) {
                notifyError(e.toString());
            }

            @Override
            public void onLoginSuccess(AccessToken token) {
                // The profile is read from the SDK at success time; the object carries the keys
                // name, openid, unionid and avatar.
                Profile currentProfile = TapLoginHelper.getCurrentProfile();
                JSONObject res = new JSONObject();
                try {
                    res.put("name", currentProfile.getName());
                    res.put("openid", currentProfile.getOpenid());
                    res.put("unionid", currentProfile.getUnionid());
                    res.put("avatar", currentProfile.getAvatar());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifySuccess(res);
            }
        });
        TapLoginHelper.startTapLogin(activity, "public_profile");
    }

    /**
     * Each callback slot holds one handler: a later setter replaces it, and notify skips a null
     * slot.
     */
    public interface SuccessCallback { void dispatch(JSONObject people); }
    private SuccessCallback successCallback;
    public final void setSuccessCallback(SuccessCallback callback) { successCallback = callback; }
    public final void notifySuccess(JSONObject people) { if (successCallback != null) successCallback.dispatch(people); }

    public interface ErrorCallback { void dispatch(String message); }
    private ErrorCallback errorCallback;
    public final void setErrorCallback(ErrorCallback callback) { errorCallback = callback; }
    public final void notifyError(String message) { if (errorCallback != null) errorCallback.dispatch(message); }

    public interface CancelCallback { void dispatch(); }
    private CancelCallback cancelCallback;
    public final void setCancelCallback(CancelCallback callback) { cancelCallback = callback; }
    public final void notifyCancel() { if (cancelCallback != null) cancelCallback.dispatch(); }
}
