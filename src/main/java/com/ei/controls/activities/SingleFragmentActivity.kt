package com.ei.controls.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

/**
 * An activity showing [layoutRes], which holds at most one fragment at a time (see
 * addOrReplaceSingleFragment).
 */
open class SingleFragmentActivity(@LayoutRes private val layoutRes: Int) : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutRes)
    }

    companion object {
        /**
         * The intent starting [activityClass] with [extras]. A caller outside an activity adds
         * FLAG_ACTIVITY_NEW_TASK.
         */
        fun newIntent(context: Context, activityClass: Class<out SingleFragmentActivity>, extras: Bundle?): Intent =
            Intent(context, activityClass).apply { extras?.let { putExtras(it) } }
    }
}
