/*
 * Handles dialog button clicks for many unrelated screens with one listener class: the int kind
 * picks a switch branch, and target is cast to the type that branch expects. Kinds 0 through 27
 * each have a branch, and any other value goes to the default branch. Most branches close the
 * owning screen, either by finishing it with result code 401 or by closing the dialog and then
 * finishing. Other branches pass the click to static helpers, reload content, open the store
 * listing or rebuild a selection dialog.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import br.com.ralratro.easypromo.AutenticacaoActivity;
import br.com.ralratro.easypromo.BarcodeActivity;
import br.com.ralratro.easypromo.EdicaoActivity;
import br.com.ralratro.easypromo.EmailActivity;
import br.com.ralratro.easypromo.NotasActivity;
import br.com.ralratro.easypromo.PalpiteActivity;
import br.com.ralratro.easypromo.PromocaoActivity;
import br.com.ralratro.easypromo.TipoEnvioNotasActivity;
import br.com.ralratro.mobitsplaza.BeneficiosFidelidadeFragment;
import br.com.ralratro.mobitsplaza.EspetaculoActivity;
import br.com.ralratro.mobitsplaza.EventoActivity;
import br.com.ralratro.mobitsplaza.ExtratoNEPOSActivity;
import br.com.ralratro.mobitsplaza.FrameworkEstacionamentoFragmentActivity;
import br.com.ralratro.mobitsplaza.IntervencaoNEPOSActivity;
import br.com.ralratro.mobitsplaza.NavigationBaseActivity;
import br.com.ralratro.mobitsplaza.NoticiaActivity;
import br.com.ralratro.mobitsplaza.ParceirosActivity;
import br.com.ralratro.mobitsplaza.YoutubeVideoPlayer;
import br.com.ralratro.mobitsplaza.antecipado.IntegradorCadastroAntecipado;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.util.SelectionDialogFragment;
import app.util.SelectionOptions;

import bepromos.BePromosIntegrator;

import parking.ticket.CardExpiryDialogFragment;
import parking.ticket.CardSecurityCodeDialog;
import parking.ticket.ParkingTicketFragment;

import navegacao.ActivityNavigator;

/** Dispatches a dialog button click to the handler selected by {@code kind}. */
public final class DialogClickDispatcher implements DialogInterface.OnClickListener {

    /**
     * Selects the switch branch. Any value outside 0 to 27 reaches the default branch, so target
     * must then be a SelectionDialogFragment.
     */
    public final int kind;
    /**
     * The object the chosen branch acts on. Its runtime type must match the cast for kind, or the
     * click throws ClassCastException.
     */
    public final Object target;

    /**
     * Nothing is checked here, so a kind paired with the wrong target only fails when the button
     * is clicked. Both fields are final, so each instance is bound to one behaviour.
     */
    public DialogClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The which argument is only used by kinds 13 and 23 to 25, which pass it to their helpers.
     * Every other branch acts the same whichever button was pressed.
     */
    @Override public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // Kinds 0, 2, 3 and 7 share this pattern: the screen finishes with the fixed result
            // code 401 and an empty Intent, so the caller sees 401 with no extras.
            case 0: {
                Activity activity = (AutenticacaoActivity) target;
                activity.setResult(401, new Intent());
                activity.finish();
                break;
            }
            // Kinds 1, 8 and 12 dismiss the clicked dialog before finishing. They are the same
            // pattern applied to three different BarcodeActivity classes.
            case 1: {
                Activity activity = (BarcodeActivity) target;
                dialog.dismiss();
                activity.finish();
                break;
            }
            case 2: {
                Activity activity = (EdicaoActivity) target;
                activity.setResult(401, new Intent());
                activity.finish();
                break;
            }
            case 3: {
                Activity activity = (EmailActivity) target;
                activity.setResult(401, new Intent());
                activity.finish();
                break;
            }
            // Kinds 4 and 5 differ from the plain 401 case only by putting the activity's promocao
            // into the result Intent under the key "promocao", so the caller gets it back with the
            // result.
            case 4: {
                NotasActivity activity = (NotasActivity) target;
                Intent intent = new Intent();
                intent.putExtra("promocao", activity.promocao);
                activity.setResult(401, intent);
                activity.finish();
                break;
            }
            case 5: {
                PalpiteActivity activity = (PalpiteActivity) target;
                Intent intent = new Intent();
                intent.putExtra("promocao", activity.promocao);
                activity.setResult(401, intent);
                activity.finish();
                break;
            }
            // prepareExit runs before exit, and only after both does the branch ask the navigator
            // for an instance bound to this activity.
            case 6: {
                PromocaoActivity activity = (PromocaoActivity) target;
                activity.prepareExit();
                activity.exit();
                ActivityNavigator.getInstance(activity);
                break;
            }
            case 7: {
                Activity activity = (TipoEnvioNotasActivity) target;
                activity.setResult(401, new Intent());
                activity.finish();
                break;
            }
            case 8: {
                // The fully qualified name picks the parking framework's BarcodeActivity rather
                // than the imported one.
                Activity activity = (br.com.ralratro.mbframeworkestacionamento.BarcodeActivity) target;
                dialog.dismiss();
                activity.finish();
                break;
            }
            // Kinds 9 and 11 cancel the dialog held by the fragment itself, found through
            // getDialog(), not the dialog passed to this method.
            case 9:  ((CardSecurityCodeDialog)         target).getDialog().cancel();                           break;
            case 10: ((ParkingTicketFragment)          target).close(true);                                    break;
            case 11: ((CardExpiryDialogFragment)       target).getDialog().cancel();                           break;
            case 12: {
                Activity activity = (br.com.ralratro.mobitsplaza.BarcodeActivity) target;
                dialog.dismiss();
                activity.finish();
                break;
            }
            // Both dialog and which are passed on, so the helper can tell which button was
            // pressed.
            case 13: BeneficiosFidelidadeFragment.irParaInicioAoConfirmar((BeneficiosFidelidadeFragment) target, dialog, which); break;
            case 14: {
                Activity activity = (EspetaculoActivity) target;
                // cancel() rather than dismiss() also fires any OnCancelListener set on the
                // dialog. Kinds 14, 15, 19, 21 and 22 all close the dialog this way before
                // finishing.
                dialog.cancel();
                activity.finish();
                break;
            }
            case 15: {
                Activity activity = (EventoActivity) target;
                dialog.cancel();
                activity.finish();
                break;
            }
            case 16: {
                // The target is cast to ExtratoNEPOSActivity but used through its
                // NavigationBaseActivity type, and the activity is passed as its own argument.
                NavigationBaseActivity activity = (ExtratoNEPOSActivity) target;
                activity.clearSavedData(activity);
                break;
            }
            // Finishes the activity without touching the clicked dialog.
            case 17: ((FrameworkEstacionamentoFragmentActivity) target).finish();                              break;
            case 18: {
                IntervencaoNEPOSActivity activity = (IntervencaoNEPOSActivity) target;
                // The session is ended against the activityOrigem field, which holds this screen, like
                // the other clearSavedData calls here.
                activity.clearSavedData(activity.activityOrigem);
                break;
            }
            case 19: {
                Activity activity = (NoticiaActivity) target;
                dialog.cancel();
                activity.finish();
                break;
            }
            case 20: ((ParceirosActivity)              target).loadPartners();                            break;
            case 21: {
                Activity activity = (br.com.ralratro.mobitsplaza.PromocaoActivity) target;
                dialog.cancel();
                activity.finish();
                break;
            }
            case 22: {
                Activity activity = (YoutubeVideoPlayer) target;
                dialog.cancel();
                activity.finish();
                break;
            }
            // Kinds 23, 24 and 25 make the same call with false, so the helper gets identical
            // arguments for all three.
            case 23: IntegradorCadastroAntecipado.tratarCliqueDialogo((IntegradorCadastroAntecipado) target, false, dialog, which); break;
            case 24: IntegradorCadastroAntecipado.tratarCliqueDialogo((IntegradorCadastroAntecipado) target, false, dialog, which);             break;
            case 25: IntegradorCadastroAntecipado.tratarCliqueDialogo((IntegradorCadastroAntecipado) target, false, dialog, which);     break;
            case 26: {
                // Kind 26 reaches the activity through the integrator's activity field instead of
                // receiving it directly.
                NavigationBaseActivity activity = ((BePromosIntegrator) target).activity;
                activity.clearSavedData(activity);
                break;
            }
            case 27: {
                // Opens the app's store page for rating, if something can handle it
                Activity activity = (Activity) target;
                // The URL is the fixed resource string followed by the package name. For example,
                // a prefix "P" and package "a.b" give "Pa.b".
                String url = activity.getString(R.string.url_fixa_avaliacao_google_play) + activity.getPackageName();
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                // Starting the Intent only when resolveActivity finds a handler avoids
                // ActivityNotFoundException on devices with nothing able to view the URI.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
                break;
            }
            default: {
                // Rebuilds the selection dialog's content and reapplies its options
                SelectionDialogFragment fragment = (SelectionDialogFragment) target;
                // A new content view is built with false, and it replaces the old one only when
                // the fragment currently has a dialog. When getDialog() returns null, the view is
                // built but not attached.
                View view = fragment.createContentView(false);
                Dialog shown = fragment.getDialog();
                if (shown != null) {
                    shown.setContentView(view);
                }
                // Options are reapplied after the view swap, and a null options field skips this
                // step.
                SelectionOptions options = fragment.options;
                if (options != null) {
                    fragment.applyOptions(options);
                }
                break;
            }
        }
    }
}
