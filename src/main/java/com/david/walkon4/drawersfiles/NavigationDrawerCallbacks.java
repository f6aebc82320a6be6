package com.david.walkon4.drawersfiles;

/**
 * Implemented by the host activity; the check-row arguments are flat list positions and -1 means
 * no child row is checked.
 */
public interface NavigationDrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onNavigationDrawerItemSelected(int group_position,int child_position,int group_check_row,int child_check_row,String maincategory);
    void onProfileClick();
}
