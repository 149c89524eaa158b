/*
 * Web-link share content that adds an optional quote to the URL, hashtag and ref held by
 * MTShareContent. It is built through its Builder and parcelled so it can travel as an intent
 * extra, and it implements MTSendContent so the same object can also be sent as a message.
 */
package mtp.peltevan.com.overseas.share.model;

import android.os.Parcel;

/**
 * Description:分享web link
 */
public class MTLinkContent extends MTShareContent implements MTSendContent {

    private String quote;

    public String getQuote() {
        return quote;
    }

    public MTLinkContent(Builder builder) {
        super(builder);
        this.quote = builder.quote;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass fields, matching the read order in the Parcel constructor.
        dest.writeString(this.quote);
    }

    protected MTLinkContent(Parcel in) {
        super(in);
        this.quote = in.readString();
    }

    public static final Creator<MTLinkContent> CREATOR = new Creator<MTLinkContent>() {
        @Override
        public MTLinkContent createFromParcel(Parcel source) {
            return new MTLinkContent(source);
        }

        @Override
        public MTLinkContent[] newArray(int size) {
            return new MTLinkContent[size];
        }
    };

    public static final class Builder extends MTShareContent.Builder<MTLinkContent.Builder>{

        private String quote;

        public MTLinkContent.Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public MTLinkContent builder(){
            return new MTLinkContent(this);
        }
    }
}
