/*
 * Keeps one shared id string in a static field, null until setId runs.
 */
package com.android.ddweb.fits.bean;

public class Utils {

    private static String id;

    public static String getId() {
        return id;
    }

    public static void setId(String id) {
        Utils.id = id;
    }

}
