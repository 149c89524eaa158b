/*
 * Opens TransparentShareActivity for one of four actions: link share, media share, page like and
 * message send. The callback, and for media and messages the content too, is kept in a
 * process-wide singleton for that activity to read. The action travels as the actionType extra.
 * Link content and the like object id go in the shareContent extra, while media and send content
 * are stored through setters and read back with the getters. Each call replaces the callback of
 * its kind, so only the latest request of that kind is reported.
 */
package mtp.peltevan.com.overseas.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.peltevan.mtsdk.model.MtConfig;

import mtp.peltevan.com.overseas.share.callback.LikeCallback;
import mtp.peltevan.com.overseas.share.callback.SendCallback;
import mtp.peltevan.com.overseas.share.callback.ShareCallback;
import mtp.peltevan.com.overseas.share.model.MTLinkContent;
import mtp.peltevan.com.overseas.share.model.MTMediaContent;
import mtp.peltevan.com.overseas.share.model.MTSendContent;
import mtp.peltevan.com.overseas.share.view.TransparentShareActivity;

public class ShareUtil {
    private static ShareUtil mShareUtil;
    /**
     * Intent extra keys that the launched activity reads.
     */
    public static final String ACTIONTYPE = "actionType";
    public static final String SHARECONTENT = "shareContent";
    /**
     * Values for the actionType extra, one for each action.
     */
    public static final int SHARELINK = 1;
    public static final int SHAREMEDIA = 2;
    public static final int CLICKLIKE = 3;
    public static final int SENDMESSAGE = 4;

    /**
     * Public so the launched activity can report results; each is overwritten by the next request
     * of its kind.
     */
    public ShareCallback mShareCallback;
    public SendCallback mSendCallback;
    public LikeCallback mLikeCallback;
    private MTMediaContent mtMediaContent;
    private MTSendContent mSendContent;

    private ShareUtil() {
    }

    /**
     * Creates the instance lazily and checks again under the class lock, so two threads racing on
     * first use still get one instance.
     */
    public static ShareUtil getInstance() {
        if (mShareUtil == null) {
            synchronized (ShareUtil.class) {
                if (mShareUtil == null) {
                    mShareUtil = new ShareUtil();
                }
            }
        }
        return mShareUtil;
    }

    public void shareLink(Activity activity, MTLinkContent linkContent, ShareCallback shareCallback) {
        // A null content starts nothing and leaves the previous callback in place, so this
        // shareCallback is never called.
        if (linkContent != null) {
            this.mShareCallback = shareCallback;
            Intent intent = new Intent(activity, TransparentShareActivity.class);
            intent.putExtra(ACTIONTYPE, SHARELINK);
            // putExtra accepts this object only because MTLinkContent is Serializable or
            // Parcelable.
            intent.putExtra(SHARECONTENT, linkContent);
            activity.startActivity(intent);
        }
    }

    public void shareMedia(Activity activity, MTMediaContent mediaContent, ShareCallback shareCallback) {
        if (mediaContent != null) {
            this.mShareCallback = shareCallback;
            Intent intent = new Intent(activity, TransparentShareActivity.class);
            intent.putExtra(ACTIONTYPE, SHAREMEDIA);
            // The media content is handed over through this singleton, not through the intent
            setMtMediaContent(mediaContent);

            activity.startActivity(intent);
        }
    }

    public MTMediaContent getMtMediaContent() {
        return mtMediaContent;
    }

    public void setMtMediaContent(MTMediaContent mtMediaContent) {
        this.mtMediaContent = mtMediaContent;
    }

    public void clickLike(Activity activity, LikeCallback likeCallback) {
        // The like target is the configured fbSubscribe id; when it is null or empty, nothing
        // starts and the callback is not stored.
        String objectId = MtConfig.fbSubscribe;
        if (!TextUtils.isEmpty(objectId)) {
            this.mLikeCallback = likeCallback;
            Intent intent = new Intent(activity, TransparentShareActivity.class);
            intent.putExtra(ACTIONTYPE, CLICKLIKE);
            intent.putExtra(SHARECONTENT, objectId);
            activity.startActivity(intent);
        }
    }

    public void sendMessage(Activity activity, MTSendContent sendContent, SendCallback sendCallback) {
        if (sendContent != null) {
            this.mSendCallback = sendCallback;
            Intent intent = new Intent(activity, TransparentShareActivity.class);
            intent.putExtra(ACTIONTYPE, SENDMESSAGE);
            // Like media content, the send content reaches the activity through this singleton and
            // not through the intent.
            setSendContent(sendContent);
            activity.startActivity(intent);
        }
    }

    public MTSendContent getSendContent() {
        return mSendContent;
    }

    public void setSendContent(MTSendContent mSendContent) {
        this.mSendContent = mSendContent;
    }
}
