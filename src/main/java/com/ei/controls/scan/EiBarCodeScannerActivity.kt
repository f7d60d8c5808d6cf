/*
 * Asks for the camera permission each time the activity is created, and only once it is granted
 * shows EiBarCodeScannerFragment; a denial finishes the activity at once. A fragment opens it with
 * startForResult under a fixed request code. In its result callback the fragment checks that code
 * with wasStartedForResult and then reads the scanned text with getBarCode.
 */
package com.ei.controls.scan

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ei.R
import com.ei.controls.activities.SingleFragmentActivity
import com.ei.controls.fragments.ReFragment
import com.ei.extensions.addOrReplaceSingleFragment
import com.tbruyelle.rxpermissions2.RxPermissions

class EiBarCodeScannerActivity: SingleFragmentActivity(R.layout.lisa_activity_layout_single_fragment) {

    /**
     * The Disposable returned by subscribe is not kept, so the result check is suppressed.
     */
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestEach emits one result per requested permission, so with only CAMERA the callback
        // runs once per request.
        RxPermissions(this)
                .requestEach(Manifest.permission.CAMERA)
                .subscribe {
                    if (it.granted) {
                        addOrReplaceSingleFragment(ReFragment.instantiate(EiBarCodeScannerFragment::class.java))
                    } else {
                        finish()
                    }
                }
    }

    companion object {
        /**
         * Only a result arriving with this code came from this scanner.
         */
        private const val REQUEST_CODE = 1
        private const val EXTRA_BAR_CODE = "EXTRA_BAR_CODE"

        fun wasStartedForResult(requestCode: Int): Boolean {
            return requestCode == REQUEST_CODE
        }

        fun startForResult(fragment: Fragment?) {
            // When the fragment is null or not attached to an activity, nothing is launched.
            fragment?.activity?.also { activity ->
                val intent = Intent(activity, EiBarCodeScannerActivity::class.java)
                fragment.startActivityForResult(intent, REQUEST_CODE)
            }
        }

        /**
         * Returns null when there is no result intent or it has no string under EXTRA_BAR_CODE.
         */
        fun getBarCode(data: Intent?): String? = data?.getStringExtra(EXTRA_BAR_CODE)
    }
}
