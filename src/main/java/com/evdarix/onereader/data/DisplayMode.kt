package com.evdarix.onereader.data

import com.evdarix.onereader.data.session.ReaderSettings

enum class DisplayMode {
    AUTO, LIGHT, DARK;

    companion object {
        /**
         * AUTO when the settings allow it, LIGHT otherwise.
         */
        fun defaultFrom(readerSettings: ReaderSettings): DisplayMode =
            if (readerSettings.shouldEnableAutoDisplayMode) AUTO else LIGHT
    }
}
