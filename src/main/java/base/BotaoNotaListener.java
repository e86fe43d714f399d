/*
 * Click handler of the receipt page; tipo 0 starts sending and any other value backs out. The
 * loading dialog is stored on the activity as dialogoCarregando and the task as tarefaNota, so
 * both stay reachable from the activity after the click returns.
 */
package base;

import android.app.ProgressDialog;
import android.view.View;

import app.backnav.GeofenceHelper;
import app.request.InvoiceTask;

import br.com.ralratro.mbleitornf.MBLExibirNotaActivity;

import dialogo.DialogHolder;

/**
 * Buttons of the receipt page screen. Kind 0 confirms the page shown: it is sent for processing
 * (InvoiceTask with the scanned url, the page on screen as the alternative url and the reader key
 * given to GeofenceHelper.startScanner) behind a loading dialog. Kind 1 goes back to choose another
 * way of sending: the flow listener is told and the screen closes.
 */
public final class BotaoNotaListener implements View.OnClickListener {

    public final MBLExibirNotaActivity activity;
    public final int tipo;

    public BotaoNotaListener(MBLExibirNotaActivity activity, int tipo) {
        this.activity = activity;
        this.tipo = tipo;
    }

    @Override
    public final void onClick(View view) {
        GeofenceHelper leitor = GeofenceHelper.getInstance(activity);
        if (tipo == 0) {
            // Indeterminate, with no title or message, and made non-cancelable so the user cannot
            // dismiss it while the task runs.
            ProgressDialog carregando = ProgressDialog.show(activity, null, null, true);
            carregando.setCancelable(false);
            activity.dialogoCarregando = new DialogHolder();
            activity.dialogoCarregando.conteudo = carregando;
            activity.tarefaNota = new InvoiceTask(activity, activity, activity.metadadosNota.url,
                    activity.webViewNota.getUrl(), null, (String) leitor.obj3);
            activity.tarefaNota.execute();
        } else {
            // Same back-out path as the scanner screen: no registered listener still closes the
            // screen.
            FluxoListener fluxoListener = (FluxoListener) leitor.obj2;
            if (fluxoListener != null) {
                fluxoListener.aoVoltar();
            }
            activity.finish();
        }
    }
}
