// Stand-in for OkGo's CookieJarImpl (com.lzy.okgo.cookie), which is not on Maven Central. The
// project only declares a field of this type and never creates or uses one, so it has no members.
package com.lzy.okgo.cookie;

public class CookieJarImpl {
}
