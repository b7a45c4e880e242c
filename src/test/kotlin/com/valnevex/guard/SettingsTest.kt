/*
 * Robolectric tests that drive the settings, about and feedback screens by clicking their views,
 * then check what those screens start, which toasts they raise, the texts and colours they show,
 * and whether they finish. Each test opens its screen with the shared launch helper. It reads
 * results back through the view and text helpers, the shadow's queue of started activities and the
 * latest toast. The picture test writes three small PNG files into a temporary folder and returns
 * their Uris to the screen as picker results.
 */
package com.valnevex.guard

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.valnevex.guard.ui.setting.AboutActivity
import com.valnevex.guard.ui.setting.FeedBackActivity
import com.valnevex.guard.ui.setting.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun settingOpensAboutAndFeedbackAndChecksForUpdates() {
        val setting = launch(SettingActivity::class.java)
        setting.view<View>(R.id.item_about_us).performClick()
        // startedClass pops the next intent from the shadow's queue, so each check sees only the
        // activity that the click just before it started.
        assertEquals("AboutActivity", setting.startedClass())
        setting.view<View>(R.id.item_feed_back).performClick()
        assertEquals("FeedBackActivity", setting.startedClass())
        setting.view<View>(R.id.item_check_update).performClick()
        // The update item raises a toast instead of starting an activity, so the toast text is the
        // only visible result.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())
        setting.view<View>(R.id.btn_back).performClick()
        assertTrue(setting.isFinishing)
    }

    @Test
    fun aboutShowsTheVersionAndOpensThePages() {
        val about = launch(AboutActivity::class.java)
        assertEquals("v1.0.0", about.text(R.id.tv_version_name))
        // Each link click is read back as the title and url extras of the intent it started,
        // giving pairs in click order.
        val pages = listOf(R.id.tv_privacy, R.id.tv_user_term).map {
            about.view<View>(it).performClick()
            val page = shadowOf(about).nextStartedActivity
            page.getStringExtra("title") to page.getStringExtra("url")
        }
        assertEquals(listOf("隐私政策" to "file:///android_asset/privacy_policy.html", "用户协议" to "file:///android_asset/user_term.html"), pages)
        about.view<View>(R.id.btn_back).performClick()
        assertTrue(about.isFinishing)
    }

    /**
     * Every validation result shows up only as a toast, so each call relies on the click raising a
     * new toast; otherwise the text of an older toast comes back.
     */
    private fun FeedBackActivity.submit(content: String): String? {
        view<EditText>(R.id.et_content).setText(content)
        view<View>(R.id.btn_submit).performClick()
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * This reads the text colour and is used for both the submit button and the character counter.
     */
    private fun FeedBackActivity.colour(id: Int) = view<TextView>(id).currentTextColor

    @Test
    fun feedbackChecksTheTextBeforeSending() {
        val feedback = launch(FeedBackActivity::class.java)
        feedback.view<View>(R.id.item_advice).performClick()
        assertEquals("建议反馈", feedback.text(R.id.tv_title))
        assertEquals(View.VISIBLE, feedback.view<View>(R.id.layout_feedback_content).visibility)

        // Text made only of spaces counts as empty, so it is trimmed before the length checks.
        assertEquals("请输入反馈内容", feedback.submit("   "))
        // Three characters is below the 10-character minimum: the counter reads 3/200 and the
        // submit button stays grey.
        assertEquals("反馈内容不能少于10字", feedback.submit("太慢了"))
        assertEquals("3/200", feedback.text(R.id.tv_content_count))
        assertEquals(0xFF999999.toInt(), feedback.colour(R.id.btn_submit))
        // At 201 characters the limit of 200 is passed, and the counter turns red.
        assertEquals("反馈内容不能超过200字", feedback.submit("好".repeat(201)))
        assertEquals(0xFFCF4A2F.toInt(), feedback.colour(R.id.tv_content_count))
        // The counter counts the trimmed text: the 14 inner characters give 14/200, not the 18
        // with spaces, which is enough to turn the button white and the counter back to grey.
        assertEquals("感谢您的反馈", feedback.submit("  清理完以后手机快了很多，谢谢  "))
        assertEquals("14/200", feedback.text(R.id.tv_content_count))
        assertEquals(0xFFFFFFFF.toInt(), feedback.colour(R.id.btn_submit))
        assertEquals(0xFF999999.toInt(), feedback.colour(R.id.tv_content_count))

        // The first back press only leaves the content form for the type list; the second one
        // finishes the screen.
        feedback.onBackPressed()
        assertEquals("意见反馈", feedback.text(R.id.tv_title))
        assertEquals(View.VISIBLE, feedback.view<View>(R.id.layout_feedback_type).visibility)
        assertTrue(!feedback.isFinishing)
        feedback.onBackPressed()
        assertTrue(feedback.isFinishing)
    }

    /**
     * Native graphics mode makes bitmap creation and PNG compression run for real, so each file
     * written below is an actual 8x8 PNG.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun feedbackTakesUpToThreePicturesAndDeletesThem() {
        val feedback = launch(FeedBackActivity::class.java)
        feedback.view<View>(R.id.item_function).performClick()
        assertEquals("功能反馈", feedback.text(R.id.tv_title))
        val pictures = (1..3).map { n ->
            val file = folder.newFile("feedback$n.png")
            file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            Uri.fromFile(file)
        }
        for (picture in pictures) {
            feedback.view<View>(R.id.btn_select_pic).performClick()
            // Each tap on the add button must start a GET_CONTENT picker for a result. This pops
            // that request so the picture can be delivered against it.
            val pick = shadowOf(feedback).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
            shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture))
            // One second of looper clock lets work posted on the main thread run before the next
            // pick.
            idleFor(1000)
        }
        val slots = listOf(R.id.img_content_1, R.id.img_content_2, R.id.img_content_3)
        // This lists, in slot order, the Uri each visible slot holds, read from ImageView's
        // private mUri field, which setImageURI fills.
        fun shown() = slots.filter { feedback.view<View>(it).isShown }.map { ReflectionHelpers.getField<Uri>(feedback.view<ImageView>(it), "mUri") }
        assertEquals(pictures, shown())
        // Three pictures is the limit, so the add button hides; deleting one brings it back.
        assertEquals(View.GONE, feedback.view<View>(R.id.btn_select_pic).visibility)

        // Tapping the second slot opens the large preview with that slot's Uri, and tapping the
        // overlay closes it again.
        feedback.view<View>(R.id.img_content_2).performClick()
        assertEquals(View.VISIBLE, feedback.view<View>(R.id.view_big_img).visibility)
        assertEquals(pictures[1], ReflectionHelpers.getField<Uri>(feedback.view<ImageView>(R.id.img_big), "mUri"))
        feedback.view<View>(R.id.view_big_img).performClick()
        assertEquals(View.GONE, feedback.view<View>(R.id.view_big_img).visibility)

        // After the first picture is deleted, only the second and third are still shown, in their
        // order.
        feedback.view<View>(R.id.btn_delete_pic_1).performClick()
        assertEquals(pictures.drop(1), shown())
        assertEquals(View.VISIBLE, feedback.view<View>(R.id.btn_select_pic).visibility)
    }
}
