/*
 * Shows a dialog where the user picks a card's expiry month and two-digit year from drop-down
 * fields, optionally pre-filled from a "validade" argument in MM/yyyy form. The host context must
 * implement CardValidityDialogListener, and onAttach checks this before any dialog exists.
 * onCreateDialog inflates the layout, fills both lists, wires item clicks to
 * TicketItemClickListener with this fragment and keeps the views and year lists in public fields.
 * onResume then hands positive-button clicks to a ClickDispatcher that also receives this
 * fragment.
 */
package parking.ticket;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import app.backnav.AlertDialog2;
import app.backnav.AlertDialogBuilder;
import app.dialogs.ClickDispatcher;
import app.dialogs.DialogClickDispatcher;
import app.dialogs.DialogDismissAction;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import util.StringUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CardExpiryDialogFragment extends androidx.fragment.app.DialogFragment {
    public View dialogView;
    public CardValidityDialogListener listener;
    public String expiry;
    public AutoCompleteTextView monthInput;
    public AutoCompleteTextView yearInput;
    public ArrayList shortYears;
    public ArrayList fullYears;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Certifique-se de que a atividade que contém o fragment implementa
        // a interface de retorno de chamada.
        try {
            // A host that does not implement the interface fails at attach time, with a message
            // that names the context.
            listener = (CardValidityDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(StringUtils.buildMessage(context, new StringBuilder(), " must implement ValidadeCartaoDialogListener"));
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Constrói um alertDialog com mensagem e botões
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setTitle(getString(R.string.mb_validade));

        // Interage e configura o layout do AlertDialog
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the view is handed to the builder rather than added
        // to a container.
        dialogView = inflater.inflate(R.layout.mb_validade_cartao_dialog, null);
        monthInput = dialogView.findViewById(R.id.validade_cartao_mes);
        yearInput = dialogView.findViewById(R.id.validade_cartao_ano);

        ArrayList items = new ArrayList();

        // Index 0 of the month list is a placeholder label, so month n sits at index n.
        items.add(getString(R.string.mb_mes));
        // Adicionando a lista de número dos meses do ano
        NumberFormat formatter = new DecimalFormat("00");
        for (int i = 1; i < 13; i++) {
            items.add(formatter.format(i));
        }

        ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.mb_lista_item, items);

        monthInput.setAdapter(adapter);
        // The month list passes 1 and the year list passes 0 to the same listener type, each along
        // with this fragment.
        monthInput.setOnItemClickListener(new TicketItemClickListener(1, this));

        // Adicionando a lista com o ano atual e os dez anos posteriores
        shortYears = new ArrayList();
        // fullYears has no placeholder, so the four-digit year for shortYears index k is at
        // fullYears index k - 1.
        fullYears = new ArrayList();
        shortYears.add(getString(R.string.mb_ano));

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // Runs from the current year through ten years ahead inclusive, giving eleven entries
        // after the placeholder.
        for (int year = currentYear, limit = currentYear + 10; year <= limit; year++) {
            String stringYear = Integer.toString(year);

            // Keeps the last two characters, the same two-digit form that the expiry pre-fill
            // writes into the year field.
            shortYears.add(stringYear.substring(stringYear.length() - 2));
            fullYears.add(Integer.toString(year));
        }

        adapter = new ArrayAdapter(getContext(), R.layout.mb_lista_item, shortYears);
        yearInput.setAdapter(adapter);
        yearInput.setOnItemClickListener(new TicketItemClickListener(0, this));

        // Preenche a data de validade do cartão por padrão
        if (getArguments() != null) {
            String expiry = getArguments().getString("validade");

            // An empty argument leaves both fields blank.
            if (!expiry.equalsIgnoreCase("")) {
                try {
                    // The month is read with a four-digit-year pattern and written back as two
                    // digits, matching the month list entries.
                    SimpleDateFormat formatterInputDateMonth = new SimpleDateFormat("MM/yyyy");
                    Date date = formatterInputDateMonth.parse(expiry);

                    SimpleDateFormat formatterOutputMonth = new SimpleDateFormat("MM");
                    String outputMonth = formatterOutputMonth.format(date);

                    // Parsing again with "MM/yy" and formatting as "yy" reduces the year to its
                    // last two digits, matching the shortYears entries.
                    SimpleDateFormat formatterInputDate = new SimpleDateFormat("MM/yy");
                    date = formatterInputDate.parse(expiry);

                    SimpleDateFormat formatterOutputYear = new SimpleDateFormat("yy");
                    String outputYear = formatterOutputYear.format(date);

                    // Passing false sets the text without filtering, so the drop-down does not
                    // open during pre-fill.
                    monthInput.setText(outputMonth, false);
                    yearInput.setText(outputYear, false);
                } catch (Exception e) {
                    // Both setText calls come after both parses, so any failure leaves both fields
                    // unchanged and the dialog still opens.
                    Log.e("", "Erro ao recuperar mês e ano da validade passada como parametro");
                }
            }
        }

        builder.setView(dialogView);

        builder.setPositiveButton(R.string.mb_ok, new DialogDismissAction(4));

        builder.setNegativeButton(R.string.mb_cancelar, new DialogClickDispatcher(11, this));

        // Cria o AlertDialog
        AlertDialog2 dialog = builder.create();

        return dialog;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Substitui o tratamento do clique no botão positivo
        AlertDialog2 dialog = (AlertDialog2) getDialog();
        // By onResume the dialog has been shown in onStart, so its buttons exist and can be looked
        // up.
        Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);

        // The new View listener takes the place of the one the dialog installed, so clicks go to
        // ClickDispatcher(4) with this fragment.
        positiveButton.setOnClickListener(new ClickDispatcher(4, this));
    }
}
