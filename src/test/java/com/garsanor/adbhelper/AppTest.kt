package com.garsanor.adbhelper

import android.app.*
import android.content.Intent
import android.os.Build
import android.provider.Settings.Global
import android.view.*
import android.widget.*
import java.net.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.*

fun views(v: View): List<View> =
    listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf()

fun texts() = views(Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView)
    .filterIsInstance<TextView>()

/** The README's start: what MainActivity shows as Android launches it. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun main() = texts().forEach { println(if (it is Switch) "[${if (it.isChecked) "on" else "off"}] ${it.text}" else it.text) }
}

// Run only by the README's commands: the Beacon sends on their own LAN.
@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()
    private val services = mutableListOf<ServiceController<KeepAliveService>>()
    private fun global(key: String) = Global.getLong(app.contentResolver, key, -1)
    private fun grant() = shadowOf(app).grantPermissions(AdbSettings.PERMISSION)
    private fun switch(label: String) = texts().single { it.text == label } as Switch
    private fun service() = Robolectric.buildService(KeepAliveService::class.java, shadowOf(app).nextStartedService)
        .create().startCommand(0, 1).also { services += it }
    private fun notification(s: ServiceController<KeepAliveService>) =
        shadowOf(s.get().getSystemService(NotificationManager::class.java)).allNotifications.single()

    @After
    fun stopBeacons() = services.forEach { it.destroy() }

    @Test
    fun screenShowsTheGrantCommandWithoutThePermission() {
        assertTrue(texts().any { AdbSettings.GRANT_COMMAND in it.text })
        grant()
        assertTrue(texts().none { AdbSettings.GRANT_COMMAND in it.text })
    }

    @Test
    fun switchesWriteTheSettingsAndStoreTheWish() {
        grant()
        for ((label, key, setting, on, off) in listOf(
            listOf("开发者选项", "dev", Global.DEVELOPMENT_SETTINGS_ENABLED, 1L, 0L),
            listOf("USB 调试", "usb", Global.ADB_ENABLED, 1L, 0L),
            listOf("无线调试", "wifi", "adb_wifi_enabled", 1L, 0L),
            listOf("充电时保持唤醒", "stay_awake", Global.STAY_ON_WHILE_PLUGGED_IN, 7L, 0L),
            listOf("调试授权永不过期", "no_auth_timeout", "adb_allowed_connection_time", 0L, 604_800_000L),
        )) for (value in listOf(on, off)) {
            switch(label as String).performClick()
            assertEquals(label, value, global(setting as String))
            assertEquals(label, value == on, Prefs.get(app, key as String) && switch(label).isChecked)
        }
    }

    @Test
    fun bootSwitchLetsBootReceiverStartTheServiceWithThePermission() {
        fun started(action: String) = shadowOf(app).clearStartedServices().let {
            app.sendBroadcast(Intent(action))
            ShadowLooper.idleMainLooper()
            shadowOf(app).nextStartedService?.component?.className
        }
        val boot = Intent.ACTION_BOOT_COMPLETED
        switch("开机自启").performClick()
        assertNull(started(boot))
        grant()
        for (action in listOf(boot, Intent.ACTION_MY_PACKAGE_REPLACED))
            assertEquals(KeepAliveService::class.java.name, started(action))
        switch("开机自启").performClick()
        assertNull(started(boot))
    }

    @Test
    fun serviceRestoresTheWishedSettingsEachPeriod() {
        grant()
        for (label in listOf("USB 调试", "无线调试")) switch(label).performClick()
        val s = service()
        assertEquals(R.drawable.ic_notify, notification(s).smallIcon.resId)
        val keys = listOf(Global.ADB_ENABLED, "adb_wifi_enabled", Global.DEVELOPMENT_SETTINGS_ENABLED)
        for (key in keys) Global.putInt(app.contentResolver, key, 0)
        ShadowLooper.idleMainLooper(KeepAliveService.PERIOD_MS, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals(listOf(1L, 1L, 0L), keys.map { global(it) })
    }

    @Test
    fun beaconSendsTheDeviceNameWhileWifiDebuggingIsOn() {
        DatagramSocket(InetSocketAddress(NetUtil.broadcastAddresses().single(), Beacon.PORT)).use { sock ->
            sock.soTimeout = 3000
            fun received() = try {
                DatagramPacket(ByteArray(99), 99).also(sock::receive).let { String(it.data, 0, it.length) }
            } catch (_: SocketTimeoutException) {
                null
            }
            grant()
            val s = service()
            assertNull(received())
            switch("无线调试").performClick()
            assertEquals(Build.MODEL, received())
            s.destroy()
            assertNull(received())
        }
    }
}
