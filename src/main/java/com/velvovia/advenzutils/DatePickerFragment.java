/*
 * Dialog fragment that shows a date picker opened at today's date and passes the chosen date to a
 * listener. newInstance attaches the listener, onCreateDialog builds the picker with this fragment
 * as its callback, and onDateSet turns year, month and day into a Date, which
 * notifyDatePickerListener forwards. The listener is held only in a field, not in fragment
 * arguments.
 */
package com.velvovia.advenzutils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    /**
     * If the system recreates the fragment with its no-argument constructor, this starts as null
     * and choices are silently dropped.
     */
    private DatePickerFragmentListener datePickerListener;

    public DatePickerFragmentListener getDatePickerListener() {
        return datePickerListener;
    }

    public void setDatePickerListener(DatePickerFragmentListener datePickerListener) {
        this.datePickerListener = datePickerListener;
    }

    /**
     * Does nothing without a listener, so the dialog works even with none set.
     */
    protected void notifyDatePickerListener(Date date){
        if(this.datePickerListener!=null){
            this.datePickerListener.onDateSet(date);
        }
    }
    public static DatePickerFragment newInstance(DatePickerFragmentListener datePickerFragmentListener){
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setDatePickerListener(datePickerFragmentListener);
        return datePickerFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, with 0 for January, which matches what DatePickerDialog
        // expects.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);


        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Pass the chosen date to the listener
        final Calendar c = Calendar.getInstance();
        // set only replaces year, month and day, so the Date keeps the current hour, minute,
        // second and millisecond from getInstance.
        c.set(year,month,day);
        notifyDatePickerListener(c.getTime());
    }

    /**
     * Receives only the Date, not the picker or the separate year, month and day fields.
     */
    public static interface DatePickerFragmentListener{
        public void onDateSet(Date date);
    }
}
