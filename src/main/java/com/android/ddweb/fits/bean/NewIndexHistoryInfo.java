/*
 * Serializable class with no fields or methods; instances carry no data.
 */
package com.android.ddweb.fits.bean;

import java.io.Serializable;

public class NewIndexHistoryInfo implements Serializable {
}
