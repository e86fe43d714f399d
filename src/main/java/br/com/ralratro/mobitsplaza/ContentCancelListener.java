/*
 * Cancel listener shared by three content screens and a LoadingDialog. Kinds 0 to 2 cast the
 * target to EspetaculoActivity, FilmeActivity or NoticiaActivity and cancel and clear that
 * screen's request field, and any other kind cancels the target as a LoadingDialog. The kind and
 * target type given to the constructor must agree, as the casts are unchecked.
 */
package br.com.ralratro.mobitsplaza;

import android.content.DialogInterface;

import dialog.LoadingDialog;

public final class ContentCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    public ContentCancelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        switch (kind) {
            case 0: {
                EspetaculoActivity activity = (EspetaculoActivity) target;
                // The null check lets a repeated cancel pass quietly, because the first one sets
                // the field to null.
                if (activity.espetaculoRequest != null) {
                    activity.espetaculoRequest.cancel();
                    activity.espetaculoRequest = null;
                }
                break;
            }

            case 1: {
                FilmeActivity activity = (FilmeActivity) target;
                if (activity.requisicaoFilme != null) {
                    activity.requisicaoFilme.cancel();
                    activity.requisicaoFilme = null;
                }
                break;
            }

            case 2: {
                NoticiaActivity activity = (NoticiaActivity) target;
                if (activity.buscaNoticia != null) {
                    activity.buscaNoticia.cancel();
                    activity.buscaNoticia = null;
                }
                break;
            }

            default:
                ((LoadingDialog) target).cancel();
                break;
        }
    }
}
