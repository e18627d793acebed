/*
 * Holds three invoice strings (a name, an up field and a product field) and passes them between
 * Android components as a Parcelable, writing and reading them in the same order.
 */
package com.android.ddweb.fits.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Invoices implements Parcelable{
    /**
     * Only the no-arg constructor leaves this fixed default label in place. The other two
     * constructors overwrite it, so a parcel that carried null reads back as null, not as the
     * default.
     */
    private String invoices_name="无发票";
    private String invoices_up;
    private String invoices_product;

    public Invoices() {

    }

    /**
     * Reads in the order writeToParcel writes: name, up, then product.
     */
    protected Invoices(Parcel in) {
        invoices_name = in.readString();
        invoices_up = in.readString();
        invoices_product = in.readString();
    }

    /**
     * Arguments are stored as given, including null, which replaces the default name.
     */
    public Invoices(String invoices_name, String invoices_up, String invoices_product) {
        this.invoices_name = invoices_name;
        this.invoices_up = invoices_up;
        this.invoices_product = invoices_product;
    }

    public static final Creator<Invoices> CREATOR = new Creator<Invoices>() {
        @Override
        public Invoices createFromParcel(Parcel in) {
            return new Invoices(in);
        }

        @Override
        public Invoices[] newArray(int size) {
            return new Invoices[size];
        }
    };

    public String getInvoices_name() {
        return invoices_name;
    }

    public void setInvoices_name(String invoices_name) {
        this.invoices_name = invoices_name;
    }

    public String getInvoices_up() {
        return invoices_up;
    }

    public void setInvoices_up(String invoices_up) {
        this.invoices_up = invoices_up;
    }

    public String getInvoices_product() {
        return invoices_product;
    }

    public void setInvoices_product(String invoices_product) {
        this.invoices_product = invoices_product;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(invoices_name);
        dest.writeString(invoices_up);
        dest.writeString(invoices_product);
    }
}
