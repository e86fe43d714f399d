/*
 * Reads the emitted coupon from its arguments and builds a centered vertical layout in code: the
 * name, the QR image, a progress bar and, for coupons with a WPS discount id, a parking button.
 * The QR image is requested from a server path built from the coupon id, with MultiPurposeCallback
 * mode 1 as Picasso's callback. abrirEstacionamento requires the host to be a CupomActivity, and
 * passes it and the coupon to PaymentHandler's startCouponPayment.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import app.framework.PaymentHandler;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import app.model.Cupom2;

/**
 * An emitted coupon: its name, its QR code (loaded from the server; the progress bar shows until it
 * arrives) and, when the coupon carries a parking discount, the button that pays the parking with it.
 */
public class CupomFragment extends Fragment {

    public Cupom2 cupomEmitido;
    public ImageView qrCodeCupom;
    public ProgressBar progressBarQrcode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments or no parcel, cupomEmitido stays null, and the screen gets an empty
        // name, no button and no image request.
        cupomEmitido = getArguments() != null ? (Cupom2) getArguments().getParcelable("cupomEmitido") : null;
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView nome = new TextView(requireContext());
        // A coupon without its inner cupom keeps the name empty but still loads its QR code.
        if (cupomEmitido != null && cupomEmitido.cupom != null) {
            nome.setText(cupomEmitido.cupom.nome);
        }
        layout.addView(nome);
        qrCodeCupom = new ImageView(requireContext());
        layout.addView(qrCodeCupom);
        progressBarQrcode = new ProgressBar(requireContext());
        layout.addView(progressBarQrcode);
        // only a coupon that carries a parking discount pays the parking
        if (cupomEmitido != null && cupomEmitido.promocao != null && !cupomEmitido.promocao.idDescontoWps.isEmpty()) {
            Button estacionamento = new Button(requireContext());
            estacionamento.setText(R.string.mb_actionbar_estacionamento);
            estacionamento.setOnClickListener(new app.dialogs.ClickDispatcher(5, this));
            layout.addView(estacionamento);
        }
        if (cupomEmitido != null) {
            // Example: a coupon with id 42 requests the base URL followed by
            // /api/v1/cupons_emitidos/42/qrcode.
            Picasso.get().load(RalratroPlazaApplication.getBaseUrl() + "/api/v1/cupons_emitidos/" + cupomEmitido.id + "/qrcode")
                    .into(qrCodeCupom, new MultiPurposeCallback(1, this));
        }
        return layout;
    }

    /** Pays the parking with this coupon. */
    public void abrirEstacionamento(View view) {
        // This cast fails if the fragment is hosted by any activity other than CupomActivity.
        CupomActivity activity = (CupomActivity) requireActivity();
        PaymentHandler.getInstance(activity).startCouponPayment(activity, cupomEmitido);
    }
}
