/*
 * Reports whether a VPN-style tunnel is active by scanning the device's network interfaces for one
 * that is up, has addresses, and is named tun0 or ppp0.
 */
package com.sylevel.battle;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

public class VpnDetector {

    /**
     * 检测手机是否打开了 VPN 连接
     * @return true表示已打开VPN，false表示未打开
     */
    public static final boolean isVpnActive() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    // Interfaces that are down or have no addresses are skipped, so an idle tunnel
                    // device does not count.
                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }

                    // VPN 常用网络接口名称
                    String interfaceName = intf.getName();
                    // Names are matched exactly, so tun1 or ppp1 do not count.
                    if ("tun0".equals(interfaceName) || "ppp0".equals(interfaceName)) {
                        return true; // 检测到VPN网络接口
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, including a SocketException from the enumeration, is printed, and the
            // method falls through to false.
            e.printStackTrace();
        }
        return false; // 没有检测到VPN接口
    }
}
