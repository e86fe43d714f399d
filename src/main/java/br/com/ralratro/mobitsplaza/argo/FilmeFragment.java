/*
 * Fills a movie detail screen from the inherited filme: trailer thumbnail, text fields with an
 * "indisponivel" fallback, rating badge, per-room showtimes and ticket button. Showtimes arrive as
 * a JSON array string. getListaHorariosPorSala turns it into AtributoParticipacao objects, and
 * adicionarHorariosPorSala inflates one block per room with its time grid, optional comments and
 * uppercased type tags. preencherTelaComFilme is the entry point; it calls the private helpers and
 * the inherited preencherPaisDoFilme in order and returns the same rootView.
 */
package br.com.ralratro.mobitsplaza.argo;

import com.squareup.picasso.Picasso;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.backnav.ActionClickListener;
import app.store.StoreHandler;

import cinema.AtributoParticipacao;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import com.google.android.flexbox.FlexboxLayout;


import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FilmeFragment extends br.com.ralratro.mobitsplaza.FilmeFragment
{

    /**
     * Inflating with a null parent means the template root's layout_ attributes are not applied;
     * the container that later receives this view supplies default params on addView.
     */
    private View adicionarHorariosPorSala(AtributoParticipacao atributoParticipacao)
    {
        // Inflate the Horarios View with the given data
        View formatoHorarioSalaTemplate = LayoutInflater.from(getActivity()).inflate(R.layout.filme_horario, null);
        // Get individual views to manipulate
        TextView sala = formatoHorarioSalaTemplate.findViewById(R.id.sala);
        GridLayout horarios = formatoHorarioSalaTemplate.findViewById(R.id.horarios);
        TextView comentarios = formatoHorarioSalaTemplate.findViewById(R.id.comentarios);
        FlexboxLayout tipos = formatoHorarioSalaTemplate.findViewById(R.id.tipos);
        // Set the sala name
        sala.setText(atributoParticipacao.sala);
        // Display comentarios (if there is any)
        if (TextUtils.isEmpty(atributoParticipacao.comentarios))
            comentarios.setVisibility(View.GONE);
        else
        {
            comentarios.setVisibility(View.VISIBLE);
            comentarios.setText(atributoParticipacao.comentarios);
        }
        // Iterate through the horarios and add (inflate) the layouts for each horario
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // idx is 1-based so idx % 4 == 0 lands on items 4, 8, and so on. For example, with 6 times
        // the dividers on items 4 and 6 are hidden, and items 1 to 3 and 5 keep theirs.
        int idx = 1;
        // The unchecked cast means every element of horarios must be a String, or iteration throws
        // ClassCastException.
        for (String horario : (List<String>)atributoParticipacao.horarios)
        {
            // Inflate a horario item layout to be added to the GridLayout
            View horario_item = inflater.inflate(R.layout.horario_item, null);
            ((TextView)horario_item.findViewById(R.id.item_horario)).setText(horario);
            // Hide the divider on every 4th item and on the last item
            if (idx % 4 == 0 || idx == atributoParticipacao.horarios.size())
                ((LinearLayout)horario_item.findViewById(R.id.divisoria_horario)).setVisibility(View.GONE);
            // Add the horario item layout to the grid
            horarios.addView(horario_item);
            idx++;
        }
        // Iterate through the tipos and add (inflate) the layouts for each tipo
        for (String tipo : (List<String>)atributoParticipacao.tipos)
        {
            // Inflate a copy of the tipo layout to be added to the FlexboxLayout
            View item_tipo = inflater.inflate(R.layout.tipo_filme, null);
            ((TextView)item_tipo.findViewById(R.id.tipo)).setText(tratarTextoTipo(tipo));
            // Add the copy of the tipo layout to the Flexbox
            tipos.addView(item_tipo);
        }
        return formatoHorarioSalaTemplate;
    }

    /**
     * Parses the showtimes JSON into one AtributoParticipacao per array element. It returns null
     * for null input or for any JSONException.
     */
    private List<AtributoParticipacao> getListaHorariosPorSala(String sJSONHorariosPorSala)
    {
        try
        {
            // Returning null here makes the caller hide the whole showtimes section.
            if (sJSONHorariosPorSala != null)
            {
                JSONArray horariosPorSala = new JSONArray(sJSONHorariosPorSala);
                List<AtributoParticipacao> horariosPorSalaList = new ArrayList<>();

                // If any element is not a JSON object, getJSONObject throws, the partially built
                // list is discarded and null is returned. An empty array "[]" yields an empty list
                // instead of null, so the section stays visible with no rooms.
                for (int i = 0; i < horariosPorSala.length(); i++)
                    horariosPorSalaList.add(new AtributoParticipacao(horariosPorSala.getJSONObject(i)));
                return horariosPorSalaList;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Picks the rating badge drawable from filme.classificacao. A null rating hides the badge.
     */
    private void preencherClassificacaoFilme(View rootView)
    {

        if (filme.classificacao != null)
        {
            ImageView classificacao = (ImageView)rootView.findViewById(R.id.filme_classificacao);
            // Only the values 10, 12, 14, 16, 18 and 0 set a background. Any other value leaves
            // the badge visible with its layout default.
            if (filme.classificacao == 10)
                classificacao.setBackground(ContextCompat.getDrawable(requireContext(), 2131231282));
            else if (filme.classificacao == 12)
                classificacao.setBackground(ContextCompat.getDrawable(requireContext(), 2131231283));
            else if (filme.classificacao == 14)
                classificacao.setBackground(ContextCompat.getDrawable(requireContext(), 2131231284));
            else if (filme.classificacao == 16)
                classificacao.setBackground(ContextCompat.getDrawable(requireContext(), 2131231285));
            else if (filme.classificacao == 18)
                classificacao.setBackground(ContextCompat.getDrawable(requireContext(), 2131231286));
            else if (filme.classificacao == 0)
                classificacao.setBackground(ContextCompat.getDrawable(requireContext(), 2131231287));
        }
        else
        {
            rootView.findViewById(R.id.filme_classificacao).setVisibility(View.GONE);
        }
    }

    /**
     * Uppercases with the default locale; "3d" becomes "3D".
     */
    private String tratarTextoTipo(String src)
    {
        return src.toUpperCase();
    }

    @Override
    public View preencherTelaComFilme(View rootView)
    {
        // Load movie trailer thumb
        ImageView thumbTrailer = (ImageView)rootView.findViewById(R.id.imagem_principal_trailer_filme);
        GradientDrawable colorDrawable = new GradientDrawable();
        colorDrawable.setColor(Color.BLACK);
        if (!TextUtils.isEmpty(this.filme.idTrailer))
        {
            // The thumbnail URL is built from the trailer id on YouTube's image host; the id is
            // inserted as is, with no escaping.
            String sThumb = "https://img.youtube.com/vi/".concat(this.filme.idTrailer).concat("/sddefault.jpg");
            Picasso.get().load(sThumb).into(thumbTrailer, new StoreHandler(this, thumbTrailer, 9));
        }
        else
        {
            // With no trailer id the thumbnail is hidden and nothing is loaded.
            thumbTrailer.setVisibility(View.GONE);
        }

        // Name, synopsis, cast and direction fall back to the "indisponivel" string when empty,
        // but genre is hidden instead.
        if (!TextUtils.isEmpty(this.filme.nome))
            ((TextView)rootView.findViewById(R.id.filme_nome)).setText(this.filme.nome);
        else
            ((TextView)rootView.findViewById(R.id.filme_nome)).setText(R.string.indisponivel);

        TextView generoDuracao = (TextView)rootView.findViewById(R.id.filme_duracao_genero);
        if (!TextUtils.isEmpty(this.filme.genero))
        {
            generoDuracao.setVisibility(View.VISIBLE);
            generoDuracao.setText(filme.genero);
        }
        else
        {
            generoDuracao.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(this.filme.sinopse))
            ((TextView)rootView.findViewById(R.id.filme_sinopse)).setText(this.filme.sinopse);
        else
            ((TextView)rootView.findViewById(R.id.filme_sinopse)).setText(R.string.indisponivel);

        if (!TextUtils.isEmpty(this.filme.elenco))
            ((TextView)rootView.findViewById(R.id.filme_elenco)).setText(this.filme.elenco);
        else
            ((TextView)rootView.findViewById(R.id.filme_elenco)).setText(R.string.indisponivel);

        if (!TextUtils.isEmpty(this.filme.direcao))
            ((TextView)rootView.findViewById(R.id.filme_direcao)).setText(this.filme.direcao);
        else
            ((TextView)rootView.findViewById(R.id.filme_direcao)).setText(R.string.indisponivel);

        // The inherited country filler runs first, then the rating badge.
        preencherPaisDoFilme(rootView);
        preencherClassificacaoFilme(rootView);

        // Preenche os campos dos horarios do filme
        LinearLayout horariosLayout = (LinearLayout)rootView.findViewById(R.id.horariosPorSala);
        // A null list (missing or malformed JSON) hides filme_horario_layout; otherwise one block
        // per room is appended in array order.
        List<AtributoParticipacao> horariosPorSalaList = getListaHorariosPorSala(this.filme.horariosPorSala);
        if (horariosPorSalaList != null)
        {
            for (AtributoParticipacao atributoParticipacao : horariosPorSalaList)
            {
                // Add the item (sala+horarios) to the container of horarios (horariosLayout)
                horariosLayout.addView(adicionarHorariosPorSala(atributoParticipacao));
            }
        }
        else
        {
            ((LinearLayout)rootView.findViewById(R.id.filme_horario_layout)).setVisibility(View.GONE);
        }

        // The ticket button depends only on the url_ingresso_ponto_com resource, not on movie
        // data; an empty resource hides it.
        Button btnComprarIngresso = (Button)rootView.findViewById(R.id.filme_bt_ingresso);
        String urlIngresso = getString(R.string.url_ingresso_ponto_com);
        if (!TextUtils.isEmpty(urlIngresso))
        {
            btnComprarIngresso.setVisibility(View.VISIBLE);
            // Clicks go through ActionClickListener with code 13 and this fragment.
            btnComprarIngresso.setOnClickListener(new ActionClickListener(13, this));
        }
        else
        {
            btnComprarIngresso.setVisibility(View.GONE);
        }
        // A duration of 0 counts as unknown. For example, 120 is passed as the string "120" into
        // the duracao_min template.
        if (this.filme.duracao != 0)
        {
            ((TextView)rootView.findViewById(R.id.filme_duracao)).setText(getString(R.string.duracao_min, String.valueOf(this.filme.duracao)));
        }
        else
        {
            ((TextView)rootView.findViewById(R.id.filme_duracao)).setText(R.string.indisponivel);
        }
        return rootView;
    }

}
