/*
 * A ShareUtil.sendMessage attempt ends in one of three calls: success with Facebook's result,
 * cancel, or error.
 */
package mtp.peltevan.com.overseas.share.callback;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Result of ShareUtil.sendMessage.
 */
public interface SendCallback {
    void onSuccess(Sharer.Result result);

    void onCancel();

    void onError(FacebookException e);
}
