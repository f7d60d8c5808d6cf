/*
 * A settings panel inflated from a layout, with a seek bar that picks one of the five factors in
 * ZOOM_LEVELS and a radio group that picks light, dark or the system's theme. The seek bar's
 * progress is the index into ZOOM_LEVELS. Every progress change resizes a sample text from its
 * inflated size, so the preview always shows the chosen factor. Nothing is stored here: the host
 * sets the current values with setZoomValue and setSelectedTheme, and reads getZoomValue and
 * getSelectedTheme when its listener hears validate.
 */
package com.e_i.presse.view.common.displaysettings;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.e_i.presse.R;

/**
 * Text zoom (five steps, as the article templates know them) and theme (light, dark or the system's), with
 * cancel and validate buttons. The values are read by the host when the user validates.
 */
public class DisplaySettingsView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    public interface Listener {
        void userHasClickedOnCancel();
        void userHasClickedOnValidate();
    }

    /**
     * Index to factor. The seek bar's max is set to length - 1, which is 4, so progress 0 to 4
     * maps one to one onto these entries.
     */
    private static final float[] ZOOM_LEVELS = {1.0f, 1.15f, 1.3f, 1.45f, 1.6f};

    private final SeekBar zoomSeekBar;
    private final TextView zoomSampleTextView;
    private final RadioGroup themeRadioGroup;
    /**
     * The base size in pixels, captured once before any zoom is applied. Scaling always starts
     * from it rather than from the current size, so repeated changes do not compound.
     */
    private final float sampleTextSize;
    private Listener listener;

    public DisplaySettingsView(Context context) {
        this(context, null);
    }

    public DisplaySettingsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisplaySettingsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(context, R.layout.display_settings_view_layout, this);

        zoomSampleTextView = findViewById(R.id.tv_zoom_sample);
        sampleTextSize = zoomSampleTextView.getTextSize();
        zoomSeekBar = findViewById(R.id.sb_zoom);
        zoomSeekBar.setMax(ZOOM_LEVELS.length - 1);
        zoomSeekBar.setOnSeekBarChangeListener(this);
        themeRadioGroup = findViewById(R.id.rg_theme);
        // The system theme stays selected until setSelectedTheme says otherwise.
        themeRadioGroup.check(R.id.rb_theme_auto);

        findViewById(R.id.b_cancel).setOnClickListener(v -> {
            if (listener != null) listener.userHasClickedOnCancel();
        });
        findViewById(R.id.b_validate).setOnClickListener(v -> {
            if (listener != null) listener.userHasClickedOnValidate();
        });
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public float getZoomValue() {
        // The seek bar keeps its progress between 0 and its max, so the index stays in bounds.
        return ZOOM_LEVELS[zoomSeekBar.getProgress()];
    }

    /**
     * Shows the step nearest to the value.
     */
    public void setZoomValue(float zoomValue) {
        // Worked example with 1.2: the distances are 0.2, 0.05, 0.1, 0.25 and 0.4, so index 1
        // (1.15) wins. The strict less-than keeps the lower step on a tie. Values outside the
        // range snap to the first or the last step.
        int nearest = 0;
        for (int i = 1; i < ZOOM_LEVELS.length; i++) {
            if (Math.abs(ZOOM_LEVELS[i] - zoomValue) < Math.abs(ZOOM_LEVELS[nearest] - zoomValue)) {
                nearest = i;
            }
        }
        // setProgress notifies onProgressChanged only when the value changes, so updateSample is
        // also called directly to cover an unchanged step.
        zoomSeekBar.setProgress(nearest);
        updateSample();
    }

    /**
     * One of AppCompatDelegate's night modes: MODE_NIGHT_NO (light), MODE_NIGHT_YES (dark) or
     * MODE_NIGHT_FOLLOW_SYSTEM.
     */
    public int getSelectedTheme() {
        int checked = themeRadioGroup.getCheckedRadioButtonId();
        if (checked == R.id.rb_theme_light) return AppCompatDelegate.MODE_NIGHT_NO;
        if (checked == R.id.rb_theme_dark) return AppCompatDelegate.MODE_NIGHT_YES;
        // Any other id, including no checked button (-1), maps to following the system.
        return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
    }

    /**
     * Any value other than NO or YES, for example MODE_NIGHT_UNSPECIFIED, checks the system
     * option.
     */
    public void setSelectedTheme(int theme) {
        if (theme == AppCompatDelegate.MODE_NIGHT_NO) themeRadioGroup.check(R.id.rb_theme_light);
        else if (theme == AppCompatDelegate.MODE_NIGHT_YES) themeRadioGroup.check(R.id.rb_theme_dark);
        else themeRadioGroup.check(R.id.rb_theme_auto);
    }

    private void updateSample() {
        // The unit is pixels because sampleTextSize is already in pixels. For example, 42 px at
        // step 2 gives 42 × 1.3 = 54.6 px.
        zoomSampleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sampleTextSize * getZoomValue());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for user drags and for programmatic setProgress alike, so the sample stays in step
        // either way.
        updateSample();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
