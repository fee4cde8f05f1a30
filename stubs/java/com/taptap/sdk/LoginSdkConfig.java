// Stand-in for the TapTap login SDK's LoginSdkConfig (com.taptap.sdk), which is a vendor download
// and not on Maven Central: the settings passed to TapLoginHelper.init. The stand-in service
// signs in the same way whatever they are, so they are not kept.
package com.taptap.sdk;

public class LoginSdkConfig {
    public LoginSdkConfig(boolean roundCorner, boolean autoLogin, RegionType regionType) {
    }
}
