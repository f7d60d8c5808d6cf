/*
 * A labelled spinner that stays disabled until items are supplied, either from an array resource
 * or from a list, and reports selections through a weakly held listener. The constructor reads the
 * item and dropdown layouts from attributes before inflating, and setItemsArray uses them when
 * building its ArrayAdapter. setItems installs the adapter, applies the selection when it is in
 * range and enables the spinner. onItemSelected forwards the chosen object and position along with
 * this layout.
 */
package com.e_i.presse.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.e_i.presse.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class TextInputSpinnerLayout extends ConstraintLayout implements AdapterView.OnItemSelectedListener {

    public interface OnItemChosenListener {
        void onItemChosen(View viewGroup, Object object,  int position);
    }

    /**
     * Row layout resource ids; 0 means unset and is replaced by the platform simple spinner
     * layouts in readAttributes.
     */
    private int itemLayout = 0;
    private int dropdownLayout = 0;
    private Spinner spinner;
    private TextView label;
    private WeakReference<OnItemChosenListener> listenerReference;

    public TextInputSpinnerLayout(Context context) {
        this(context, null);
    }

    public TextInputSpinnerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextInputSpinnerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
        initializeLayout(context);
    }

    private void initializeLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.text_input_spinner_layout, this, true);

        // Children are taken by position, so the inflated layout must have the label first and the
        // spinner second, or these casts fail.
        label = (TextView) getChildAt(0);
        spinner = (Spinner) getChildAt(1);
        spinner.setOnItemSelectedListener(this);
        // Stays disabled until setItems installs an adapter.
        spinner.setEnabled(false);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TextInputSpinnerLayout);
            // Index 1 of the styleable holds the selected-row layout and index 0 the dropdown row
            // layout.
            itemLayout = typedArray.getResourceId(1, 0);
            dropdownLayout = typedArray.getResourceId(0, 0);
            typedArray.recycle();
        }

        if (itemLayout == 0)
            itemLayout = android.R.layout.simple_spinner_item;
        if (dropdownLayout == 0)
            dropdownLayout = android.R.layout.simple_spinner_dropdown_item;
    }

    public void setItemsArray(@ArrayRes int itemsArrayId, int selectedPosition) {
        ArrayAdapter arrayAdapter = ArrayAdapter.createFromResource(getContext(), itemsArrayId, itemLayout);
        setItems(arrayAdapter, selectedPosition);
    }

    public void setItemsArray(List<?> objectsList, int selectedPosition) {
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(getContext(), itemLayout, objectsList);
        setItems(arrayAdapter, selectedPosition);
    }

    private void setItems(ArrayAdapter arrayAdapter, int selectedPosition) {
        if (arrayAdapter != null) {
            arrayAdapter.setDropDownViewResource(dropdownLayout);
            spinner.setAdapter(arrayAdapter);

            // Out-of-range positions, including -1, keep the spinner's default selection; for
            // example, with 3 items, 3 is ignored while 2 selects the last.
            if (selectedPosition >= 0 && selectedPosition < arrayAdapter.getCount())
                spinner.setSelection(selectedPosition);

            spinner.setEnabled(true);
        }
    }

    public void setLabelText(String text) {
        label.setText(text);
    }

    public void setLabelText(@StringRes int resourceId) {
        setLabelText(getResources().getString(resourceId));
    }

    public void setSelection(int position) {
        if (spinner != null)
            spinner.setSelection(position);
    }

    public Object getSelectedItem() {
        return spinner.getSelectedItem();
    }

    public int getSelectionItemPosition() {
        return spinner.getSelectedItemPosition();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Fires only once a listener is set. The object comes from the adapter: a CharSequence for
        // resource arrays, or the list element for list input.
        if (listenerReference != null && listenerReference.get() != null)
            listenerReference.get().onItemChosen(this, parent.getItemAtPosition(position), position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Held weakly, so the caller must keep its own reference to the listener or selections stop
     * being reported.
     */
    public void setListener(TextInputSpinnerLayout.OnItemChosenListener listener) {
        listenerReference = new WeakReference<>(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Mirrors the state onto the inner spinner, which overrides the disabled state the
        // constructor set even when no items exist yet.
        spinner.setEnabled(enabled);
    }
}
