/*
 * One image to share, holding a bitmap and/or an image Uri, plus a caption and a user-generated
 * flag. The Builder gathers the four values, and builder() fixes them into final fields; the share
 * activity copies them one to one into a Facebook SharePhoto. Parcelling writes bitmap, Uri, flag
 * and caption in that order, and the Parcel constructor must read them back in the same order.
 */
package mtp.peltevan.com.overseas.share.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:分享图片
 */
public class MTPhoto implements Parcelable {
    private final Bitmap bitmap;
    private final Uri imageUrl;
    private final boolean userGenerated;
    private final String caption;

    @Override
    public int describeContents() {
        return 0;
    }

    public MTPhoto(Builder builder) {
        this.bitmap = builder.bitmap;
        this.imageUrl = builder.imageUrl;
        this.userGenerated = builder.userGenerated;
        this.caption = builder.caption;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    public boolean isUserGenerated() {
        return userGenerated;
    }

    public String getCaption() {
        return caption;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.bitmap, flags);
        dest.writeParcelable(this.imageUrl, flags);
        // The flag is stored as one byte, 1 for true and 0 for false; the Parcel constructor
        // treats any non-zero byte as true.
        dest.writeByte(this.userGenerated ? (byte) 1 : (byte) 0);
        dest.writeString(this.caption);
    }

    protected MTPhoto(Parcel in) {
        // A null bitmap or Uri written with writeParcelable comes back as null here.
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.imageUrl = in.readParcelable(Uri.class.getClassLoader());
        this.userGenerated = in.readByte() != 0;
        this.caption = in.readString();
    }

    public static final Creator<MTPhoto> CREATOR = new Creator<MTPhoto>() {
        @Override
        public MTPhoto createFromParcel(Parcel source) {
            return new MTPhoto(source);
        }

        @Override
        public MTPhoto[] newArray(int size) {
            return new MTPhoto[size];
        }
    };

    public static final class Builder {

        private Bitmap bitmap;
        private Uri imageUrl;
        /**
         * Stays false when setUserGenerated is never called.
         */
        private boolean userGenerated;
        private String caption;

        public MTPhoto.Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public MTPhoto.Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public MTPhoto.Builder setUserGenerated(boolean userGenerated) {
            this.userGenerated = userGenerated;
            return this;
        }

        public MTPhoto.Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public MTPhoto builder() {
            return new MTPhoto(this);
        }
    }

}
