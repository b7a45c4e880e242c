/*
 * Turns a horizontal SeekBar a quarter turn. Sizes pass to the superclass with width and height
 * swapped, and drawing rotates the canvas and shifts it so the track runs bottom to top. Touches
 * set progress from the vertical position.
 */
package com.valnevex.guard.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar

/**
 * A seek bar drawn bottom to top and dragged vertically.
 */
class VerticalSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SeekBar(context, attrs) {

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(h, w, oldh, oldw)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.rotate(-90f)
        canvas.translate(-height.toFloat(), 0f)
        super.onDraw(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // The top is max and the bottom zero, e.g. max 100, height 400 and y 100 give 75;
                // positions outside the bar give values outside the range, which the progress
                // setter clamps.
                progress = max - (max * event.y / height).toInt()
                // The thumb is placed from the size, so re-run the rotated layout
                onSizeChanged(width, height, 0, 0)
            }
        }
        return true
    }
}
