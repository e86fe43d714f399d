/*
 * Hosts the parking payment flow. onCreate reads an issued coupon from the Intent and asks the
 * shared PaymentHandler whether the flow can run. When requiresConfirmation is false it shows an
 * error dialog. Otherwise it starts the payment into this activity's fragment manager, but only on
 * a fresh launch. The coupon also decides the navigation style, and pressing Up hides the soft
 * keyboard.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.backnav.AlertDialogBuilder;
import app.framework.PaymentHandler;
import app.model.Cupom2;
import app.dialogs.DialogClickDispatcher;

public class FrameworkEstacionamentoFragmentActivity extends NavigationBaseActivity
{
	public final static int CODIGO_PADRAO = 0;

	public Cupom2 cupomEmitido;

	@Override
	public final int getNavigationType ()
	{
		// A null coupon, meaning the extra was missing, leaves the navigation type to the base
		// class.
		if (cupomEmitido != null)
			return getResources ().getInteger (R.integer.config_sem_menu_com_up);
		else
			return super.getNavigationType ();
	}

	@Override
	public final void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);

		cupomEmitido = getIntent ().getParcelableExtra ("CupomEmitido");
		PaymentHandler paymentHandler = PaymentHandler.getInstance (this);

		setContentView (R.layout.framework_estacionamento);

		// A pending Pix payment only changes the menu title; the flow below runs the same way.
		if (getIntent ().getBooleanExtra ("PagamentoPixPendente", false))
			setMenuTitle (getString (R.string.actionbar_pagamento_pix));

		if (!paymentHandler.requiresConfirmation ())
		{
			AlertDialogBuilder builderAlertaInvalido = new AlertDialogBuilder (this);
			builderAlertaInvalido.setTitle (R.string.erro);
			builderAlertaInvalido.setMessage (R.string.erro_abrir_framework_descricao);
			builderAlertaInvalido.setNeutralButton (R.string.ok, new DialogClickDispatcher (17,
				this));
			builderAlertaInvalido.show ();
		}
		else if (savedInstanceState == null)
		{
			paymentHandler.onPaymentStarted (this, cupomEmitido, getSupportFragmentManager ());
		}
	}

	@Override
	public final boolean onOptionsItemSelected (MenuItem item)
	{
		// The keyboard is closed using the fragment container's window token, and the event still
		// reaches the base class afterwards.
		if (item.getItemId () == android.R.id.home)
		{
			((InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow (
				findViewById (
					R.id.framework_estacionamento_fragment_container)
					.getWindowToken (),
				0);
		}
		return super.onOptionsItemSelected (item);
	}

	@Override
	public final void onResume ()
	{
		super.onResume ();
		// The options menu is rebuilt every time the screen returns to the foreground.
		invalidateOptionsMenu ();
	}
}
