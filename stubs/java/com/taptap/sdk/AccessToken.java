// Stand-in for the TapTap login SDK's AccessToken (com.taptap.sdk), which is a vendor download and
// not on Maven Central: handed to onLoginSuccess; the project reads nothing from it.
package com.taptap.sdk;

public class AccessToken {
}
