/*
 * Lists the partner integrations recorded in a ClienteFidelidade's JSON data, with each one's
 * authorization state, and reacts to revocation results. loadPartners clears the list, then adds a
 * cell for each partner identity block that has an accept or revoke timestamp. It shows an
 * empty-state panel when no cell is added. Authorized cells get a revoke button wired to
 * RevogacaoClickListener with that partner's revoke URL. The connection callbacks dismiss the
 * progress dialog, log an analytics event, and then either sync the returned customer and reload
 * the list or show a notice. onDestroy cancels any connection held in conexao.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.easypromo.componente.ButtonCustomFont;
import br.com.ralratro.easypromo.componente.TextViewCustomFont;

import analytics.AnalyticsTracker;
import conexoes.ConnectionListener;
import conexoes.ConnectionTask;
import conexoes.ExclusaoParceiroConnection;
import app.dialogs.DialogClickDispatcher;
import app.model.ClienteFidelidade;
import util.DateFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ParceirosActivity extends NavigationBaseActivity implements ConnectionListener {

    public static final int DEFAULT_POSITION = 0;
    /**
     * The container that receives partner cells. It is bound in onCreate before the first
     * loadPartners call, and each later call clears it first.
     */
    public LinearLayout listaParceiros;
    public ExclusaoParceiroConnection conexao;
    /**
     * Both callbacks call isShowing() on it without a null check, so it must be assigned before a
     * connection reports back.
     */
    public ProgressDialog progressDialog;

    /**
     * Casts the task to ExclusaoParceiroConnection, so this listener must only receive revocation
     * connections. It logs a failed revocation, then shows a non-cancelable alert with the error's
     * message.
     */
    @Override
    public final void conexaoRetornouComErro(ConnectionTask resultado) {

        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

        ExclusaoParceiroConnection revogaResult = (ExclusaoParceiroConnection) resultado;
        this.trackRevogacao(revogaResult, false);

        // An error codigo of exactly -401 is flagged as an expired session and passed to
        // ErroDialogListener along with this activity, so the OK handler gets that flag.
        boolean sessaoExpirada = resultado.erro.codigo == -401;

        // Exibe o alert de erro
        AlertDialog.Builder alertErro = new AlertDialog.Builder(this);
        alertErro.setTitle(R.string.actionbar_aviso);
        alertErro.setMessage(resultado.erro.getMessage());
        alertErro.setPositiveButton(R.string.ok, new ErroDialogListener(this, sessaoExpirada, 1));
        alertErro.setCancelable(false);
        alertErro.create().show();
    }

    /**
     * The task data must be a ClienteFidelidade. sincronizar runs on it before any reload happens
     * in the else branch below.
     */
    @Override
    public final void conexaoRetornouComSucesso(ConnectionTask resultado) {

        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

        // Rastreando resultado
        this.trackRevogacao((ExclusaoParceiroConnection) resultado, true);

        ClienteFidelidade cliente = (ClienteFidelidade) resultado.getData();
        cliente.sincronizar(this);

        // A 208 status shows the already-revoked notice instead of rebuilding the list.
        if (resultado.statusCode == 208) {
            AlertDialog.Builder alertAviso = new AlertDialog.Builder(this);
            alertAviso.setTitle(R.string.actionbar_aviso);
            alertAviso.setMessage(R.string.erro_ja_revogado);
            alertAviso.setPositiveButton(R.string.ok, new DialogClickDispatcher(20, this));
            alertAviso.setCancelable(false);
            alertAviso.create().show();
        } else {
            this.loadPartners();
        }
    }

    public final void loadPartners() {
        // Clearing first keeps repeated calls, such as the reload after a successful revocation,
        // from stacking duplicate cells.
        this.listaParceiros.removeAllViews();
        ClienteFidelidade recuperado = new ClienteFidelidade(this);
        JSONObject dadosRecuperados = recuperado.dados;
        // Despite its name, this becomes true when any partner cell is added, from any of the four
        // blocks.
        boolean exibiuAlgumNepos = false;

        // Com Nepos
        boolean existeCampoNepos = false;
        try {
            // A partner qualifies only when its identity object is present and at least one of
            // termo_aceito_em or termo_revogado_em is non-null. A JSONException, for example when
            // the value is not an object, leaves the flag false and skips that partner.
            if (!dadosRecuperados.isNull("identidade_nepos")) {
                JSONObject identidade = dadosRecuperados.getJSONObject("identidade_nepos");
                if (!identidade.isNull("termo_aceito_em") || !identidade.isNull("termo_revogado_em")) {
                    existeCampoNepos = true;
                }
            }
        } catch (JSONException ignored) {
        }

        if (existeCampoNepos) {
            // This block uses compiled string IDs and takes its dates from the ClienteFidelidade
            // getters. The other three look up their strings by name and parse their dates here.
            this.addPartner(R.string.nepos_nome, R.string.nepos_parceiro, R.string.nepos_dados, recuperado.getDataAceite(), recuperado.getDataRevogacao(), "/api/v1/nepos/revogar.json");
            exibiuAlgumNepos = true;
        }

        // Onyo WEB
        boolean existeCampoOnyoWeb = false;
        // getIdentifier returns 0 when this build has no string with that name. The block is then
        // skipped even if the JSON has data, since only the name and partner IDs are checked for
        // 0.
        int onyoWebNomeCodigo = this.getResources().getIdentifier("foodstop_nome", "string", this.getPackageName());
        int onyoWebParceiroCodigo = this.getResources().getIdentifier("foodstop_parceiro", "string", this.getPackageName());
        int onyoWebDadosCodigo = this.getResources().getIdentifier("foodstop_dados", "string", this.getPackageName());

        try {
            if (!dadosRecuperados.isNull("identidade_onyo_web")) {
                JSONObject identidade = dadosRecuperados.getJSONObject("identidade_onyo_web");
                if (!identidade.isNull("termo_aceito_em") || !identidade.isNull("termo_revogado_em")) {
                    existeCampoOnyoWeb = true;
                }
            }
        } catch (JSONException ignored) {
        }

        if (existeCampoOnyoWeb && onyoWebNomeCodigo != 0 && onyoWebParceiroCodigo != 0) {

            // Both dates start at the epoch, so a missing timestamp, or one that throws
            // ParseException, compares as the earliest possible time in addPartner.
            Date aceito = new Date(0);
            try {
                if (!dadosRecuperados.isNull("identidade_onyo_web")) {
                    JSONObject identidade = dadosRecuperados.getJSONObject("identidade_onyo_web");
                    if (!identidade.isNull("termo_aceito_em")) {
                        String dataStr = identidade.getString("termo_aceito_em");
                        aceito = DateFormatter.parse(dataStr);
                    }
                }
            } catch (JSONException | ParseException ignored) {
            }

            Date revogado = new Date(0);
            try {
                if (!dadosRecuperados.isNull("identidade_onyo_web")) {
                    JSONObject identidade = dadosRecuperados.getJSONObject("identidade_onyo_web");
                    if (!identidade.isNull("termo_revogado_em")) {
                        String dataStr = identidade.getString("termo_revogado_em");
                        revogado = DateFormatter.parse(dataStr);
                    }
                }
            } catch (JSONException | ParseException ignored) {
            }

            this.addPartner(onyoWebNomeCodigo, onyoWebParceiroCodigo, onyoWebDadosCodigo, aceito, revogado, "/api/v2/integracao/redirecionamento/onyo_web/revogar.json");

            exibiuAlgumNepos |= true;
        }

        // Scardlet
        boolean existeCampoScardlet = false;
        // Same lookup-by-name, qualify, parse and add sequence as the block above, applied to the
        // scardlet keys and revoke URL.
        int scardletNomeCodigo = this.getResources().getIdentifier("scardlet_nome", "string", this.getPackageName());
        int scardletParceiroCodigo = this.getResources().getIdentifier("scardlet_parceiro", "string", this.getPackageName());
        int scardletDadosCodigo = this.getResources().getIdentifier("scardlet_dados", "string", this.getPackageName());

        try {
            if (!dadosRecuperados.isNull("identidade_scardlet")) {
                JSONObject identidade = dadosRecuperados.getJSONObject("identidade_scardlet");
                if (!identidade.isNull("termo_aceito_em") || !identidade.isNull("termo_revogado_em")) {
                    existeCampoScardlet = true;
                }
            }
        } catch (JSONException ignored) {
        }

        if (existeCampoScardlet && scardletNomeCodigo != 0 && scardletParceiroCodigo != 0) {

            Date aceito = new Date(0);
            try {
                if (!dadosRecuperados.isNull("identidade_scardlet")) {
                    JSONObject identidade = dadosRecuperados.getJSONObject("identidade_scardlet");
                    if (!identidade.isNull("termo_aceito_em")) {
                        String dataStr = identidade.getString("termo_aceito_em");
                        aceito = DateFormatter.parse(dataStr);
                    }
                }
            } catch (JSONException | ParseException ignored) {
            }

            Date revogado = new Date(0);

            try {
                if (!dadosRecuperados.isNull("identidade_scardlet")) {
                    JSONObject identidade = dadosRecuperados.getJSONObject("identidade_scardlet");
                    if (!identidade.isNull("termo_revogado_em")) {
                        String dataStr = identidade.getString("termo_revogado_em");
                        revogado = DateFormatter.parse(dataStr);
                    }
                }
            } catch (JSONException | ParseException ignored) {
            }

            this.addPartner(scardletNomeCodigo, scardletParceiroCodigo, scardletDadosCodigo, aceito, revogado, "/api/v2/integracao/redirecionamento/scardlet/revogar.json");

            exibiuAlgumNepos |= true;
        }

        // Com Tagme
        boolean existeCampoTagme = false;
        // Same sequence again for the tagme keys and URL. Each qualifying block adds exactly one
        // cell, in this fixed order.
        int tagmeNomeCodigo = this.getResources().getIdentifier("tagme_nome", "string", this.getPackageName());
        int tagmeParceiroCodigo = this.getResources().getIdentifier("tagme_parceiro", "string", this.getPackageName());
        int tagmeDadosCodigo = this.getResources().getIdentifier("tagme_dados", "string", this.getPackageName());

        try {
            if (!dadosRecuperados.isNull("identidade_tagme")) {
                JSONObject identidade = dadosRecuperados.getJSONObject("identidade_tagme");
                if (!identidade.isNull("termo_aceito_em") || !identidade.isNull("termo_revogado_em")) {
                    existeCampoTagme = true;
                }
            }
        } catch (JSONException ignored) {
        }

        if (existeCampoTagme && tagmeNomeCodigo != 0 && tagmeParceiroCodigo != 0) {

            Date aceito = new Date(0);
            try {
                if (!dadosRecuperados.isNull("identidade_tagme")) {
                    JSONObject identidade = dadosRecuperados.getJSONObject("identidade_tagme");
                    if (!identidade.isNull("termo_aceito_em")) {
                        String dataStr = identidade.getString("termo_aceito_em");
                        aceito = DateFormatter.parse(dataStr);
                    }
                }
            } catch (JSONException | ParseException ignored) {
            }

            Date revogado = new Date(0);

            try {
                if (!dadosRecuperados.isNull("identidade_tagme")) {
                    JSONObject identidade = dadosRecuperados.getJSONObject("identidade_tagme");
                    if (!identidade.isNull("termo_revogado_em")) {
                        String dataStr = identidade.getString("termo_revogado_em");
                        revogado = DateFormatter.parse(dataStr);
                    }
                }
            } catch (JSONException | ParseException ignored) {
            }

            this.addPartner(tagmeNomeCodigo, tagmeParceiroCodigo, tagmeDadosCodigo, aceito, revogado, "/api/v2/integracao/redirecionamento/tagme/revogar.json");

            exibiuAlgumNepos |= true;
        }

        // The empty-state panel is only made visible here, when none of the four blocks added a
        // cell. Its text and icon are replaced with the partner-list variants.
        if (!exibiuAlgumNepos) {
            // Trata a lista vazia
            LinearLayout listaVazia = (LinearLayout) this.findViewById(R.id.lista_vazia_layout);
            listaVazia.setVisibility(View.VISIBLE);

            // Seta o texto personalizado da mensagem
            TextViewCustomFont listaVaziaTexto = listaVazia.findViewById(R.id.lista_vazia_texto);
            listaVaziaTexto.setText(R.string.lista_parceiro_lista_vazia);

            // Seta o ícone personalizado da mensagem
            ImageView listaVaziaImagem = listaVazia.findViewById(R.id.lista_vazia_img);

            listaVaziaImagem.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_sem_promocao));
        }
    }

    /**
     * Uses a strict after() comparison. With accept at 2000 ms and revoke at 1000 ms, the cell is
     * authorized and shows the accept date. Equal dates, such as both left at the epoch, count as
     * revoked and show the revoke date. SimpleDateFormat formats with the default locale and time
     * zone.
     */
    public final void addPartner(int partnerNameResId, int partnerResId,
                                 int partnerDescriptionResId, Date acceptDate,
                                 Date revokeDate, final String revokeUrl) {
        if (acceptDate.after(revokeDate)) {
            this.addPartnerCell(getString(partnerNameResId), getString(partnerResId),
                    (new SimpleDateFormat("dd/MM/yyyy")).format(acceptDate), getString(partnerDescriptionResId), revokeUrl, true);
        } else {
            this.addPartnerCell(getString(partnerNameResId), getString(partnerResId),
                    (new SimpleDateFormat("dd/MM/yyyy")).format(revokeDate), getString(partnerDescriptionResId), revokeUrl, false);
        }
    }

    /**
     * The cell is inflated without attaching, then added explicitly, so it takes the list's layout
     * params. The title gets parceiro and the subtitle gets nome. The date string fills either the
     * parceiro_autorizado_em or the parceiro_revogado_em template.
     */
    public final void addPartnerCell(final String nome, String parceiro, String authorizedDateString,
                                     String stringContent, final String urlRevocacao, boolean autorizado) {
        LayoutInflater inflater = this.getLayoutInflater();
        final View celula = inflater.inflate(R.layout.parceiros_celula, this.listaParceiros, false);
        this.listaParceiros.addView(celula);
        TextViewCustomFont parceiroTitulo = celula.findViewById(R.id.parceiro_titulo);
        parceiroTitulo.setText(parceiro);
        TextViewCustomFont parceiroSubtitulo = celula.findViewById(R.id.parceiro_subtitulo);
        parceiroSubtitulo.setText(nome);
        ImageView parceiroAutorizacaoImage = celula.findViewById(R.id.parceiro_autorizacao_image);
        TextView parceiroAutorizacao = celula.findViewById(R.id.parceiro_autorizacao);
        ButtonCustomFont parceiroRevogar = celula.findViewById(R.id.parceiro_revogar);

        if (autorizado) {
            parceiroAutorizacaoImage.setImageDrawable(ContextCompat.getDrawable(
                    this, R.drawable.ic_normal_authorized));
            parceiroAutorizacao.setText(getString(R.string.parceiro_autorizado_em, authorizedDateString));

            // Only authorized cells show the revoke button. Its listener captures this activity,
            // the partner text, the name and the revoke URL for the later request.
            parceiroRevogar.setVisibility(View.VISIBLE);
            parceiroRevogar.setOnClickListener(new RevogacaoClickListener(this, parceiro, nome, urlRevocacao));
        } else {
            parceiroAutorizacaoImage.setImageDrawable(ContextCompat.getDrawable(
                    this, R.drawable.ic_normal_not_authorized));
            parceiroAutorizacao.setText(getString(R.string.parceiro_revogado_em, authorizedDateString));

            parceiroRevogar.setVisibility(View.GONE);
        }

        TextViewCustomFont descricao = celula.findViewById(R.id.parceiro_dados_descricao);
        descricao.setText(stringContent);
    }

    /**
     * The parameter shadows the conexao field. The event's item type is that task's tipo,
     * truncated by truncateText, and sucesso chooses the yes or no analytics string.
     */
    public final void trackRevogacao(ExclusaoParceiroConnection conexao, boolean sucesso) {
        String servicoRevogado = conexao.tipo;

        Bundle eventData = new Bundle();
        eventData.putString("categoria", this.truncateText(this.getString(R.string.ga_parceiro)));
        eventData.putString("sucesso", this.getString(sucesso ? R.string.ga_sucesso_sim : R.string.ga_sucesso_nao));
        eventData.putString("item_tipo", this.truncateText(servicoRevogado));
        this.analytics.logEvent("excluir_item_concluido", eventData);

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before loadPartners, which looks up both parceiros_lista and
        // lista_vazia_layout in it.
        this.setContentView(R.layout.parceiros);

        this.listaParceiros = this.findViewById(R.id.parceiros_lista);

        this.loadPartners();
    }

    @Override
    public final void onDestroy() {
        // The pending connection is cancelled and the dialog dismissed before super.onDestroy, so
        // no callback should reach this destroyed activity.
        if (this.conexao != null) {
            this.conexao.cancelar();
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logs the screen view on every resume, not just on first creation.
        AnalyticsTracker.trackScreen(this, this.getString(R.string.ga_parceiros));
    }

}
