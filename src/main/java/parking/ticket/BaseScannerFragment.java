package parking.ticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import app.backnav.AlertDialogBuilder;

import br.com.ralratro.mbframeworkestacionamento.BarcodeActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.libraries.SharedTarget;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import app.dialogs.DialogClickListener;

import scanner.BarcodeResult;

import storage.CartaoStorage;

/**
 * Base for the parking scanner screens. It owns the options menu (receipts and delete card), the
 * barcode scanner launch and the one-button alert. Subclasses fill in the abstract hooks.
 */
public abstract class BaseScannerFragment extends Fragment {

    /**
     * Registered in onCreate, so it is ready before the fragment starts and can be used from any
     * later callback.
     */
    public ActivityResultLauncher<Intent> scanLauncher;

    /** Apaga os dados do cartão salvo. */
    public abstract void deleteCard();

    /** Retorna o número do cartão, usado pelo utilitário para formatar o nome apresentado na confirmação de exclusão; quando vazio, esconde o botão de apagar. */
    public abstract String getCardNumber();

    /**
     * Request code 1001 is the one startBarcodeScan uses. Only a result with that code, resultCode
     * RESULT_CANCELED and a non-null intent reaches onBarcodeResult. The extra "Barcode" is cast
     * to BarcodeResult and may be null.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_CANCELED && data != null) {
            onBarcodeResult((BarcodeResult) data.getParcelableExtra("Barcode"));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's menu items are never added to the host's options menu.
        setHasOptionsMenu(true);
        // AndroidX requires registerForActivityResult to be called before the fragment reaches
        // STARTED. Moving it to a later callback would throw.
        scanLauncher = registerForActivityResult(new StartActivityForResult(), result -> {
            // A payment screen closed with result 1 (no listener to ask) also closes the host.
            if (result.getResultCode() == 1) {
                requireActivity().finish();
            }
        });
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.mb_menu_bt_opcoes, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mb_estacionamento_frag, container, false);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_bt_comprovantes) {
            // The keyboard is closed before leaving the screen, so it does not stay over the
            // receipts screen.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(requireView().getWindowToken(), 0);
            openReceipts();
            return true;
        } else if (item.getItemId() == R.id.menu_bt_apagar_cartao) {
            // The keyboard is closed before the confirmation dialog opens, so it does not cover
            // the buttons.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(requireView().getWindowToken(), 0);
            AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
            builder.setTitle(R.string.mb_apagar_cartao);
            builder.applyStyle();
            // Only the masked card number is shown in the confirmation text.
            builder.setMessage(getString(R.string.mb_apagar_cartao_mensagem) + " " + CartaoStorage.maskCardNumber(getCardNumber()) + "?");
            builder.setPositiveButton(R.string.mb_sim, new DialogClickListener(4, this));
            builder.setNegativeButton(getString(R.string.mb_nao));
            builder.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Chamado quando o usuário toca no botão de comprovantes. Deixa a implementação de cada fragment se encarregar. */
    public abstract void openReceipts();

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.menu_bt_apagar_cartao);
        // A null card number leaves the item as inflated. An empty one hides it, and any other
        // value shows it.
        if (getCardNumber() != null) {
            item.setVisible(!getCardNumber().isEmpty());
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both hooks run after the view exists, so implementations can use requireView().
        setupBranding();
        setupListeners();
    }

    /** Chamado uma vez durante o onViewCreated para configurar o poweredByView. */
    public abstract void setupBranding();

    /** Chamado uma vez durante o onViewCreated para vincular listeners de clique aos campos e botões. */
    public abstract void setupListeners();

    /** Abre o scanner de código de barras no formato indicado. */
    public final void startBarcodeScan(int format) {
        // The format code is passed unchanged in "BarcodeFormat". The result comes back through
        // onActivityResult under request code 1001.
        Intent intent = new Intent(requireContext(), BarcodeActivity.class);
        intent.putExtra("AutoFocus", true);
        intent.putExtra("UseFlash", false);
        intent.putExtra("BarcodeFormat", format);
        intent.putExtra("BarcodeMessage", getString(R.string.mb_aponte_camera_barcode));
        intent.putExtra("GAScreenView", getString(R.string.mb_ga_scanner_de_ticket));
        intent.putExtra("FBScreenView", getString(R.string.mb_fb_sw_scanner_ticket));
        startActivityForResult(intent, 1001);
    }

    /** Chamado após o usuário escanear um código, com o resultado do scanner. */
    public abstract void onBarcodeResult(BarcodeResult scanResult);

    /** Utilitário usado por subclasses para exibir alerts de sucesso ou erro com um texto explicativo de uma sentença, com um único botão que apenas fecha o alerta. */
    public final void showAlert(String msg) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setTitle(R.string.mb_atencao);
        builder.applyStyle();
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.mb_ok, null);
        builder.show();
    }

}
