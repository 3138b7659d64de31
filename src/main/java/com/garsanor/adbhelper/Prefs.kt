/*
 * The stored on/off switches in the app's SharedPreferences; an unset switch reads as off.
 */
package com.garsanor.adbhelper

import android.content.Context

object Prefs {
    private fun prefs(ctx: Context) = ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE)

    fun get(ctx: Context, key: String): Boolean = prefs(ctx).getBoolean(key, false)

    fun set(ctx: Context, key: String, on: Boolean) = prefs(ctx).edit().putBoolean(key, on).apply()
}
