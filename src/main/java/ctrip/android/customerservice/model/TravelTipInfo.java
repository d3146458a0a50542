/*
 * Holds one travel tip's title, subtitle, image URL and detail URL and flattens them to and from a
 * Parcel. writeToParcel writes the four strings in a fixed order, and the Parcel constructor,
 * which CREATOR calls when tips are rebuilt from an Intent's extras, reads them back in that same
 * order.
 */
package ctrip.android.customerservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One travel tip. Parcelable so a list of tips can travel in an Intent.
 */
public class TravelTipInfo implements Parcelable {

    private String title;
    private String subTitle;
    private String imageUrl;
    private String detailUrl;

    public TravelTipInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote; swapping two reads would put, say, the
     * subtitle's text into title.
     */
    protected TravelTipInfo(Parcel in) {
        title = in.readString();
        subTitle = in.readString();
        imageUrl = in.readString();
        detailUrl = in.readString();
    }

    public static final Creator<TravelTipInfo> CREATOR = new Creator<TravelTipInfo>() {
        @Override
        public TravelTipInfo createFromParcel(Parcel in) {
            return new TravelTipInfo(in);
        }

        @Override
        public TravelTipInfo[] newArray(int size) {
            return new TravelTipInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors among the written values, which holds because only strings
        // are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(imageUrl);
        dest.writeString(detailUrl);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
