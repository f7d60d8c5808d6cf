package com.e_i.presse.view.common

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.e_i.presse.R

/**
 * Frameless dialog with a title, a message and one or two buttons. Build it through newInstance so
 * the lateinit message and positiveButtonText are set before the view is created.
 */
class MessageDialog : DialogFragment(), View.OnClickListener {
	private var title: String? = null
	private lateinit var message: String
	private var negativeButtonText: String? = null
	private lateinit var positiveButtonText: String
	private var listener: Listener? = null

	/**
	 * Every overload ends in the six-argument form. Omitted values mean no title, no negative
	 * button, cancelable true and no listener.
	 */
	companion object {
		/**
		 * @param message Message to be display
		 * @param positiveButtonText text for button when the positive button is clicked
		 */
		fun newInstance(
			message: String,
			positiveButtonText: String
		) =
			newInstance(null, message, null, positiveButtonText, true, null)

		/**
		 * @param title The dialog's shown title
		 * @param message Message to be display
		 * @param positiveButtonText text for button when the positive button is clicked
		 * @param listener Call back for listening button click
		 */
		@JvmOverloads
		fun newInstance(
			title: String?,
			message: String,
			positiveButtonText: String,
			listener: Listener? = null
		) =
			newInstance(title, message, null, positiveButtonText, true, listener)

		/**
		 * @param title The dialog's shown title
		 * @param message Message to be display
		 * @param positiveButtonText text for button when the positive button is clicked
		 * @param cancelable the dialog is cancelable or not (if not, then user is can't not to close it)
		 * @param listener Call back for listening button click
		 */
		@JvmOverloads
		fun newInstance(
			title: String?,
			message: String,
			positiveButtonText: String,
			cancelable: Boolean,
			listener: Listener? = null
		) =
			newInstance(title, message, null, positiveButtonText, cancelable, listener)

		/**
		 * @param title The dialog's shown title
		 * @param message Message to be display
		 * @param negativeButtonText text for button when the negative button is clicked
		 * @param positiveButtonText text for button when the positive button is clicked
		 * @param listener Call back for listening button click
		 */
		@JvmOverloads
		fun newInstance(
			title: String?,
			message: String,
			negativeButtonText: String?,
			positiveButtonText: String,
			listener: Listener? = null
		) =
			newInstance(title,
			            message,
			            negativeButtonText,
			            positiveButtonText,
			            true,
			            listener)

		/**
		 * @param title The dialog's shown title
		 * @param message Message to be display
		 * @param negativeButtonText text for button when the negative button is clicked
		 * @param positiveButtonText text for button when the positive button is clicked
		 * @param cancelable the dialog is cancelable or not (if not, then user is can't not to close it)
		 * @param listener Call back for listening button click
		 */
		fun newInstance(
			title: String?,
			message: String,
			negativeButtonText: String?,
			positiveButtonText: String,
			cancelable: Boolean,
			listener: Listener?
		) =
			MessageDialog()
				.apply {
					this.title = title
					this.message = message
					this.negativeButtonText = negativeButtonText
					this.positiveButtonText = positiveButtonText
					this.listener = listener

					// Controls whether back or a touch outside can close the dialog. When it
					// can't, only the buttons close it.
					setCancelable(cancelable)
				}
	}

	init {
		// Set in init so it applies before onCreateDialog. Style 0 keeps the default theme; the
		// look comes from R.style.message_dialog on the builder.
		setStyle(STYLE_NO_FRAME, 0)
	}

	/**
	 * A dialog that the fragment manager rebuilds (its activity recreated) lacks what newInstance set, the
	 * listener above all, which no bundle holds: it closes instead of showing.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		if (!::message.isInitialized) {
			showsDialog = false
			dismissAllowingStateLoss()
		}
	}

	private fun createView(): View {
		val layoutInflater = requireActivity().layoutInflater
		// Null root because AlertDialog attaches the view itself through setView.
		val view = layoutInflater.inflate(R.layout.message_dialog_layout, null)

		view?.findViewById<TextView>(R.id.tv_title)?.apply {
			// GONE, so a null or empty title takes no space.
			if (title.isNullOrEmpty()) {
				visibility = View.GONE
			} else {
				text = title
				visibility = View.VISIBLE
			}
		}
		view?.findViewById<TextView>(R.id.tv_message)?.apply { text = message }
		view?.findViewById<Button>(R.id.b_negative)?.apply {
			if (negativeButtonText.isNullOrEmpty()) {
				// INVISIBLE rather than GONE keeps the space of the negative button and its
				// separator in the layout.
				visibility = View.INVISIBLE
				view.findViewById<View>(R.id.v_button_sep)?.visibility = View.INVISIBLE
			} else {
				text = negativeButtonText
				visibility = View.VISIBLE
				view.findViewById<View>(R.id.v_button_sep)?.visibility = View.VISIBLE
			}
			setOnClickListener(this@MessageDialog)
		}

		view?.findViewById<Button>(R.id.b_positive)?.apply {
			setOnClickListener(this@MessageDialog)
			text = positiveButtonText
		}

		return view
	}

	/**
	 * The listener runs before dismissal. Either button always closes the dialog, and with no
	 * listener it only closes. The state-loss variant avoids an exception when the click comes
	 * after state is saved.
	 */
	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.b_negative -> {
				listener?.handleNegativeButtonClickActions()
				dismissAllowingStateLoss()
			}
			R.id.b_positive -> {
				listener?.handlePositiveButtonClickActions()
				dismissAllowingStateLoss()
			}
		}
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog
		.Builder(requireActivity(), R.style.message_dialog).apply {
			setView(createView())
		}.create()

	/**
	 * Only the positive action must be supplied. The negative one defaults to doing nothing.
	 */
	abstract class Listener {
		open fun handleNegativeButtonClickActions() {}

		abstract fun handlePositiveButtonClickActions()
	}
}
