/*
 * Base for shareable content, holding the content Uri, hashtag and ref that link and media content
 * have in common. Subclass builders extend the generic Builder and pass themselves to this
 * constructor. Subclass writeToParcel methods and Parcel constructors call super first, so these
 * three fields lead every parcel.
 */
package mtp.peltevan.com.overseas.share.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:分享的内容
 */
public abstract class MTShareContent implements Parcelable {
    private final Uri contentUrl;
    private final String hashTag;
    private final String ref;

    public MTShareContent(Builder builder) {
        this.contentUrl = builder.contentUrl;
        this.hashTag = builder.hashTag;
        this.ref = builder.ref;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public String getHashTag() {
        return hashTag;
    }

    public String getRef() {
        return ref;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.contentUrl, flags);
        dest.writeString(this.hashTag);
        dest.writeString(this.ref);
    }

    protected MTShareContent(Parcel in) {
        this.contentUrl = in.readParcelable(Uri.class.getClassLoader());
        this.hashTag = in.readString();
        this.ref = in.readString();
    }

    /**
     * E is the concrete builder type, and each setter returns this cast to E so calls chain in any
     * order. For example, new MTLinkContent.Builder().setHashTag("x").setQuote(q) still reaches
     * setQuote.
     */
    public static abstract class Builder<E extends Builder> {

        private Uri contentUrl;
        private String hashTag;
        private String ref;

        public E setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return (E) this;//编译器会有警告
        }

        public E setHashTag(String hashTag) {
            this.hashTag = hashTag;
            return (E) this;
        }

        public E setRef(String ref) {
            this.ref = ref;
            return (E) this;
        }

    }


}
