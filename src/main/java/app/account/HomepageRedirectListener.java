/*
 * Closes the dialog and then opens the homepage route. It serves as the button handler of the
 * bind-success notice.
 */
package app.account;

import android.content.DialogInterface;

import app.router.Router;

public final class HomepageRedirectListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Router.route("popi://homepage/main");
    }
}
