/*
 * Small View helpers: visibility shortcuts, slide-and-fade animations, a progress bar animation
 * and a way to run code on the main thread. Every animation here uses the same 250 ms duration.
 */
package com.evdarix.onereader.utils

import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar

private const val ANIMATION_DURATION = 250L

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.updateVisibility(visible: Boolean) = if (visible) show() else hide()

/**
 * Slide-ins start one view width off to the side and fully transparent; before layout the width is
 * 0, so the view only fades in.
 */
fun View.translateFromLeftToCurrentPositionWithAlpha() = slideIn(-width.toFloat())

fun View.translateFromRightToCurrentPositionWithAlpha() = slideIn(width.toFloat())

/**
 * onEnd runs through withEndAction once the slide-out finishes.
 */
fun View.translateFromCurrentPositionToLeftWithAlpha(onEnd: () -> Unit) = slideOut(-width.toFloat(), onEnd)

fun View.translateFromCurrentPositionToRightWithAlpha(onEnd: () -> Unit) = slideOut(width.toFloat(), onEnd)

/**
 * Moves the view down by offset when hidden, back to its place otherwise.
 */
fun View.translateToBottom(hide: Boolean, offset: Float) {
    animate().translationY(if (hide) offset else 0f).setDuration(ANIMATION_DURATION).start()
}

fun ProgressBar.setProgressWithAnimation(value: Int) {
    // ObjectAnimator drives the progress property through setProgress, from its current value to
    // the new one.
    ObjectAnimator.ofInt(this, "progress", progress, value).setDuration(ANIMATION_DURATION).start()
}

fun runOnUiThread(block: () -> Unit) {
    // On the main thread the block runs at once; on any other thread it is posted and runs later.
    if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
}

private fun View.slideIn(from: Float) {
    translationX = from
    alpha = 0f
    animate().translationX(0f).alpha(1f).setDuration(ANIMATION_DURATION).start()
}

private fun View.slideOut(to: Float, onEnd: () -> Unit) {
    animate().translationX(to).alpha(0f).setDuration(ANIMATION_DURATION).withEndAction(onEnd).start()
}
