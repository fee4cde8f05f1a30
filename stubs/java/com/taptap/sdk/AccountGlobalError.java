// Stand-in for the TapTap login SDK's AccountGlobalError (com.taptap.sdk), which is a vendor
// download and not on Maven Central: why a sign-in failed, as its text.
package com.taptap.sdk;

public class AccountGlobalError {
    private final String message;

    public AccountGlobalError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
