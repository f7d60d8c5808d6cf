package com.e_i.presse.view.home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.e_i.presse.R

/**
 * The launcher: hosts the home, its tabs, the burger menu and the screens the lists and links lead to.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
