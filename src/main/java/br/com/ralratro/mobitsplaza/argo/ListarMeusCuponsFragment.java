/*
 * Supplies the coupon list adapter: a CouponsAdapter built from getActivity() and the voucher
 * sections passed as video.
 */
package br.com.ralratro.mobitsplaza.argo;

import java.util.ArrayList;

import app.adapter.CouponsAdapter;
import app.shopping.menu.VoucherSection;

public class ListarMeusCuponsFragment extends br.com.ralratro.mobitsplaza.ListarMeusCuponsFragment
{

	@Override
	public CouponsAdapter getCuponsAdapter(ArrayList<VoucherSection> video)
	{
		return new CouponsAdapter(getActivity(), video);
	}

}
