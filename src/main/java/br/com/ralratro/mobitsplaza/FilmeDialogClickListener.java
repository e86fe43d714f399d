/*
 * Dialog button handler for FilmeActivity. Mode 0 closes the dialog and opens a settings page. Any
 * other mode cancels the dialog and finishes the activity.
 */
package br.com.ralratro.mobitsplaza;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class FilmeDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final FilmeActivity activity;

    public FilmeDialogClickListener(FilmeActivity filmeActivity, int mode) {
        this.mode = mode;
        this.activity = filmeActivity;
    }

    @Override
    // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        FilmeActivity filmeActivity = this.activity;
        switch (this.mode) {
            case 0:
                // opens the system settings page of the WebView package
                dialogInterface.dismiss();
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // Uri.fromParts with the package scheme builds the package URI that the
                // application details screen reads.
                intent.setData(Uri.fromParts("package", "com.google.android.webview", null));
                filmeActivity.startActivity(intent);
                break;
            default:
                dialogInterface.cancel();
                // Finishing after cancel also closes the screen that showed the dialog.
                filmeActivity.finish();
                break;
        }
    }
}
