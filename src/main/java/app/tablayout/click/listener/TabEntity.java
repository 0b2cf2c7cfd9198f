/*
 * Supplies a tab's title and its drawable resource IDs for the selected and unselected states.
 */
package app.tablayout.click.listener;

import androidx.annotation.DrawableRes;

public interface TabEntity
{
    String getTabTitle();

    @DrawableRes
    int getSelectedIcon();

    @DrawableRes
    int getUnselectedIcon();
}
