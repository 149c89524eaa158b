/*
 * Holds the photos to send. It is made only through Builder, whose builder method passes on
 * whatever list setPhotos last stored, or null if setPhotos never ran. The list is kept and
 * returned as the same reference, so later changes to it show in the content.
 */
package mtp.peltevan.com.overseas.share.model;

import java.util.List;

/**
 * Description:发送图片
 */
public class MTPhotoContent implements MTSendContent {
    private final List<MTPhoto> photos;

    public MTPhotoContent(Builder builder) {
        this.photos = builder.photos;
    }

    public List<MTPhoto> getPhotos() {
        return photos;
    }

    public static final class Builder {

        private List<MTPhoto> photos;

        public MTPhotoContent.Builder setPhotos(List<MTPhoto> photos) {
            this.photos = photos;
            return this;
        }

        public MTPhotoContent builder() {
            return new MTPhotoContent(this);
        }
    }
}
