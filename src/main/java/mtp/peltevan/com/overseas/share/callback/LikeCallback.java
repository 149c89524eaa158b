package mtp.peltevan.com.overseas.share.callback;

import com.facebook.FacebookException;

/**
 * Result of ShareUtil.clickLike: onSuccess(1) when the page is liked, onSuccess(0) when not.
 */
public interface LikeCallback {
    void onSuccess(int code);

    void onError(FacebookException e);
}
