// Stand-in for the TapTap login SDK's Profile (com.taptap.sdk), which is a vendor download and not
// on Maven Central: the signed-in user's name, ids and avatar address.
package com.taptap.sdk;

public class Profile {
    private final String name;
    private final String openid;
    private final String unionid;
    private final String avatar;

    public Profile(String name, String openid, String unionid, String avatar) {
        this.name = name;
        this.openid = openid;
        this.unionid = unionid;
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getAvatar() {
        return avatar;
    }
}
