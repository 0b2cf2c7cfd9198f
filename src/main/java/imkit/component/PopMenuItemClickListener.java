package imkit.component;

import android.view.View;

/** A tap on item {@code index} of a pop-up menu: hands it to the menu's listener and closes the menu. */
public class PopMenuItemClickListener implements View.OnClickListener {
    public final PopMenu menu;
    public final int index;

    public PopMenuItemClickListener(PopMenu menu, int index) {
        this.menu = menu;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (menu.listener != null) {
            menu.listener.onItemClick(menu.contextView, menu.contextPosition, index);
        }
        menu.dismiss();
    }
}
