/*
 * A link or media share ends in one of three calls: success with Facebook's result, cancel, or
 * error.
 */
package mtp.peltevan.com.overseas.share.callback;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Result of ShareUtil.shareLink and shareMedia.
 */
public interface ShareCallback {
    void onSuccess(Sharer.Result result);

    void onCancel();

    void onError(FacebookException e);
}
