/*
 * RequestListener for the garage block request; on success it passes a boolean to
 * MBFrameworkEstacionamento.bloqueiaGaragem.
 */
package parking.api;

import android.content.Context;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;

/**
 * Answer of the garage block check started by every MBFrameworkEstacionamento entry point: the
 * flag is stored for the current garage. A failed check leaves the stored flag as it was.
 */
public final class BloqueioGaragemListener implements RequestListener {

    public final MBFrameworkEstacionamento framework;
    public final Context context;

    public BloqueioGaragemListener(MBFrameworkEstacionamento framework, Context context) {
        this.framework = framework;
        this.context = context;
    }

    @Override
    public final void onSuccess(ConsultaResponse request) {
        // Only a dados equal to Boolean.TRUE blocks; null, false or a value of any other type all
        // give false.
        framework.bloqueiaGaragem(Boolean.TRUE.equals(request.dados));
    }

    @Override
    public final void onError(ConsultaResponse request) {
    }
}
