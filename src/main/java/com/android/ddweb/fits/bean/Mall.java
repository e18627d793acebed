/*
 * Holds the data for one shop item and lets it move between Android components as a Parcelable. An
 * object is built through the long constructor, through the empty constructor plus setters, or by
 * CREATOR from a Parcel. writeToParcel and Mall(Parcel) share one fixed field order, so a field
 * added to one must go to the same place in the other. toString prints most fields for logging but
 * leaves out pointLimit, extra and extraname.
 */
package com.android.ddweb.fits.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Mall implements Parcelable{

    /**
     * Boxed, like id, post, goodid, pointLimit and extra, so an unset value is null, and unboxing
     * it into a plain double throws NullPointerException.
     */
    private Double rmb;
    private Integer id;
    private String name;
    private int itembg;
    private String type;
    private int typeid;
    private int num;
    private String description;
    /**
     * realcost, showcost, stock and totalPrice are held as strings, so any arithmetic on them
     * needs the caller to parse them first.
     */
    private String realcost;
    private String showcost;
    private String stock;
    private String url;
    private String bigUrl;
    private String totalPrice;
    private String goodsize;
    private String goodcolor;
    private int state;
    private Integer post;
    private String realintegral;
    private Integer goodid;
    private Integer pointLimit;
    private Integer extra;
    private String extraname;

    public String getExtraname() {
        return extraname;
    }

    public void setExtraname(String extraname) {
        this.extraname = extraname;
    }

    public Integer getExtra() {
        return extra;
    }

    public void setExtra(Integer extra) {
        this.extra = extra;
    }

    public Integer getPointLimit() {
        return pointLimit;
    }

    public void setPointLimit(Integer pointLimit) {
        this.pointLimit = pointLimit;
    }

    public Double getRmb() {
        return rmb;
    }

    public void setRmb(Double rmb) {
        this.rmb = rmb;
    }

    public Integer getGoodid() {
        return goodid;
    }

    public void setGoodid(Integer goodid) {
        this.goodid = goodid;
    }

    public Integer getPost() {
        return post;
    }

    public void setPost(Integer post) {
        this.post = post;
    }
    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
    /**
     * type, typeid, bigUrl, post and goodid are not parameters and stay null or 0 until their
     * setters run. Several String parameters sit side by side, and showcost comes before realcost.
     * A swapped argument still compiles, so check each position when calling.
     */
    public Mall(Integer id, String name, String description, String showcost, String realcost, String stock,
                String url, int itembg, String realintegral,
                String totalPrice, String goodsize, String goodcolor, int num, int state,Double rmb,Integer pointLimit, Integer extra, String extraname) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.rmb=rmb;
        this.showcost = showcost;
        this.realcost = realcost;
        this.stock = stock;
        this.url = url;
        this.itembg = itembg;
        this.goodsize = goodsize;
        this.goodcolor = goodcolor;
        this.realintegral=realintegral;
        this.totalPrice = totalPrice;
        this.num = num;
        this.state = state;
        this.pointLimit=pointLimit;
        this.extra = extra;
        this.extraname = extraname;
    }

    public int getNum() {
        return num;
    }

    @Override
    public String toString() {
        return "Mall{" +
                "rmb=" + rmb +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", itembg=" + itembg +
                ", type='" + type + '\'' +
                ", typeid=" + typeid +
                ", num=" + num +
                ", description='" + description + '\'' +
                ", realcost='" + realcost + '\'' +
                ", showcost='" + showcost + '\'' +
                ", stock='" + stock + '\'' +
                ", url='" + url + '\'' +
                ", bigUrl='" + bigUrl + '\'' +
                ", totalPrice='" + totalPrice + '\'' +
                ", goodsize='" + goodsize + '\'' +
                ", goodcolor='" + goodcolor + '\'' +
                ", state=" + state +
                ", post=" + post +
                ", goodid=" + goodid +
                ", realintegral='" + realintegral + '\'' +
                '}';
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A Parcel carries no field names, so each value is read purely by position. One value too
     * many or too few shifts every later read. totalPrice and post are never read and come back
     * null.
     */
    protected Mall(Parcel in) {
        // readValue gives back null for a null id, so the reads after it stay in step.
        id = (Integer) in.readValue(null);
        // readString returns null where writeString was given null, so null strings survive the
        // round trip.
        name = in.readString();
        itembg = in.readInt();
        description = in.readString();
        realcost = in.readString();
        showcost = in.readString();
        url = in.readString();
        bigUrl = in.readString();
        stock = in.readString();
        realintegral = in.readString();
        type = in.readString();
        typeid = in.readInt();
        num = in.readInt();
        goodcolor = in.readString();
        goodsize = in.readString();
        state = in.readInt();
        // The boxed fields travel with readValue/writeValue, so null on the sending side stays
        // null here.
        rmb = (Double) in.readValue(null);
        pointLimit = (Integer) in.readValue(null);
        extra = (Integer) in.readValue(null);
        extraname = in.readString();
        goodid = (Integer) in.readValue(null);
    }


    public int getItembg() {
        return itembg;
    }

    public void setItembg(int itembg) {
        this.itembg = itembg;
    }

    public String getBigUrl() {
        return bigUrl;
    }

    public void setBigUrl(String bigUrl) {
        this.bigUrl = bigUrl;
    }

    public String getRealintegral() {
        return realintegral;
    }

    public void setRealintegral(String realintegral) {
        this.realintegral = realintegral;
    }

    /**
     * Leaves every field null or 0, so the object must be filled in through the setters.
     */
    public Mall() {
    }


    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRealcost(String realcost) {
        this.realcost = realcost;
    }

    public void setShowcost(String showcost) {
        this.showcost = showcost;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }


    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getRealcost() {
        return realcost;
    }

    public String getShowcost() {
        return showcost;
    }

    /**
     * A null stock is returned as null, like the other getters.
     */
    public String getStock() {
        return stock;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns 0 because the parcel holds only plain values and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by the name CREATOR when it rebuilds a Mall from a Parcel, so it
     * must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<Mall> CREATOR = new Parcelable.Creator<Mall>() {
        @Override
        public Mall createFromParcel(Parcel in) {
            return new Mall(in);
        }

        @Override
        public Mall[] newArray(int size) {
            return new Mall[size];
        }
    };

    public String getGoodcolor() {
        return goodcolor;
    }

    public void setGoodcolor(String goodcolor) {
        this.goodcolor = goodcolor;
    }

    public String getGoodsize() {
        return goodsize;
    }

    public void setGoodsize(String goodsize) {
        this.goodsize = goodsize;
    }

    // Write order must match the read order in Mall(Parcel)
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue puts a type tag before the value, which lets id, rmb, pointLimit, extra and
        // goodid carry null.
        dest.writeValue(id);
        // totalPrice and post are not written, which matches the reader.
        dest.writeString(name);
        dest.writeInt(itembg);
        dest.writeString(description);
        dest.writeString(realcost);
        dest.writeString(showcost);
        dest.writeString(url);
        dest.writeString(bigUrl);
        dest.writeString(stock);
        dest.writeString(realintegral);
        dest.writeString(type);
        // typeid, num and state go through writeInt, so they must stay primitive ints; turning one
        // into an Integer would mean switching both sides to writeValue and readValue.
        dest.writeInt(typeid);
        dest.writeInt(num);
        dest.writeString(goodcolor);
        dest.writeString(goodsize);
        dest.writeInt(state);
        dest.writeValue(rmb);
        dest.writeValue(pointLimit);
        dest.writeValue(extra);
        dest.writeString(extraname);
        dest.writeValue(goodid);

   }

}
