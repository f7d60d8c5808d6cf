package com.e_i.presse.view.profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;

import com.e_i.presse.view.DialogFragmentBase;

import java.util.Calendar;
import java.util.Date;

/**
 * DatePicker fragment
 */
public class DatePickerFragment extends DialogFragmentBase<DatePickerFragment.DatePickerFragmentListener> implements DatePickerDialog.OnDateSetListener {

    // Initial year default day and month values
    private int defaultYear;
    /**
     * Zero-based month, as returned by Calendar.MONTH, so March is 2. DatePickerDialog uses the
     * same convention.
     */
    private int defaultMonth;
    private int defaultDay;

    @Override
    public int getLayoutId() {
        // No layout is used; the dialog is built in onCreateDialog.
        return 0;
    }

    /**
     * Create a new DatePickerFragment instance with default date set to today
     * @param listener DatePickerFragmentListener
     * @return DatePickerFragment instance
     */
    public static DatePickerFragment newInstance(DatePickerFragmentListener listener) {
        return newInstance(new Date(), listener);
    }

    /**
     * Create a new DatePickerFragment instance with passed default date
     * @param defaultDate default date
     * @param listener DatePickerFragmentListener
     * @return DatePickerFragment instance
     */
    public static DatePickerFragment newInstance(Date defaultDate, DatePickerFragmentListener listener) {
        DatePickerFragment f = new DatePickerFragment();
        f.setCancelable(true);

        Date actualDefaultDate = defaultDate;
        // A null date falls back to the current date.
        if (actualDefaultDate == null) {
            actualDefaultDate = new Date();
        }

        Calendar c = Calendar.getInstance();
        c.setTime(actualDefaultDate);

        // Set default values from the date
        f.defaultYear =  c.get(Calendar.YEAR);
        f.defaultMonth = c.get(Calendar.MONTH);
        f.defaultDay = c.get(Calendar.DAY_OF_MONTH);

        // The listener is set directly on the instance rather than through arguments; onAttach
        // finds it again in a recreated dialog.
        f.listener = listener;

        return f;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (listener == null) {
            listener = findHostListener(DatePickerFragmentListener.class);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, defaultYear, defaultMonth, defaultDay);

        DatePicker datePicker = datePickerDialog.getDatePicker();

        // Setting max available date
        datePicker.setMaxDate(new Date().getTime());

        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (listener != null) {
            // The Calendar starts at the current instant and only year, month and day are
            // replaced. The returned Date therefore carries the current time of day, not midnight.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            listener.userHasSetDate(c.getTime());
        }
    }

    @Override
    public boolean handlePositiveButtonClick() {
        return false;
    }

    /**
     * Listener created to handle date set
     */
    public interface DatePickerFragmentListener extends com.e_i.presse.core.view.DialogFragmentBase.DialogFragmentBaseListener {
        void userHasSetDate(Date date);
    }
}
