/*
 * The main screen, built in code: the permission's state and a switch for each stored setting.
 */
package com.garsanor.adbhelper

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

class MainActivity : Activity() {
    private val readers = listOf(
        Triple("dev", "开发者选项", AdbSettings::isDevOn),
        Triple("usb", "USB 调试", AdbSettings::isUsbOn),
        Triple("wifi", "无线调试", AdbSettings::isWifiOn),
        Triple("stay_awake", "充电时保持唤醒", AdbSettings::isStayAwakeOn),
        Triple("no_auth_timeout", "调试授权永不过期", AdbSettings::isNoAuthTimeoutOn),
        Triple("boot", "开机自启") { ctx -> Prefs.get(ctx, "boot") },
    )
    private lateinit var status: TextView
    private val switches = mutableMapOf<String, Switch>()
    private var refreshing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(40, 40, 40, 40) }
        status = TextView(this).apply { setTextIsSelectable(true) }
        list.addView(status)
        for ((key, label) in readers) {
            switches[key] = Switch(this).apply {
                text = label
                setOnCheckedChangeListener { _, on -> if (!refreshing) changed(key, on) }
                list.addView(this)
            }
        }
        setContentView(ScrollView(this).apply { setBackgroundColor(getColor(R.color.bg)); addView(list) })
        val notify = "android.permission.POST_NOTIFICATIONS"
        if (savedInstanceState == null && checkSelfPermission(notify) != PackageManager.PERMISSION_GRANTED) requestPermissions(arrayOf(notify), 1)
    }

    override fun onResume() {
        super.onResume()
        refresh()
        if (AdbSettings.hasPermission(this)) KeepAliveService.start(this)
    }

    private fun changed(key: String, on: Boolean) {
        val message = if (key == "boot") null else AdbSettings.set(this, key, on)
        if (message == null) Prefs.set(this, key, on) else Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        refresh()
    }

    private fun refresh() {
        refreshing = true
        status.text = if (AdbSettings.hasPermission(this)) "已获得 WRITE_SECURE_SETTINGS 权限"
        else "缺少 WRITE_SECURE_SETTINGS 权限，请在电脑上运行：\n${AdbSettings.GRANT_COMMAND}"
        for ((key, _, read) in readers) switches.getValue(key).isChecked = read(this)
        refreshing = false
    }
}
