/*
 * Maps a contact action's kind to the matching IntentHelper call when its button is tapped, always
 * passing the action's label as the number or address.
 */
package app.listeners;

import android.view.View;

import app.model.ContactAction;
import app.shopping.menu.IntentHelper;

/**
 * A contact button of a service: kind 1 calls the number, 2 opens WhatsApp, 3 writes an e-mail and
 * 4 opens the site, each with the action's label as the address.
 */
public final class ContactClickListener implements View.OnClickListener {
    public final IntentHelper helper;
    public final ContactAction action;

    public ContactClickListener(IntentHelper helper, ContactAction action) {
        this.helper = helper;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // Any kind outside 1 to 4 does nothing.
        switch (action.kind) {
            case 1:
                helper.dialPhone(action.label);
                break;
            case 2:
                helper.openWhatsApp(action.label);
                break;
            case 3:
                // The e-mail opens with an empty subject and body.
                helper.sendEmail(action.label, "", "");
                break;
            case 4:
                helper.openSite(action.label);
                break;
        }
    }
}
