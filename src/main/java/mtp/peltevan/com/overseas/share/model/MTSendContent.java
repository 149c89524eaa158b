package mtp.peltevan.com.overseas.share.model;

/**
 * Content that ShareUtil.sendMessage can send: MTLinkContent, MTPhotoContent or MTVideoContent.
 */
public interface MTSendContent {
}
