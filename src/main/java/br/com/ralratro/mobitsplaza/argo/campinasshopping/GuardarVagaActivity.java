/*
 * Lets the user store a parking spot chosen by floor and sector. onCreate binds the layouts and
 * spinners and gives the save and clear buttons GuardarVagaClickListener instances with the values
 * 0 and 1. With no saved spot, aoSemVagaGuardada fills the floor spinner from the static floors
 * list and shows the options; with one, aoVagaGuardada shows the spot and its save time and hides
 * the options.
 */
package br.com.ralratro.mobitsplaza.argo.campinasshopping;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.ParkingFloor;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.backnav.SpinnerSelectionListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import parking.GuardarVagaClickListener;

public class GuardarVagaActivity extends br.com.ralratro.mobitsplaza.GuardarVagaActivity {

    public LinearLayout layoutOpcoes;
    /**
     * spinnerSetor is only bound in this class; no adapter is set on it here.
     */
    public Spinner spinnerSetor;
    public Spinner spinnerPiso;
    public LinearLayout layoutVagaSalva;

    /**
     * Shared by every instance and filled once when the class loads; each ParkingFloor pairs a
     * floor name with its sector names, and list order is the order shown in the floor spinner.
     */
    public static final ArrayList<ParkingFloor> floors = new ArrayList<>();

    // Floors and the parking sectors of each one
    static {
        // The ground floor has a single sector named the same as the floor.
        ArrayList<String> floor = new ArrayList<>();
        floor.add("Térreo");
        floors.add(new ParkingFloor("Térreo", floor));

        // G1 holds 71 sectors: A1 to A10, B1 to B12, C1 to C14, D1 to D18 and E1 to E17, in that
        // order.
        ArrayList<String> floor2 = new ArrayList<>();
        floor2.add("A1");
        floor2.add("A2");
        floor2.add("A3");
        floor2.add("A4");
        floor2.add("A5");
        floor2.add("A6");
        floor2.add("A7");
        floor2.add("A8");
        floor2.add("A9");
        floor2.add("A10");
        floor2.add("B1");
        floor2.add("B2");
        floor2.add("B3");
        floor2.add("B4");
        floor2.add("B5");
        floor2.add("B6");
        floor2.add("B7");
        floor2.add("B8");
        floor2.add("B9");
        floor2.add("B10");
        floor2.add("B11");
        floor2.add("B12");
        floor2.add("C1");
        floor2.add("C2");
        floor2.add("C3");
        floor2.add("C4");
        floor2.add("C5");
        floor2.add("C6");
        floor2.add("C7");
        floor2.add("C8");
        floor2.add("C9");
        floor2.add("C10");
        floor2.add("C11");
        floor2.add("C12");
        floor2.add("C13");
        floor2.add("C14");
        floor2.add("D1");
        floor2.add("D2");
        floor2.add("D3");
        floor2.add("D4");
        floor2.add("D5");
        floor2.add("D6");
        floor2.add("D7");
        floor2.add("D8");
        floor2.add("D9");
        floor2.add("D10");
        floor2.add("D11");
        floor2.add("D12");
        floor2.add("D13");
        floor2.add("D14");
        floor2.add("D15");
        floor2.add("D16");
        floor2.add("D17");
        floor2.add("D18");
        floor2.add("E1");
        floor2.add("E2");
        floor2.add("E3");
        floor2.add("E4");
        floor2.add("E5");
        floor2.add("E6");
        floor2.add("E7");
        floor2.add("E8");
        floor2.add("E9");
        floor2.add("E10");
        floor2.add("E11");
        floor2.add("E12");
        floor2.add("E13");
        floor2.add("E14");
        floor2.add("E15");
        floor2.add("E16");
        floor2.add("E17");

        floors.add(new ParkingFloor("G1", floor2));
    }

    @Override
    public final void aoSemVagaGuardada() {
        // Names are copied in list order, so spinner position i corresponds to floors.get(i); with
        // the two floors above, the spinner shows Térreo, then G1.
        String[] nomesPisos = new String[floors.size()];
        int i = 0;
        for(ParkingFloor piso : floors) {
            nomesPisos[i] = piso.nome;
            ++i;
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, nomesPisos);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPiso.setAdapter(dataAdapter);
        // The selection listener is given 3 and this activity; the sector spinner gets no items in
        // this method.
        spinnerPiso.setOnItemSelectedListener(new SpinnerSelectionListener(3, this));

        // This is the reverse of what aoVagaGuardada sets, so the two methods switch the screen
        // between its two states.
        layoutOpcoes.setVisibility(View.VISIBLE);
        layoutVagaSalva.setVisibility(View.GONE);
    }

    @Override
    public final void aoVagaGuardada(String vaga, long dataCadastro) {
        ((TextView) findViewById(R.id.estacionamento_vaga_marcada)).setText(vaga);

        // Date and time patterns default to day-first and 24-hour; only when the device language
        // is English are they switched to month-first and 12-hour with an AM/PM marker, e.g. 14:05
        // becomes 02:05 PM, and both are formatted from the same millisecond timestamp.
        SimpleDateFormat dateFormatEn = new SimpleDateFormat("dd/MM/yyyy");
        if(Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage()))
            dateFormatEn = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat timeFormatEn = new SimpleDateFormat("HH:mm");
        if(Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage()))
            timeFormatEn = new SimpleDateFormat("hh:mm a");

        ((TextView) findViewById(R.id.estacionamento_data_salvo)).setText(
                getString(R.string.salvo_em_as,
                        dateFormatEn.format(new Date(dataCadastro)),
                        timeFormatEn.format(new Date(dataCadastro))
                )
        );

        layoutOpcoes.setVisibility(View.GONE);
        layoutVagaSalva.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The fields below are assigned only after super.onCreate returns, so anything that
        // reaches the display methods during that call would find them null.
        super.onCreate(savedInstanceState);
        layoutOpcoes = findViewById(R.id.estacionamento_opcoes_vaga);
        layoutVagaSalva = findViewById(R.id.estacionamento_vaga_salva);

        spinnerPiso = findViewById(R.id.estacionamento_spinner_piso);
        spinnerSetor = findViewById(R.id.estacionamento_spinner_setor);

        findViewById(R.id.estacionamento_bt_salvar).setOnClickListener(new GuardarVagaClickListener(this, 0));
        findViewById(R.id.estacionamento_bt_limpar).setOnClickListener(new GuardarVagaClickListener(this, 1));
    }
}
