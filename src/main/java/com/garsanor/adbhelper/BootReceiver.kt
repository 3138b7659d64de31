/*
 * Starts KeepAliveService after boot or after this app is updated, but only when the stored "boot"
 * switch is on and the secure-settings permission is held.
 */
package com.garsanor.adbhelper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** 开机自启：按开关决定是否拉起前台服务。 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED &&
            intent.action != Intent.ACTION_MY_PACKAGE_REPLACED
        ) return
        if (!Prefs.get(context, "boot")) return
        if (!AdbSettings.hasPermission(context)) return
        try {
            KeepAliveService.start(context)
        } catch (_: Exception) {
            // 拉起失败就跳过
        }
    }
}
