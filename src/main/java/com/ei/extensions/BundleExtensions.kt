package com.ei.extensions

import android.os.Bundle
import android.os.Parcelable

/** Puts [value] (null included) under [key] and returns this bundle. */
fun Bundle.withParcelableExtra(key: String, value: Parcelable?): Bundle = apply { putParcelable(key, value) }
