/*
 * Renders the mall details from the list that ShoppingActivity passes under the "shopping"
 * argument. onCreateView inflates the layout, reads the list and has preencherViewShopping fill it
 * from the first entry. Each text field is shown only when its value is non-null and non-empty,
 * and images load asynchronously from paths appended to the application base URL. Filling the
 * address, phone, email or website sets dadosOpcionaisAdicionados, which decides at the end
 * whether the data block and the divider line become visible.
 */
package br.com.ralratro.mobitsplaza;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import compat.DrawableCache;

import imaging.ImageLoader;

import app.model.ShopDetail;

import ui.ViewLoader;

import java.util.ArrayList;

public class ShoppingFragment extends RalratroPlazaFragment  {
  
	/**
	 * Becomes true once the address, phone, email or website is filled; the name, description and
	 * hours do not affect it, and nothing in this class sets it back to false.
	 */
	protected boolean dadosOpcionaisAdicionados = false;

    private ArrayList<ShopDetail> listaShopping;
    
    /**
     * Returns the first entry, or null when the list is missing or empty.
     */
    public ShopDetail getShopping(){
    	if (listaShopping != null && listaShopping.size() >0){
		return listaShopping.get(0);
    	}
    	return null;
    	
    }    
    /**
     * Returns the second entry when the list holds more than one element, otherwise null.
     */
    public ShopDetail getShoppingAdicional(){
    	if (listaShopping.size() >1){
    		return listaShopping.get(1);
        }
    	return null;
    }
    
    public boolean getdadosOpcionaisAdicionados(){
    	return dadosOpcionaisAdicionados;
    }            
   
	/*
     * preenchimento da view 
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shopping_frag, container, false);
		if(getArguments() != null)
	        listaShopping = getArguments().getParcelableArrayList("shopping");

    	// Without a list the method returns no view at all, so the fragment's container stays
    	// empty.
    	if(listaShopping != null)
    		return preencherViewShopping(view);
    	
    	return null;
    }

    public View preencherViewShopping(View view) {
    	ImageView foto = (ImageView) view.findViewById(R.id.foto_shopping);
    	ImageView imgLogo = (ImageView) view.findViewById(R.id.logo_shopping);
        TextView descricao = (TextView) view.findViewById(R.id.descricao_shopping);
        TextView endereco = (TextView) view.findViewById(R.id.endereco_shopping);
        TextView horario = (TextView) view.findViewById(R.id.horario_shopping);
        Button site = (Button) view.findViewById(R.id.site_shopping);
        TextView titulo = (TextView) view.findViewById(R.id.titulo_shopping);
        Button telefone = (Button) view.findViewById(R.id.telefone_shopping);        
        Button email = (Button) view.findViewById(R.id.email_shopping);
        ProgressBar progress = (ProgressBar) view.findViewById(R.id.progressbar_img_shopping);
        RelativeLayout layoutImgPrincipal = (RelativeLayout)view.findViewById(R.id.layout_img_shopping);
        LinearLayout layoutDados = (LinearLayout)view.findViewById(R.id.layout_shopping_frag_dados);
        LinearLayout layoutDivisoria = (LinearLayout)view.findViewById(R.id.layout_linha_divisoria);
        LinearLayout layoutEmail = (LinearLayout)view.findViewById(R.id.layout_email_shopping);
        LinearLayout layoutSite = (LinearLayout)view.findViewById(R.id.layout_site_shopping);
        LinearLayout layoutTitulo = (LinearLayout)view.findViewById(R.id.layout_titulo_shopping);
        LinearLayout layoutTelefone = (LinearLayout)view.findViewById(R.id.layout_telefone_shopping);
        LinearLayout layoutEndereco = (LinearLayout)view.findViewById(R.id.layout_endereco_shopping);
        ShopDetail shopping = getShopping();
        
        // A missing entry is treated like a missing photo: the image block is hidden before the
        // early return below.
        String urlFotoDestaque = shopping != null ? shopping.smartphoneImage : null;
        
        //trata a foto/img da shopping
		if (urlFotoDestaque != null && !urlFotoDestaque.isEmpty()) {
			foto.setBackgroundColor(DrawableCache.getColor(requireActivity(), R.color.fundo_imagem));
			
			// The stored path is appended directly to the base URL, with no separator added
			// between the two.
			Uri uriFotoDestaque = Uri.parse(RalratroPlazaApplication.getBaseUrl() + urlFotoDestaque);
			ImageLoader.getInstance().load(uriFotoDestaque).into(foto, new ViewLoader(this, progress, foto, 23));
		} else {
			layoutImgPrincipal.setVisibility(View.GONE);
		}
		
        // With no entry the inflated layout is returned with only the photo block handled; every
        // other field keeps its layout default.
        if (shopping == null) {
        	return view;
        }
        String urlImgLogo = shopping.logo;
        if (urlImgLogo != null && ! urlImgLogo.isEmpty()){
			Uri uriLogo = Uri.parse(RalratroPlazaApplication.getBaseUrl() + urlImgLogo);
			// Unlike the photo, the logo load is given no progress bar.
			ImageLoader.getInstance().load(uriLogo).into(imgLogo, new ActivityTaskHandler(this, 4, imgLogo));
        }
		else{
			imgLogo.setVisibility(View.GONE);
		}
		//trata descrição da shopping
		String corpoDescricao = shopping.description;
		// A null or empty description hides the field; only non-empty text makes it visible.
		if (corpoDescricao != null) {
			if (! corpoDescricao.isEmpty()) {
				descricao.setText(shopping.description);
				descricao.setVisibility(View.VISIBLE);
			}
			else {
				descricao.setVisibility(View.GONE);
			}
		}
		else {
			descricao.setVisibility(View.GONE);
		}
		
		//trata endereço da shopping
		String textoEndereco = shopping.address;
		if (textoEndereco != null && ! textoEndereco.isEmpty()) {
			endereco.setText(shopping.address);
			// The value is also stored as the view's tag, because the activity's click handlers
			// take their target from v.getTag(). Phone, email and site below follow the same
			// pattern.
			endereco.setTag(shopping.address);
			layoutEndereco.setVisibility(View.VISIBLE);
			dadosOpcionaisAdicionados = true;
		} else {
			layoutEndereco.setVisibility(View.GONE);
		}
		
		
		String textoTelefone = shopping.phone;
		if (textoTelefone != null && ! textoTelefone.isEmpty()) {
			telefone.setText(shopping.phone);
			telefone.setTag(shopping.phone);
			layoutTelefone.setVisibility(View.VISIBLE);
			dadosOpcionaisAdicionados = true;
		} else {
			layoutTelefone.setVisibility(View.GONE);
		}	

		
		String tituloShopping = shopping.name;
		if (tituloShopping != null && ! tituloShopping.isEmpty()) {
			titulo.setText(shopping.name);
			layoutTitulo.setVisibility(View.VISIBLE);
		} else {
			layoutTitulo.setVisibility(View.GONE);
		}
	
		
		//trata email da shopping
		String textoEmail = shopping.email;
		if (textoEmail != null && ! textoEmail.isEmpty()) {
			email.setText(shopping.email);
			email.setTag(shopping.email);
			layoutEmail.setVisibility(View.VISIBLE);
			dadosOpcionaisAdicionados = true;
		} else {
			// Caso não haja conteudo e se o email não está visivel, esconde seu layout
			if(email.getText() == null || email.getText().length() == 0){
				// Reached only when the button's existing text is empty, so text preset in the
				// layout keeps the row visible.
				layoutEmail.setVisibility(View.GONE);
			}
		}
		//trata site da shopping
		String textoSite = shopping.website;
		if (textoSite != null && ! textoSite.isEmpty()) {
			site.setText(shopping.website);
			site.setTag(shopping.website);
			layoutSite.setVisibility(View.VISIBLE);
			dadosOpcionaisAdicionados = true;
		} else {
			// Caso não haja conteudo e se o site não está visivel, esconde seu layout
			if(site.getText() == null || site.getText().length() == 0){
				layoutSite.setVisibility(View.GONE);
			}			
		}
		//trata horario da shopping		
		String textoHorario = shopping.hours;
		if (textoHorario != null && ! textoHorario.isEmpty()) {
			// The font is an asset path read from resources; an empty resource keeps the default
			// typeface instead of loading an asset.
			String fontShopping = getString(R.string.fonte_shopping_descricao);
			if(!fontShopping.isEmpty())	{
				Typeface typeFace = Typeface.createFromAsset(requireActivity().getAssets(), fontShopping);
				horario.setTypeface(typeFace);
				}
			// The bitwise OR keeps every existing paint flag and adds one more.
			horario.setPaintFlags(horario.getPaintFlags() | 0x80);
			// Hours are stored as HTML and rendered in compact mode, which separates block
			// elements with single line breaks.
			horario.setText(Html.fromHtml(shopping.hours, Html.FROM_HTML_MODE_COMPACT));		
			horario.setVisibility(View.VISIBLE);
		} else {
			// Caso não haja conteudo e se o horario não está visivel, esconde seu layout
			if(horario.getText() == null || horario.getText().length() == 0){
				horario.setVisibility(View.GONE);
			}
		}
		//trata se mostra ou não a linha separadora
		if(dadosOpcionaisAdicionados && layoutDados != null && layoutDivisoria != null){
			layoutDados.setVisibility(View.VISIBLE);
			layoutDivisoria.setVisibility(View.VISIBLE);
		}

		return view;
    }
}
