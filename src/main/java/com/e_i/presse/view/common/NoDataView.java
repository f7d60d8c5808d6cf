package com.e_i.presse.view.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Message and retry button, shown when a screen loaded nothing to show.
 */
public class NoDataView extends NoNetworkView {

    public NoDataView(Context context) {
        super(context);
    }

    public NoDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getMessage() {
        return com.e_i.presse.R.string.common_no_data;
    }
}
