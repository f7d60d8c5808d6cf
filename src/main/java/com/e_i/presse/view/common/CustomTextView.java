/*
 * A text view that picks its typeface from an integer XML attribute and can rescale its text by a
 * zoom factor relative to a size remembered at inflation. Every constructor leads to the
 * three-argument one, which reads the attributes once. setTextSizeWithZoom then multiplies that
 * stored base size, so repeated calls do not compound the zoom.
 */
package com.e_i.presse.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.e_i.presse.R;
import com.e_i.presse.view.utils.TypefaceUtils;

public class CustomTextView extends AppCompatTextView {

    //region Attributes (Private)
    private  float initialTextSizeDimension;
    //endregion

    //region Constructors
    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }
    //endregion

    //region Initialization
    public void readAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomTextView);

            // Index 1 of the styleable selects the typeface. 0, or any value outside 1 to 11,
            // leaves the typeface from the base class unchanged.
            int typeFaceInteger = typedArray.getInteger(1, 0);
            Typeface typeface = null;
            switch (typeFaceInteger) {
                case 1:
                    typeface = TypefaceUtils.INSTANCE.loadFranklinMedium(context);
                    break;
                case 2:
                    typeface = TypefaceUtils.INSTANCE.loadFranklinSemiBold(context);
                    break;
                case 3:
                    typeface = TypefaceUtils.INSTANCE.loadFranklinRegular(context);
                    break;
                case 4:
                    typeface = TypefaceUtils.INSTANCE.loadFranklinBold(context);
                    break;
                case 5:
                    typeface = TypefaceUtils.INSTANCE.loadFranklinLight(context);
                    break;
                case 6:
                    typeface = TypefaceUtils.INSTANCE.loadMetropolisBold(context);
                    break;
                case 7:
                    typeface = TypefaceUtils.INSTANCE.loadMetropolisSemiBold(context);
                    break;
                case 8:
                    typeface = TypefaceUtils.INSTANCE.loadMontserratSemiBold(context);
                    break;
                case 9:
                    typeface = TypefaceUtils.INSTANCE.loadLiberationSansRegular(context);
                    break;
                case 10:
                    typeface = TypefaceUtils.INSTANCE.loadLiberationSansBold(context);
                    break;
                case 11:
                    typeface = TypefaceUtils.INSTANCE.loadFranklinItalic(context);
                    break;
            }
            if (typeface != null)
                setTypeface(typeface);

            // Index 0 gives an explicit base size; without it the size already applied to the view
            // is stored, so the base is the inflated size either way.
            initialTextSizeDimension = typedArray.getDimension(0, getTextSize());

            typedArray.recycle();
        }
    }
    //endregion

    //region Setters
    public void setTextSizeWithZoom(float zoomLevel) {
        // Normalizes the factor: values at or below 0 mean no zoom (1), and values above 2 are
        // read as percentages, so 150 becomes 1.5 while 1.5 stays 1.5.
        if (zoomLevel <= 0f)
            zoomLevel = 1f;
        else if (zoomLevel > 2f)
            zoomLevel = zoomLevel / 100f;

        if (initialTextSizeDimension == 0f)
            initialTextSizeDimension = getTextSize();

        // Example: a base of 40 px with zoom 150 gives 40 * 1.5 = 60 px. The unit is pixels
        // because the base came from getTextSize or getDimension, both in pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, initialTextSizeDimension * zoomLevel);
    }
    //endregion
}
