/*
 * One class serves many alerts: kind picks the behavior, and target is cast to what that kind
 * needs, a LojaActivity for kind 12 and a Fragment or Activity for every kind that falls to
 * default.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

/**
 * Buttons of the screens' alert dialogs. Kinds 2, 4, 5, 7, 8, 9, 10, 11, 13, 15, 17 and 19 are the OK
 * of the "session expired" alert: the caller has already ended the session, so the button closes
 * the screen (for a fragment, its host). Kinds 3, 14 and 16 are the OK of a page-load error and
 * also close the screen. Kind 0 only dismisses the alert. Kind 12 is the store invite list: the
 * chosen item shares the invite text.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
	public final int kind;
	public final Object target;

	public DialogClickListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (this.kind) {
			case 0:
				dialog.dismiss();
				break;
			case 12: {
				LojaActivity activity = (LojaActivity) this.target;
				String[] opcoes = activity.getResources().getStringArray(R.array.escolher_convite);
				// which is the tapped item's index into escolher_convite; the shared text names
				// the current store.
				activity.navigationHelper.shareText(opcoes[which],
						activity.getString(R.string.texto_convite, activity.loja.nome));
				break;
			}
			default: {
				dialog.dismiss();
				Activity activity = this.target instanceof Fragment
						? ((Fragment) this.target).getActivity()
						: (Activity) this.target;
				// A fragment that is no longer attached gives a null activity, and then only the
				// dismissal happens.
				if (activity != null) {
					activity.finish();
				}
				break;
			}
		}
	}
}
