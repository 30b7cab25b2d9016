package com.vallalia.react.views.picker.wheel;

/**
 * wheel item changed listener
 */
public interface OnItemSelectedListener {
   
    /**
     * Called with the position of the newly selected wheel item.
     */
    void onItemSelected(int index);

}
