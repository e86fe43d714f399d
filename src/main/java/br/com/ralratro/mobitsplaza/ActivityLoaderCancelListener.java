/*
 * One dialog cancel listener serves many screens: the constructor stores a kind number and the
 * screen object, and onCancel switches on kind to cast the target to the matching class. Most
 * kinds cancel that screen's in-flight request and set its field to null, while kinds 0 and 2
 * finish the screen instead. Any kind above 20 is handled as a ShoppingActivity. The kind and the
 * target passed together must match, because each cast is unchecked and a mismatch throws
 * ClassCastException.
 */
package br.com.ralratro.mobitsplaza;

import android.content.DialogInterface;

// Cancels the pending request of the screen whose loading dialog was cancelled.
public final class ActivityLoaderCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Selects the branch in onCancel; values 0 to 20 each name one screen class, and any other
     * value falls into the ShoppingActivity branch.
     */
    public final int kind;
    /**
     * The screen or fragment to act on; it must be an instance of the class the kind selects,
     * since onCancel casts it without checking.
     */
    public final Object target;

    public ActivityLoaderCancelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        switch (kind) {
            // Kinds 0 and 2 have no request field here; cancelling the dialog closes the screen
            // instead.
            case 0:
                ((EditarContaActivity) target).finish();
                break;

            case 1: {
                EventoActivity activity = (EventoActivity) target;
                // The null check makes a repeated cancel do nothing, because the first cancel
                // clears the field.
                if (activity.conexao != null) {
                    activity.conexao.cancel();
                    // Setting the field to null drops the cancelled request, so the screen no
                    // longer holds a reference to it.
                    activity.conexao = null;
                }
                break;
            }

            case 2:
                ((ExtratoFidelidadeActivity) target).finish();
                break;

            case 3: {
                ExtratoNEPOSActivity activity = (ExtratoNEPOSActivity) target;
                if (activity.tarefaExtratos != null) {
                    activity.tarefaExtratos.cancel();
                    activity.tarefaExtratos = null;
                }
                break;
            }

            case 4: {
                ListarCuponsActivity activity = (ListarCuponsActivity) target;
                if (activity.pendingRequest != null) {
                    activity.pendingRequest.cancel();
                    activity.pendingRequest = null;
                }
                break;
            }

            case 5: {
                ListarCuponsTipoActivity activity = (ListarCuponsTipoActivity) target;
                if (activity.cuponsRequest != null) {
                    activity.cuponsRequest.cancel();
                    activity.cuponsRequest = null;
                }
                break;
            }

            case 6: {
                ListarEspetaculosActivity activity = (ListarEspetaculosActivity) target;
                activity.espetaculosRequest.cancel();
                activity.espetaculosRequest = null;
                break;
            }

            case 7: {
                ListarEventosActivity activity = (ListarEventosActivity) target;
                if (activity.eventosRequest != null) {
                    activity.eventosRequest.cancel();
                    activity.eventosRequest = null;
                }
                break;
            }

            case 8: {
                ListarFavoritosActivity activity = (ListarFavoritosActivity) target;
                if (activity.requestTask != null) {
                    activity.requestTask.cancel();
                    activity.requestTask = null;
                }
                break;
            }

            case 9: {
                ListarFilmesActivity activity = (ListarFilmesActivity) target;
                if (activity.requestTask != null) {
                    activity.requestTask.cancel();
                    activity.requestTask = null;
                }
                break;
            }

            case 10: {
                ListarLojasActivity activity = (ListarLojasActivity) target;
                if (activity.requisicao != null) {
                    activity.requisicao.cancel();
                    activity.requisicao = null;
                }
                break;
            }

            case 11: {
                ListarLojasComTagActivity activity = (ListarLojasComTagActivity) target;
                if (activity.requisicaoTag != null) {
                    activity.requisicaoTag.cancel();
                    activity.requisicaoTag = null;
                }
                break;
            }

            case 12: {
                ListarMeusCuponsActivity activity = (ListarMeusCuponsActivity) target;
                if (activity.requisicaoCupons != null) {
                    activity.requisicaoCupons.cancel();
                    activity.requisicaoCupons = null;
                }
                break;
            }

            case 13: {
                ListarNotasActivity activity = (ListarNotasActivity) target;
                if (activity.notasTask != null) {
                    activity.notasTask.cancel();
                    activity.notasTask = null;
                }
                break;
            }

            case 14: {
                ListarNoticiasActivity activity = (ListarNoticiasActivity) target;
                if (activity.noticiasTask != null) {
                    activity.noticiasTask.cancel();
                    activity.noticiasTask = null;
                }
                break;
            }

            case 15: {
                ListarOfertasActivity activity = (ListarOfertasActivity) target;
                if (activity.ofertasTask != null) {
                    activity.ofertasTask.cancel();
                    activity.ofertasTask = null;
                }
                break;
            }

            case 16: {
                ListarPromocoesActivity activity = (ListarPromocoesActivity) target;
                if (activity.requisicao != null) {
                    activity.requisicao.cancel();
                    activity.requisicao = null;
                }
                break;
            }

            case 17: {
                ListarServicosDoShoppingActivity activity = (ListarServicosDoShoppingActivity) target;
                if (activity.requisicao != null) {
                    activity.requisicao.cancel();
                    activity.requisicao = null;
                }
                break;
            }

            case 18: {
                LojaActivity activity = (LojaActivity) target;
                if (activity.carregaCuponsTask != null) {
                    activity.carregaCuponsTask.cancel();
                    activity.carregaCuponsTask = null;
                }
                break;
            }

            case 19: {
                // Kind 19 targets a fragment rather than an activity, with the same
                // cancel-then-clear steps.
                LojaFragment fragment = (LojaFragment) target;
                if (fragment.conexao != null) {
                    fragment.conexao.cancel();
                    fragment.conexao = null;
                }
                break;
            }

            case 20: {
                PromocaoActivity activity = (PromocaoActivity) target;
                if (activity.conexaoRequest != null) {
                    activity.conexaoRequest.cancel();
                    activity.conexaoRequest = null;
                }
                break;
            }

            // The default branch covers kind 21 and any unexpected number alike, casting the
            // target to ShoppingActivity.
            default: {
                ShoppingActivity activity = (ShoppingActivity) target;
                if (activity.connectionTask != null) {
                    activity.connectionTask.cancel();
                    activity.connectionTask = null;
                }
                break;
            }
        }
    }
}
