package com.valnevex.guard

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** Runs one frame's worth of the main looper; a pending layout pass holds other work back till its frame. */
fun idleMain() = idleFor(16)

/** Runs the main looper, and real time for background work, until cond holds. */
fun idleUntil(timeoutMs: Long = 10_000, cond: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        idleMain()
        if (cond()) return true
        Thread.sleep(10)
    }
    return cond()
}

/** Lets the main looper's clock run on a frame at a time, firing delayed work and animations. */
fun idleFor(ms: Long) {
    for (step in 0 until ms step 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(16, ms - step)))
}

/**
 * Starts an activity as Android does and shows its window, as a device screen would. Frames come
 * only as the clock is moved on, so looping animations run in step with it.
 */
fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): ActivityController<T> {
    ShadowChoreographer.setPaused(true)
    val controller = Robolectric.buildActivity(cls, intent).setup()
    idleFor(20)
    val decor = controller.get().window.decorView
    decor.viewRootImpl.dispatchAppVisibility(true)
    repeat(20) { if (decor.windowVisibility != View.VISIBLE) idleFor(16) }
    return controller
}

fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T = start(cls, intent).get()

/** The activity the given one started last, started in turn. */
fun follow(from: Activity): Activity {
    val next = shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} started nothing")
    @Suppress("UNCHECKED_CAST")
    return launch(Class.forName(next.component!!.className) as Class<Activity>, next)
}

fun Activity.startedClass(): String? = shadowOf(this).nextStartedActivity?.component?.shortClassName?.substringAfterLast('.')

fun <T : View> Activity.view(id: Int): T = findViewById(id)

fun Activity.text(id: Int): String = view<TextView>(id).text.toString()

/** Every text shown on the screen, in layout order. */
fun visibleTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
    else -> emptyList()
}
