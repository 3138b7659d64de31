/*
 * Runs one daemon thread that, while running is true, asks payload for a message every two seconds
 * and sends its bytes over UDP to PORT on each address from NetUtil.broadcastAddresses(). A null
 * payload skips that round. start and stop share the volatile running flag and the thread
 * reference.
 */
package com.garsanor.adbhelper

import java.net.DatagramPacket
import java.net.DatagramSocket

/**
 * 广播心跳：每 2 秒向各广播地址发送一条 UDP 信标，内容由 payload 提供。
 */
class Beacon(private val payload: () -> String?) {
    @Volatile
    private var running = false
    private var thread: Thread? = null

    companion object {
        const val PORT = 37021
    }

    fun start() {
        if (running) return
        running = true
        thread = Thread {
            var sock: DatagramSocket? = null
            try {
                sock = DatagramSocket().apply { broadcast = true }
                while (running) {
                    val msg = payload()
                    if (msg != null) {
                        val data = msg.toByteArray()
                        for (addr in NetUtil.broadcastAddresses()) {
                            try {
                                // A failed send to one address is ignored, so the remaining
                                // addresses still get the packet.
                                sock.send(DatagramPacket(data, data.size, addr, PORT))
                            } catch (_: Exception) {
                            }
                        }
                    }
                    Thread.sleep(2000)
                }
            } catch (_: InterruptedException) {
            } catch (_: Exception) {
                running = false
            } finally {
                sock?.close()
            }
        }.apply {
            isDaemon = true
            start()
        }
    }

    fun stop() {
        running = false
        // Interrupting wakes the thread from its sleep, so it exits at once rather than after up
        // to two seconds; the finally block then closes the socket.
        thread?.interrupt()
        thread = null
    }
}
