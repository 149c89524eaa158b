/*
 * A video to share, identified only by a local Uri. It serves both as an element of
 * MTMediaContent's video list and, through MTSendContent, as content that can be sent on its own.
 * The Builder sets the Uri, and builder() creates the object.
 */
package mtp.peltevan.com.overseas.share.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:分享视频
 */
public class MTVideoContent implements Parcelable,MTSendContent {
    private final Uri localUrl;

    public MTVideoContent(Builder builder) {
        this.localUrl = builder.localUrl;
    }

    public Uri getLocalUrl() {
        return localUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Uri is the only parcelled value and is read back by the Parcel constructor; a null
        // Uri comes back as null.
        dest.writeParcelable(this.localUrl, flags);
    }

    protected MTVideoContent(Parcel in) {
        this.localUrl = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Creator<MTVideoContent> CREATOR = new Creator<MTVideoContent>() {
        @Override
        public MTVideoContent createFromParcel(Parcel source) {
            return new MTVideoContent(source);
        }

        @Override
        public MTVideoContent[] newArray(int size) {
            return new MTVideoContent[size];
        }
    };

    public static final class Builder{

        private Uri localUrl;

        public MTVideoContent.Builder setLocalUrl(Uri localUrl) {
            this.localUrl = localUrl;
            return this;
        }

        public MTVideoContent builder() {
            return new MTVideoContent(this);
        }
    }

}
