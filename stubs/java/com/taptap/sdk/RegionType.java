// Stand-in for the TapTap login SDK's RegionType (com.taptap.sdk), which is a vendor download and
// not on Maven Central: the region the sign-in service serves.
package com.taptap.sdk;

public enum RegionType {
    CN
}
