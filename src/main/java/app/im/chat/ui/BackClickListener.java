/*
 * Click listener that finishes the activity hosting the given chat fragment; the chat title bar's
 * back button uses it.
 */
package app.im.chat.ui;

import android.view.View;

public class BackClickListener implements View.OnClickListener {
    public final ChatFragment fragment;

    public BackClickListener(ChatFragment chatFragment) {
        this.fragment = chatFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.fragment.getActivity().finish();
    }
}
