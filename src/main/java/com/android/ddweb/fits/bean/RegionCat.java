/*
 * Four public fields and no methods; the strings start null and id starts at 0.
 */
package com.android.ddweb.fits.bean;

public class RegionCat {
    public int id;
    public String masterid;
    public String masterlabel;
    public String codename;
}
