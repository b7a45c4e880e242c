/*
 * Runs a two-stage feedback screen inside one layout: a list of feedback types, and a form with a
 * text field and up to three image attachments. Choosing a type calls showFeedbackType to swap the
 * list for the form, and back reverses that swap before the screen closes. Picked image URIs
 * arrive in onActivityResult and go into selectedPics. refreshImagePreviews must run after every
 * change to that list so the three preview slots stay in step with it. Submitting checks the
 * trimmed text against the same 10 to 200 range that the live counter colours reflect.
 */
package com.valnevex.guard.ui.setting

import app.clean.base.BaseActivity
import app.clean.util.ColorUtils
import common.toast.util.ToastUtil

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.valnevex.guard.R
import com.valnevex.guard.app.App

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FeedBackActivity : BaseActivity(), View.OnClickListener {

    /**
     * Attached image URIs in the order they were picked. Index i is shown in preview slot i+1, and
     * the list size (0 to 3) decides which slots and whether the add button are visible.
     */
    private val selectedPics: ArrayList<Uri> = ArrayList()
    /**
     * Guard read by pickImage. It stays false for one second after a picker launch, so rapid
     * repeated taps open only one picker.
     */
    private var isPickerReady = true
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult to
     * recognise the picker's result.
     */
    private val pickRequestCode = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.fair.clear.keep.R.layout.activity_feed_back)
        initViews()
    }

    fun initViews() {
        findViewById<LinearLayout>(R.id.item_function).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.item_advice).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.item_other).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.view_big_img).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btn_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_content_1).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_delete_pic_1).setOnClickListener(this)
        // Each preview and its delete button carry the same tag, 0 to 2. onClick parses the tag
        // back as an index into selectedPics to decide which picture to enlarge or remove.
        findViewById<ImageView>(R.id.img_content_1).tag = 0
        findViewById<ImageView>(R.id.btn_delete_pic_1).tag = 0
        findViewById<ImageView>(R.id.img_content_2).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_delete_pic_2).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_content_2).tag = 1
        findViewById<ImageView>(R.id.btn_delete_pic_2).tag = 1
        findViewById<ImageView>(R.id.img_content_3).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_delete_pic_3).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_content_3).tag = 2
        findViewById<ImageView>(R.id.btn_delete_pic_3).tag = 2

        findViewById<TextView>(R.id.btn_submit).setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_select_pic).setOnClickListener(this)

        findViewById<EditText>(R.id.et_content).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Counts the trimmed text, the same way submitFeedback does, so leading and
                // trailing spaces never count. The counter reads, for example, "12/200".
                val content: String = s.toString().trim()
                findViewById<TextView>(R.id.tv_content_count).text = "${content.length}/200"
                // There are three colour states. Over 200 characters greys the submit label and
                // paints the counter color_cf4a2f; under 10 greys both; 10 to 200 turns submit
                // white. For example, 5 characters gives grey/grey, 50 gives white/grey, and 201
                // gives grey/color_cf4a2f. The colours only signal: submit stays clickable, and
                // submitFeedback repeats the checks.
                if (content.length > 200) {
                    findViewById<TextView>(R.id.btn_submit).setTextColor(
                        ColorUtils.getColor(this@FeedBackActivity, com.fair.clear.keep.R.color.color_999999)
                    )
                    findViewById<TextView>(R.id.tv_content_count).setTextColor(
                        ColorUtils.getColor(this@FeedBackActivity, com.fair.clear.keep.R.color.color_cf4a2f)
                    )
                } else {
                    if (content.length < 10) {
                        findViewById<TextView>(R.id.btn_submit).setTextColor(
                            ColorUtils.getColor(this@FeedBackActivity, com.fair.clear.keep.R.color.color_999999)
                        )
                        findViewById<TextView>(R.id.tv_content_count).setTextColor(
                            ColorUtils.getColor(this@FeedBackActivity, com.fair.clear.keep.R.color.color_999999)
                        )
                    } else {
                        findViewById<TextView>(R.id.btn_submit).setTextColor(
                            ColorUtils.getColor(this@FeedBackActivity, com.fair.clear.keep.R.color.white)
                        )
                        findViewById<TextView>(R.id.tv_content_count).setTextColor(
                            ColorUtils.getColor(this@FeedBackActivity, com.fair.clear.keep.R.color.color_999999)
                        )
                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Each type row uses its own label as the form title and switches from the list to the
            // form.
            com.fair.clear.keep.R.id.item_function -> {
                showFeedbackType(getString(com.fair.clear.keep.R.string.function_feedback), true)
            }

            com.fair.clear.keep.R.id.item_advice -> {
                showFeedbackType(getString(com.fair.clear.keep.R.string.advice_feedback), true)
            }

            com.fair.clear.keep.R.id.item_other -> {
                showFeedbackType(getString(com.fair.clear.keep.R.string.other), true)
            }

            com.fair.clear.keep.R.id.btn_back -> {
                onBackPressed()
            }

            com.fair.clear.keep.R.id.btn_submit -> {
                submitFeedback()
            }

            com.fair.clear.keep.R.id.btn_select_pic -> {
                pickImage()
            }

            com.fair.clear.keep.R.id.img_content_1, com.fair.clear.keep.R.id.img_content_2, com.fair.clear.keep.R.id.img_content_3 -> {
                // View.tag is typed Any, so the stored Int is turned back into an index through
                // its string form.
                val tag: Int = Integer.parseInt(v.tag.toString())
                showBigImage(selectedPics[tag])
            }

            com.fair.clear.keep.R.id.btn_delete_pic_1, com.fair.clear.keep.R.id.btn_delete_pic_2, com.fair.clear.keep.R.id.btn_delete_pic_3 -> {
                val tag: Int = Integer.parseInt(v.tag.toString())
                // Removing an entry shifts later pictures down by one, and the refresh redraws the
                // slots. For example, [A,B,C] with the second delete button (tag 1) becomes [A,C]:
                // A and C show in slots 1 and 2, slot 3 hides, and the add button returns.
                selectedPics.removeAt(tag)
                refreshImagePreviews()
            }

            // Tapping the enlarged-image overlay dismisses it and leaves the form as it was.
            com.fair.clear.keep.R.id.view_big_img -> {
                findViewById<ConstraintLayout>(R.id.view_big_img).visibility =
                    View.GONE
            }
        }
    }

    /**
     * isChooseType true shows the form and hides the type list; false does the reverse. Both paths
     * set the title and hide the enlarged image, so it never lingers over the other stage.
     */
    fun showFeedbackType(newTitle: String, isChooseType: Boolean) {
        findViewById<TextView>(R.id.tv_title).text = newTitle
        findViewById<ConstraintLayout>(R.id.view_big_img).visibility = View.GONE
        if (isChooseType) {
            findViewById<LinearLayout>(R.id.layout_feedback_type).visibility = View.GONE
            findViewById<NestedScrollView>(R.id.layout_feedback_content).visibility =
                View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.layout_feedback_type).visibility = View.VISIBLE
            findViewById<NestedScrollView>(R.id.layout_feedback_content).visibility =
                View.GONE
        }
    }

    /**
     * Opens the full-size overlay for one attached picture; a tap on the overlay closes it again
     * through onClick.
     */
    fun showBigImage(imageUri: Uri) {
        findViewById<ConstraintLayout>(R.id.view_big_img).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_big).setImageURI(imageUri)
    }

    fun pickImage() {
        if (!isPickerReady) return
        isPickerReady = false

        // Allow picking again one second later, ignoring repeated taps meanwhile
        GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            isPickerReady = true
        }
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, pickRequestCode)
    }

    fun refreshImagePreviews() {
        // Shows one slot per picture, in list order, and the add button only while fewer than
        // three are attached, which caps picks made through the button at three. Every branch sets
        // all four visibilities, so slots left over from a larger count are hidden.
        when (selectedPics.size) {
            0 -> {
                findViewById<ConstraintLayout>(R.id.layout_pic_1).visibility =
                    View.GONE
                findViewById<ConstraintLayout>(R.id.layout_pic_2).visibility =
                    View.GONE
                findViewById<ConstraintLayout>(R.id.layout_pic_3).visibility =
                    View.GONE
                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.VISIBLE
            }

            1 -> {
                findViewById<ConstraintLayout>(R.id.layout_pic_1).visibility =
                    View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_pic_2).visibility =
                    View.GONE
                findViewById<ConstraintLayout>(R.id.layout_pic_3).visibility =
                    View.GONE
                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_content_1).setImageURI(
                    selectedPics[0]
                )
            }

            2 -> {
                findViewById<ConstraintLayout>(R.id.layout_pic_1).visibility =
                    View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_pic_2).visibility =
                    View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_pic_3).visibility =
                    View.GONE
                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.VISIBLE

                findViewById<ImageView>(R.id.img_content_1).setImageURI(
                    selectedPics[0]
                )
                findViewById<ImageView>(R.id.img_content_2).setImageURI(
                    selectedPics[1]
                )
            }

            3 -> {
                findViewById<ConstraintLayout>(R.id.layout_pic_1).visibility =
                    View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_pic_2).visibility =
                    View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_pic_3).visibility =
                    View.VISIBLE
                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.GONE
                findViewById<ImageView>(R.id.img_content_1).setImageURI(
                    selectedPics[0]
                )
                findViewById<ImageView>(R.id.img_content_2).setImageURI(
                    selectedPics[1]
                )
                findViewById<ImageView>(R.id.img_content_3).setImageURI(
                    selectedPics[2]
                )
            }
        }
    }

    /**
     * Checks run in order: empty, too long, too short. Each failure shows its own toast and
     * returns. So "   " reports empty rather than too short, and 9 characters reports too short.
     * Only text that passes all three checks gets the success hint.
     */
    fun submitFeedback() {
        val content: String =
            findViewById<EditText>(R.id.et_content).text.toString().trim()
        val length = content.length
        if (content.isEmpty()) {
            ToastUtil.makeText(
                App.context,
                getString(com.fair.clear.keep.R.string.empty_feedback_hint)
            ).show()
            return
        }
        if (length > 200) {
            ToastUtil.makeText(
                App.context,
                getString(com.fair.clear.keep.R.string.input_content_too_long)
            ).show()
            return
        }
        if (length < 10) {
            ToastUtil.makeText(
                App.context,
                getString(com.fair.clear.keep.R.string.input_content_too_short)
            ).show()
            return
        }
        ToastUtil.makeText(
            App.context,
            getString(com.fair.clear.keep.R.string.feedback_success_hint)
        ).show()
    }

    override fun onBackPressed() {
        // A gone type list means the form is showing. Back then returns to the type list, titled
        // opinion_feedback, instead of closing the screen.
        if (findViewById<LinearLayout>(R.id.layout_feedback_type).visibility == View.GONE) {
            showFeedbackType(getString(com.fair.clear.keep.R.string.opinion_feedback), false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results with no data URI are ignored. Each accepted URI is appended
        // after any existing ones, and the previews are redrawn.
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK) {
            val uri = data?.data
            if (uri == null) return
            selectedPics.add(uri)
            refreshImagePreviews()

        }
    }
}
