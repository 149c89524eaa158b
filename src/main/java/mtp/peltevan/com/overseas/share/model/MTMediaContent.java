/*
 * Photo and video share content that holds lists of MTPhoto and MTVideoContent on top of the
 * common MTShareContent fields. The Builder collects the lists, and builder() creates the object.
 * writeToParcel and the Parcel constructor carry the superclass fields first, then photos, then
 * videos, and both must keep that order.
 */
package mtp.peltevan.com.overseas.share.model;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:分享图片和视频
 */
public class MTMediaContent extends MTShareContent {
    private final List<MTPhoto> photos;
    private final List<MTVideoContent> videos;

    /**
     * Keeps the builder's list references as given, so later changes to those lists show through;
     * a list that was never set stays null.
     */
    public MTMediaContent(Builder builder) {
        super(builder);
        this.photos = builder.photos;
        this.videos = builder.videos;
    }

    public List<MTPhoto> getPhotos() {
        return photos;
    }

    public List<MTVideoContent> getVideos() {
        return videos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeList writes each element with its type, so every entry must be a value Parcel can
        // write; MTPhoto and MTVideoContent are Parcelable.
        dest.writeList(this.photos);
        dest.writeList(this.videos);
    }

    protected MTMediaContent(Parcel in) {
        super(in);
        // Reading fills fresh ArrayLists, using each element class's loader to recreate the
        // MTPhoto and MTVideoContent entries.
        this.photos = new ArrayList<>();
        in.readList(this.photos, MTPhoto.class.getClassLoader());
        this.videos = new ArrayList<>();
        in.readList(this.videos, MTVideoContent.class.getClassLoader());
    }

    public static final Creator<MTMediaContent> CREATOR = new Creator<MTMediaContent>() {
        @Override
        public MTMediaContent createFromParcel(Parcel source) {
            return new MTMediaContent(source);
        }

        @Override
        public MTMediaContent[] newArray(int size) {
            return new MTMediaContent[size];
        }
    };

    public static final class Builder extends MTShareContent.Builder<MTMediaContent.Builder> {

        private List<MTPhoto> photos;
        private List<MTVideoContent> videos;

        public MTMediaContent.Builder setPhotos(List<MTPhoto> photos) {
            this.photos = photos;
            return this;
        }

        public MTMediaContent.Builder setVideos(List<MTVideoContent> videos) {
            this.videos = videos;
            return this;
        }

        public MTMediaContent builder() {
            return new MTMediaContent(this);
        }
    }

}
