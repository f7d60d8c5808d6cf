package com.ei.controls.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.ei.controls.fragments.ReFragment

/**
 * Stand-in for the camera bar-code scanner (the camera is a device and is not rebuilt): a plain
 * screen where the code that the camera would decode is typed and confirmed. The decoded code goes
 * back to the caller of EiBarCodeScannerActivity as its result, in the extra "EXTRA_BAR_CODE".
 */
class EiBarCodeScannerFragment : ReFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val code = EditText(context).apply {
            hint = "Bar code"
            inputType = InputType.TYPE_CLASS_TEXT
        }
        val confirm = Button(context).apply {
            text = "OK"
            setOnClickListener { onBarCodeDecoded(code.text.toString()) }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(code)
            addView(confirm)
        }
    }

    /** Returns [barCode] to the caller and closes the scanner; an empty code is ignored. */
    fun onBarCodeDecoded(barCode: String) {
        if (barCode.isEmpty()) return
        activity?.run {
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_BAR_CODE, barCode))
            finish()
        }
    }

    private companion object {
        const val EXTRA_BAR_CODE = "EXTRA_BAR_CODE"
    }
}
