/*
 * Receives the index of a tapped tab, as either a new selection or a repeat tap.
 */
package app.tablayout.click.listener;

public interface OnTabSelectListener
{
    void onTabSelect(int position);

    void onTabReselect(int position);
}
