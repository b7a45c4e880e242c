/*
 * Stores the running application in a static field and starts MMKV; instance and context throw if
 * read before onCreate has run.
 */
package com.valnevex.guard.app

import android.app.Application
import android.content.Context
import com.tencent.mmkv.MMKV

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        MMKV.initialize(this)
    }

    fun getVersionName(): String = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

    companion object {
        lateinit var instance: App

        val context: Context get() = instance
    }
}
