/*
 * Callback that receives a keyboard state as an int.
 */
package com.android.ddweb.fits.fragment.custom.view;

public interface KeyBordStateListener {



    abstract public void stateChange(int state);
}
