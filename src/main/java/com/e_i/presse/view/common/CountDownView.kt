/*
 * Shows the days, hours, minutes and seconds left until a target date, and tells a listener when
 * that date is reached. setTargetDate either starts a one-second CountDownTimer through
 * initCountDown and shows the view, or, for a date not in the future, reports expiry at once and
 * hides the view. While a countdown runs, its listener is kept in runningListener. This lets
 * onAttachedToWindow restart the countdown after onDetachedFromWindow has cancelled the timer.
 */
package com.e_i.presse.view.common

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.e_i.presse.R
import com.e_i.presse.helpers.skin.SkinThemeHelper
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Date

class CountDownView@JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

	interface Listener {
		fun countDownHasExpired()
	}

	/**
	 * This is only read after setTargetDate has assigned it: runningListener stays null until
	 * then, so the restart in onAttachedToWindow does not run first.
	 */
	private lateinit var targetDate: Date
	private var timer: CountDownTimer? = null
	/**
	 * Non-null only while a countdown is running. It is cleared on finish or on an immediate
	 * expiry, and serves as the signal to restart on reattach.
	 */
	private var runningListener: Listener? = null


	private val daysNumber: TextView
	private val hoursNumber: TextView
	private val minutesNumber: TextView
	private val secondsNumber: TextView
	private val daysLabel: TextView
	private val hoursLabel: TextView
	private val minutesLabel: TextView
	private val secondsLabel: TextView

	/**
	 * Pads each field to at least two digits, so 7 shows as "07", while 123 days still shows as
	 * "123".
	 */
	val numberFormat: NumberFormat = DecimalFormat("00")

	init {
		inflate(context, R.layout.portal_countdown_layout, this)
		daysNumber = findViewById(R.id.tv_number_days)
		hoursNumber = findViewById(R.id.tv_number_hours)
		minutesNumber = findViewById(R.id.tv_number_minutes)
		secondsNumber = findViewById(R.id.tv_number_seconds)
		daysLabel = findViewById(R.id.tv_label_days)
		hoursLabel = findViewById(R.id.tv_label_hours)
		minutesLabel = findViewById(R.id.tv_label_minutes)
		secondsLabel = findViewById(R.id.tv_label_seconds)
		// Stays hidden until setTargetDate is given a future date.
		visibility = View.GONE
	}

	private fun getString(id: Int) : String {
		return resources.getString(id)
	}

	/**
	 * Cancelling any earlier timer first keeps two timers from writing into the same fields. The
	 * remaining time is measured from the moment of this call.
	 */
	private fun initCountDown(listener : Listener) {
		timer?.cancel()
		runningListener = listener

		val startDate = Date()
		val target = targetDate.time
		val milliRemaining: Long = target - startDate.time

		timer = object : CountDownTimer(milliRemaining, 1000) {
			// runningListener is cleared before the callback so that a later reattach does not
			// restart a countdown that has already finished.
			override fun onFinish() {
				runningListener = null
				listener.countDownHasExpired()
			}

			override fun onTick(milliTicks: Long) {
				// Each unit is split off from the remainder of the one above. For example,
				// 90061000 ms gives 90061 s: 1 day, with 3661 s left, then 1 hour, 1 minute and 1
				// second. Labels only gain an "s" above 1, so 0 and 1 stay singular.
				val secondRemaining = milliTicks / 1000

				val days = secondRemaining / (24 * 3600)
				daysNumber.text = numberFormat.format(days)
				daysLabel.text = getString(R.string.portal_countdown_days_label) + if (days > 1) "s" else ""

				val remainDay = secondRemaining % (24 * 3600)
				val hours = remainDay / 3600
				hoursNumber.text = numberFormat.format(hours)
				hoursLabel.text = getString(R.string.portal_countdown_hours_label) + if (hours > 1) "s" else ""

				val remainHours = remainDay % 3600
				val minutes = remainHours / 60
				minutesNumber.text = numberFormat.format(minutes)
				minutesLabel.text = getString(R.string.portal_countdown_minutes_label) + if (minutes > 1) "s" else ""

				val remainMinutes = remainHours % 60
				secondsNumber.text = numberFormat.format(remainMinutes)
				secondsLabel.text = getString(R.string.portal_countdown_seconds_label) + if (remainMinutes > 1) "s" else ""
			}
		}
		timer?.start()
	}

	fun applySkin(skinTheme : SkinThemeHelper.SkinTheme) {
		daysNumber.setTextColor(skinTheme.textColor)
		hoursNumber.setTextColor(skinTheme.textColor)
		minutesNumber.setTextColor(skinTheme.textColor)
		secondsNumber.setTextColor(skinTheme.textColor)

		daysLabel.setTextColor(skinTheme.textMediumColor)
		hoursLabel.setTextColor(skinTheme.textMediumColor)
		minutesLabel.setTextColor(skinTheme.textMediumColor)
		secondsLabel.setTextColor(skinTheme.textMediumColor)
	}

	/**
	 * A date equal to or before now cancels any running timer, clears the listener, calls
	 * countDownHasExpired synchronously and hides the view.
	 */
	fun setTargetDate(targetDate: Date, listener : Listener) {
		this.targetDate = targetDate
		visibility = if (this.targetDate.after(Date())) {
			initCountDown(listener)
			View.VISIBLE
		}
		else {
			timer?.cancel()
			runningListener = null
			listener.countDownHasExpired()
			View.GONE
		}
	}

	/**
	 * Restarts the countdown from the current time after it was cancelled on detach, but only when
	 * it is visible and was still running. If the date passed while the view was detached,
	 * setTargetDate reports expiry straight away.
	 */
	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		if (visibility == View.VISIBLE) runningListener?.let { setTargetDate(targetDate, it) }
	}

	/**
	 * Only the timer is cancelled here, and runningListener is kept, so that reattaching can
	 * resume the countdown.
	 */
	override fun onDetachedFromWindow() {
		timer?.cancel()
		super.onDetachedFromWindow()
	}
}
