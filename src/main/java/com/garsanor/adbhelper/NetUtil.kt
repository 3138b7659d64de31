/*
 * Lists the IPv4 broadcast addresses of the network interfaces that are up and not loopback.
 */
package com.garsanor.adbhelper

import java.net.InetAddress
import java.net.NetworkInterface

object NetUtil {
    fun broadcastAddresses(): List<InetAddress> =
        (NetworkInterface.getNetworkInterfaces()?.toList() ?: emptyList())
            .filter { it.isUp && !it.isLoopback }
            .flatMap { nif -> nif.interfaceAddresses.mapNotNull { it.broadcast } }
}
