/*
 * Shows a short toast that reports, from the add flag, whether an item was added to or removed
 * from read later.
 */
package com.e_i.presse.view.utils

import android.content.Context
import android.widget.Toast
import com.e_i.presse.R

object ViewUtils
{
    fun showToastForClickOnReadLaterButton( context: Context, add: Boolean )
    {
        Toast.makeText(context, 
                context.getString( if( add ) R.string.readlater_label_added else R.string.readlater_label_removed ),
                Toast.LENGTH_SHORT ).show()
    }
}
