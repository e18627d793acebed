/*
 * Holds one shared integer constant, currentViewportNum, set to 6.
 */
package com.android.ddweb.fits.activity.member;

public class Const {
    public static final int currentViewportNum = 6;
}
