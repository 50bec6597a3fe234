/*
 * Callbacks to hide the search menu, optionally with location too, and to set two title strings.
 */
package com.elvolia.interfaces;

public interface OnHideLocationPicker {
    void hideSearchMenu(boolean isLocationAlsoHide);
    void setTitle(String title_string, String loaction_string);

}
