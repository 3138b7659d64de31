/*
 * Reads and writes Android global settings for developer options, USB and Wi-Fi debugging,
 * stay-awake while charging, and the debugging authorization timeout. The readers turn each
 * setting into a Boolean. write maps a short key ("dev", "usb", "wifi", "stay_awake",
 * "no_auth_timeout") to its setting and on/off value. set and enforce both go through write,
 * return null on success, and turn any thrown exception into a message via describe. Writing needs
 * WRITE_SECURE_SETTINGS, which hasPermission checks.
 */
package com.garsanor.adbhelper

import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings

object AdbSettings {
    const val PERMISSION = "android.permission.WRITE_SECURE_SETTINGS"
    const val GRANT_COMMAND =
        "adb shell pm grant com.garsanor.adbhelper android.permission.WRITE_SECURE_SETTINGS"

    private const val KEY_WIFI = "adb_wifi_enabled"
    private const val KEY_AUTH_TIMEOUT = "adb_allowed_connection_time"
    private const val DEFAULT_AUTH_TIMEOUT_MS = 604_800_000L

    fun hasPermission(ctx: Context): Boolean =
        ctx.checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED

    /**
     * Missing settings read as 0, so an unset key makes isDevOn, isUsbOn and isWifiOn report off.
     */
    private fun getInt(ctx: Context, key: String): Int =
        Settings.Global.getInt(ctx.contentResolver, key, 0)

    fun isDevOn(ctx: Context) = getInt(ctx, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED) == 1
    fun isUsbOn(ctx: Context) = getInt(ctx, Settings.Global.ADB_ENABLED) == 1
    fun isWifiOn(ctx: Context) = getInt(ctx, KEY_WIFI) == 1
    // STAY_ON_WHILE_PLUGGED_IN: 0 = off; nonzero = 对应的供电源 bit 开了常亮
    // （AC=1/USB=2/wireless=4，我们只关心"有没有充电时常亮"，非零即算开着）
    fun isStayAwakeOn(ctx: Context) = getInt(ctx, Settings.Global.STAY_ON_WHILE_PLUGGED_IN) != 0

    // 0 = 授权永不过期；非 0 = 授权超时毫秒数
    // ——不是布尔开关！默认 604800000 = 7 天。
    fun isNoAuthTimeoutOn(ctx: Context): Boolean =
        Settings.Global.getLong(ctx.contentResolver, KEY_AUTH_TIMEOUT, DEFAULT_AUTH_TIMEOUT_MS) == 0L

    /**
     * Unknown keys fall through the when and write nothing, so set reports success (null) for
     * them.
     */
    private fun write(ctx: Context, key: String, on: Boolean) {
        val cr = ctx.contentResolver
        when (key) {
            "dev" -> Settings.Global.putInt(cr, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, if (on) 1 else 0)
            "usb" -> Settings.Global.putInt(cr, Settings.Global.ADB_ENABLED, if (on) 1 else 0)
            "wifi" -> Settings.Global.putInt(cr, KEY_WIFI, if (on) 1 else 0)
            // 7 = AC|USB|wireless，三路充电时全程常亮
            "stay_awake" -> Settings.Global.putInt(cr, Settings.Global.STAY_ON_WHILE_PLUGGED_IN, if (on) 7 else 0)
            // 开：写入 0（授权永不过期）；关：恢复默认的 7 天超时
            "no_auth_timeout" -> Settings.Global.putLong(cr, KEY_AUTH_TIMEOUT, if (on) 0L else DEFAULT_AUTH_TIMEOUT_MS)
        }
    }

    /** 写类方法统一兜底的异常文案 */
    private fun describe(e: Exception): String =
        if (e is SecurityException) "缺少 WRITE_SECURE_SETTINGS 权限" else (e.message ?: e.javaClass.simpleName)

    /**
     * Returns null on success or a message; for example, set(ctx, "usb", true) without the
     * permission returns describe's missing-permission text instead of throwing.
     */
    fun set(ctx: Context, key: String, on: Boolean): String? = try {
        write(ctx, key, on)
        null
    } catch (e: Exception) {
        describe(e)
    }

    /**
     * 到点强制：开关开着却没生效的，补写为 ON。返回失败说明；全成功/都无需做返回 null。
     * 只补开，不补关。
     */
    fun enforce(ctx: Context, wifiAllowed: Boolean): String? {
        // One try wraps all five checks, so the first failing write skips the rest and only its
        // message is returned.
        return try {
            if (Prefs.get(ctx, "dev") && !isDevOn(ctx)) write(ctx, "dev", true)
            if (Prefs.get(ctx, "usb") && !isUsbOn(ctx)) write(ctx, "usb", true)
            // Wi-Fi is restored only when the caller passes wifiAllowed and the stored switch is
            // also on.
            if (wifiAllowed && Prefs.get(ctx, "wifi") && !isWifiOn(ctx)) write(ctx, "wifi", true)
            if (Prefs.get(ctx, "stay_awake") && !isStayAwakeOn(ctx)) write(ctx, "stay_awake", true)
            if (Prefs.get(ctx, "no_auth_timeout") && !isNoAuthTimeoutOn(ctx)) write(ctx, "no_auth_timeout", true)
            null
        } catch (e: Exception) {
            describe(e)
        }
    }
}
