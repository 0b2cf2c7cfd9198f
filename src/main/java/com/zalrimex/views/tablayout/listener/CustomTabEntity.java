/*
 * Describes a tab by its title and its selected and unselected icon values.
 */
package com.zalrimex.views.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
