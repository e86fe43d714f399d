/*
 * Builds a platform DatePickerDialog whose first, earliest and latest days all come from the host
 * activity, then sends the chosen day back to that same activity as text.
 */
package br.com.ralratro.mobitsplaza;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

import app.shopping.menu.CalendarSource;

/**
 * Birth date picker of the account screens. The host activity (a CalendarSource) gives the date
 * shown first and the allowed range, and receives the chosen date as dd/MM/yyyy.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host must implement CalendarSource; any other activity makes this cast throw.
        CalendarSource fonte = (CalendarSource) getActivity();
        Calendar calendario;
        try {
            calendario = fonte.parseCalendar();
        } catch (ParseException e) {
            // If the host's text cannot be parsed, the dialog opens on today instead.
            calendario = Calendar.getInstance();
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                calendario.get(Calendar.YEAR), calendario.get(Calendar.MONTH),
                calendario.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(fonte.getStartDate().getTime());
        dialog.getDatePicker().setMaxDate(fonte.getEndDate().getTime());
        return dialog;
    }

    /**
     * DatePicker months start at 0, hence mes + 1: day 5 of the first month arrives as mes 0, dia
     * 5 and is sent as 05/01/ followed by the four-digit year.
     */
    @Override
    public void onDateSet(DatePicker view, int ano, int mes, int dia) {
        ((CalendarSource) getActivity()).setDate(
                String.format(Locale.getDefault(), "%02d/%02d/%04d", dia, mes + 1, ano));
    }
}
