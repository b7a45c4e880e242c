package app.clean.base

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's screens. Each screen logs its creation and resumes under its log tag, the class
 * name unless the screen sets another.
 */
open class BaseActivity : AppCompatActivity() {
    protected var logTag: String = javaClass.simpleName
        private set

    fun setLogTag(tag: String) {
        logTag = tag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(logTag, "onCreate")
    }

    override fun onResume() {
        super.onResume()
        Log.d(logTag, "onResume")
    }
}
