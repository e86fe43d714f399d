package dialog;

import app.backnav.AlertParams;

/** The parameters of an app.backnav.AlertDialogBuilder, as the account screens name them. */
public class DialogParams extends AlertParams {
}
