/*
 * Base for the parking screens that builds the shared error, warning and connection dialogs, the
 * toolbar with an up arrow, and the switch between list, empty-list and no-internet layouts. Each
 * dialog helper stores the dialog it shows in currentDialog, and onDestroy closes that dialog if
 * it is still showing before the activity is torn down. onCreate applies the app theme and window
 * animation for every subclass, and the view helpers look up ids in whatever layout the subclass
 * has set.
 */
package parking.ticket;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.backnav.AlertDialogBuilder;

import app.backnav.AlertDialog2;
import app.backnav.ParkingHostContext;
import app.dialogs.DialogClickListener;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public abstract class BaseActivity extends ParkingHostContext {

	/**
	 * Holds only the most recently shown dialog, because each show helper overwrites it, so
	 * onDestroy can close at most that one.
	 */
	public AlertDialog2 currentDialog;

	@Override
	public boolean onSupportNavigateUp() {
		// Up navigation just finishes the activity, and returning true tells the action bar the
		// event was handled.
		finish();
		return true;
	}

	/**
	 * The title comes from the caller, but the message is always the generic try-again string, and
	 * OK gets no listener.
	 */
	public final void showErrorDialog(Context context, int titleResId) {
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setTitleRes(titleResId);
		builder.setMessageRes(R.string.mb_erro_tente_novamente);
		builder.applyDefaults();
		builder.setOkButton(R.string.mb_ok, null);
		this.currentDialog = builder.show();
	}

	public final void showErrorMessageDialog(Context context, String msg) {
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setTitleRes(R.string.mb_erro);
		builder.setMessageText(msg);
		builder.applyDefaults();
		builder.setOkButton(R.string.mb_ok, null);
		this.currentDialog = builder.show();
	}

	/**
	 * A null or 0 id skips the list view and only hides the no-internet layout; showEmptyList
	 * relies on this when it passes null.
	 */
	public final void showListLayout(Integer listResId) {
		if (listResId != null && listResId != 0) {
			findViewById(listResId).setVisibility(View.VISIBLE);
		}
		View noInternetLayout = findViewById(R.id.sem_internet_layout);
		if (noInternetLayout != null) {
			noInternetLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike the other helpers, OK is wired to dcl, so the caller decides what happens after the
	 * connection error is acknowledged.
	 */
	public final void showConnectionErrorDialog(BaseActivity activity, DialogClickListener dcl) {
		AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		builder.setTitleRes(R.string.mb_erro);
		builder.setMessageRes(R.string.mb_erro_conexao_inesperado);
		builder.applyDefaults();
		builder.setOkButton(R.string.mb_ok, dcl);
		this.currentDialog = builder.show();
	}

	/**
	 * Needs a view with id toolbar in the current layout; if it is missing, only an error is
	 * logged, and no title or up arrow is set.
	 */
	public final void setupToolbar(int resId) {
		Toolbar toolbar = findViewById(R.id.toolbar);

		if (toolbar != null) {
			toolbar.setTitle(resId);
			this.setSupportActionBar(toolbar);
			this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} else {
			Log.e("BaseActivity", "Não foi possivel configurar a toolbar, pois ela está null");
		}
	}

	/**
	 * text is a string resource id, and the call is silently ignored when the layout has no
	 * empty-list text view.
	 */
	public final void setEmptyListText(int text) {
		TextView tv = this.findViewById(R.id.lista_vazia_texto);

		if (tv != null) {
			tv.setText(text);
		}
	}

	public final void showWarningDialog(Context context, String msg) {
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setTitleRes(R.string.mb_atencao);
		builder.setMessageText(msg);
		builder.applyDefaults();
		builder.setOkButton(R.string.mb_ok, null);
		this.currentDialog = builder.show();
	}

	/**
	 * Hides the no-internet layout first, then swaps the given list view for the empty-list
	 * layout, which must exist in the layout.
	 */
	public final void showEmptyList(Integer listResId) {
		showListLayout(null);

		if (listResId != null && listResId != 0) {
			findViewById(listResId).setVisibility(View.GONE);
		}

		findViewById(R.id.lista_vazia_layout).setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(R.style.MBAppTheme);

		// windowAnimations is written into the window's current attribute object, so the
		// transition style applies to this window.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.windowAnimations = R.style.MBAppTheme_MBTransition;
	}

	@Override
	public void onDestroy() {
		AlertDialog2 dialog = this.currentDialog;

		// The dialog is closed only if it is still showing, and this happens before
		// super.onDestroy so it does not outlive the activity window.
		if (dialog != null && dialog.isShowing()) {
			this.currentDialog.close();
		}

		super.onDestroy();
	}

}
