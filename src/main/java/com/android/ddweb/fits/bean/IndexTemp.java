/*
 * Parcelable counterpart of part of Index that adds a String indexId, so an index and its
 * HistoryValueIndex history can be passed between Android components. writeToParcel and the
 * private Parcel constructor must share one order: listsize, indextype, indexname, safemax,
 * safemin, isStandard as a byte, indexId, then the list.
 */
package com.android.ddweb.fits.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class IndexTemp implements Parcelable {

    private int listsize;
    private int indextype;
    private String indexname;
    private List<HistoryValueIndex> historyValueIndexList = new ArrayList<>();
    private int safemax;
    private int safemin;
    private boolean isStandard;
    private String indexId;

    public IndexTemp() {
    }

    /**
     * Private, so parcels become objects only through CREATOR.
     */
    private IndexTemp(Parcel in) {
        listsize = in.readInt();
        indextype = in.readInt();
        indexname = in.readString();
        safemax = in.readInt();
        safemin = in.readInt();
        // The boolean is stored as one byte, 1 or 0, and any nonzero byte reads back as true.
        isStandard = in.readByte() != 0;
        indexId = in.readString();
        // readList appends to the list it is given, so a fresh empty list is set first. The class
        // loader lets the elements' classes be resolved.
        historyValueIndexList = new ArrayList<>();
        in.readList(historyValueIndexList, getClass().getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(listsize);
        parcel.writeInt(indextype);
        parcel.writeString(indexname);
        parcel.writeInt(safemax);
        parcel.writeInt(safemin);
        parcel.writeByte((byte) (isStandard ? 1 : 0));
        parcel.writeString(indexId);
        // writeList writes each element with writeValue. HistoryValueIndex is not Parcelable but
        // is Serializable, so each element goes through Java serialization.
        parcel.writeList(historyValueIndexList);
    }

    public static final Creator<IndexTemp> CREATOR = new Creator<IndexTemp>() {
        @Override
        public IndexTemp createFromParcel(Parcel in) {
            return new IndexTemp(in);
        }

        @Override
        public IndexTemp[] newArray(int size) {
            return new IndexTemp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    public boolean isStandard() {
        return isStandard;
    }

    public void setStandard(boolean standard) {
        isStandard = standard;
    }

    public int getListsize() {
        return listsize;
    }

    public void setListsize(int listsize) {
        this.listsize = listsize;
    }

    public int getIndextype() {
        return indextype;
    }

    public void setIndextype(int indextype) {
        this.indextype = indextype;
    }

    public String getIndexname() {
        return indexname;
    }

    public void setIndexname(String indexname) {
        this.indexname = indexname;
    }

    public List<HistoryValueIndex> getHistoryValueIndexList() {
        return historyValueIndexList;
    }

    /**
     * Keeps the passed list itself, and writeToParcel later writes whatever that list holds at the
     * time.
     */
    public void setHistoryValueIndexList(List<HistoryValueIndex> historyValueIndexList) {
        this.historyValueIndexList = historyValueIndexList;
    }

    public int getSafemax() {
        return safemax;
    }

    public void setSafemax(int safemax) {
        this.safemax = safemax;
    }

    public int getSafemin() {
        return safemin;
    }

    public void setSafemin(int safemin) {
        this.safemin = safemin;
    }

    public String getIndexId() {
        return indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }
}
