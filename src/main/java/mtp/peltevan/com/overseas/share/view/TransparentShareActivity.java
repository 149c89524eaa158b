/*
 * Invisible host activity that runs one Facebook share, send or like flow, chosen by the ShareUtil
 * action code in its start intent, and reports the outcome through callbacks held by the ShareUtil
 * singleton. onCreate builds one CallbackManager and registers a single share callback on both the
 * ShareDialog and the SendButton. Each flow method sets requestTag before starting, so that
 * callback and onActivityResult know which result is pending. Link content and the like object id
 * come from intent extras, while media and send content are read from the singleton and cleared
 * there. onActivityResult forwards the result and finishes, except for a like, whose button text
 * is read a second later and reported as 1 or 0.
 */
package mtp.peltevan.com.overseas.share.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.internal.LikeButton;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMedia;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.SendButton;
import com.facebook.share.widget.ShareDialog;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

import mtp.peltevan.com.overseas.share.ShareUtil;
import mtp.peltevan.com.overseas.share.model.MTLinkContent;
import mtp.peltevan.com.overseas.share.model.MTMediaContent;
import mtp.peltevan.com.overseas.share.model.MTPhoto;
import mtp.peltevan.com.overseas.share.model.MTPhotoContent;
import mtp.peltevan.com.overseas.share.model.MTSendContent;
import mtp.peltevan.com.overseas.share.model.MTVideoContent;

public class TransparentShareActivity extends FragmentActivity {

    /**
     * Receives every result passed to onActivityResult and dispatches it to the registered
     * callback that owns the request.
     */
    private CallbackManager mCallbackManager;
    private ShareDialog mShareDialog;
    private SendButton mSendButton;
    private LikeView mLikeView;
    private LikeButton mLikeButton;
    /**
     * Marks which flow is pending: requestShare, requestSend or requestLike. It defaults to 0,
     * which is requestShare, until a flow method sets it.
     */
    private int requestTag;

    /**
     * Local tags for requestTag, separate from the ShareUtil action codes carried in the intent.
     */
    private static final int requestShare=0;    //分享
    private static final int requestSend=1;     //发送
    private static final int requestLike=2;     //赞一下


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and view ids are resolved by name through ResUtil.
        setContentView(ResUtil.getLayout("activity_transparent_share"));

        LinearLayout rootView = (LinearLayout) findViewById(ResUtil.getId("root_view"));
        mLikeView = (LikeView) findViewById(ResUtil.getId("like_view"));
        mSendButton = (SendButton) findViewById(ResUtil.getId("send_button"));
        mSendButton.setEnabled(true);

        // The root view is never shown; the activity only hosts the dialog or button flows it
        // starts.
        rootView.setVisibility(View.INVISIBLE);

        mCallbackManager = CallbackManager.Factory.create();
        mShareDialog = new ShareDialog(this);
        // Routes by requestTag: share results go to mShareCallback and send results to
        // mSendCallback. With requestLike neither branch matches and nothing is reported here,
        // because likes report through mLikeCallback instead.
        FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (requestTag==requestShare)
                ShareUtil.getInstance().mShareCallback.onSuccess(result);
                else if (requestTag==requestSend)
                ShareUtil.getInstance().mSendCallback.onSuccess(result);
            }

            @Override
            public void onCancel() {
                if (requestTag==requestShare)
                ShareUtil.getInstance().mShareCallback.onCancel();
                else if (requestTag==requestSend)
                ShareUtil.getInstance().mSendCallback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.log("shareError->" + error.getMessage());
                if (requestTag==requestShare)
                ShareUtil.getInstance().mShareCallback.onError(error);
                else if (requestTag==requestSend)
                ShareUtil.getInstance().mSendCallback.onError(error);
            }
        };

        // The same callback serves both senders, so requestTag is the only thing that tells a
        // share result from a send result.
        mShareDialog.registerCallback(mCallbackManager, shareCallback);
        mSendButton.registerCallback(mCallbackManager, shareCallback);

        // Prepares the LikeView before any flow starts; clickLike relies on its error listener to
        // report failures.
        initLike();

        // A missing extra gives -1. Only ShareUtil's four action codes start a flow.
        int actionType = getIntent().getIntExtra(ShareUtil.ACTIONTYPE, -1);
        // A recreated activity (after a rotation, say) starts no share or send again: its dialog
        // is still open and answers onActivityResult. A like is looked up and started again.
        if (savedInstanceState != null && actionType != ShareUtil.CLICKLIKE) {
            // requestTag is not saved in the bundle, so it is rebuilt from the intent. SENDMESSAGE
            // maps to requestSend, and SHARELINK, SHAREMEDIA or any other code maps to
            // requestShare, so the pending dialog's result reaches the right ShareUtil callback.
            requestTag = actionType == ShareUtil.SENDMESSAGE ? requestSend : requestShare;
            return;
        }

        // Any other code, -1 included, starts no flow.
        switch (actionType) {
            case ShareUtil.SHARELINK:
                // Only link content travels in the intent. Media and send take their content from
                // the ShareUtil singleton instead.
                MTLinkContent linkContent = getIntent().getParcelableExtra(ShareUtil.SHARECONTENT);
                shareLink(linkContent);
                break;

            case ShareUtil.SHAREMEDIA:
                // Media content does not come in the intent; it is read from the singleton, which
                // must hold it before this activity starts.
                MTMediaContent mediaContent = ShareUtil.getInstance().getMtMediaContent();
                shareMedium(mediaContent);
                break;

            case ShareUtil.CLICKLIKE:
                // For likes, the SHARECONTENT extra holds a plain string object id rather than a
                // parcelable.
                String objectId = getIntent().getStringExtra(ShareUtil.SHARECONTENT);
                clickLike(objectId);
                break;

            case ShareUtil.SENDMESSAGE:
                MTSendContent sendContent = ShareUtil.getInstance().getSendContent();
                sendMessage(sendContent);
                break;
        }


    }

    /**
     * On a like error, the failure goes to mLikeCallback and the activity closes. The view is
     * styled standard, with inline auxiliary text, aligned left.
     */
    private void initLike() {
        mLikeView.setOnErrorListener(new LikeView.OnErrorListener() {
            @Override
            public void onError(FacebookException e) {
                LogUtil.log("likeError->" + e.getMessage());
                ShareUtil.getInstance().mLikeCallback.onError(e);
                finish();
            }
        });

        mLikeView.setLikeViewStyle(LikeView.Style.STANDARD);
        mLikeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
        mLikeView.setHorizontalAlignment(LikeView.HorizontalAlignment.LEFT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCallbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestTag==requestLike)
        resetLikeText();
        else
        finish();
    }

    /**
     * Copies quote, URL and ref into a ShareLinkContent. A hashtag gets a leading '#', so "travel"
     * becomes "#travel", and a null hashtag sets none. linkContent must be non-null, since its
     * getters are called directly.
     */
    public void shareLink(MTLinkContent linkContent) {
        requestTag=requestShare;

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(linkContent.getContentUrl())
                .setQuote(linkContent.getQuote())
                .setRef(linkContent.getRef())
                .setShareHashtag(linkContent.getHashTag() != null ? new ShareHashtag.Builder().setHashtag("#" + linkContent.getHashTag()).build() : null )
                .build();

        mShareDialog.show(content);
    }

    /**
     * Builds one media list, photos first and then videos, copying each field by field; a null or
     * empty list adds nothing. AUTOMATIC mode leaves the choice of dialog form to ShareDialog.
     * mediaContent must be non-null.
     */
    public void shareMedium(MTMediaContent mediaContent) {
        requestTag=requestShare;

        List<ShareMedia> medias = new ArrayList<>();
        if (mediaContent.getPhotos() != null && mediaContent.getPhotos().size() > 0) {
            for (MTPhoto photo : mediaContent.getPhotos()) {
                SharePhoto sharePhoto = new SharePhoto.Builder()
                        .setBitmap(photo.getBitmap())
                        .setImageUrl(photo.getImageUrl())
                        .setCaption(photo.getCaption())
                        .setUserGenerated(photo.isUserGenerated())
                        .build();

                medias.add(sharePhoto);
            }
        }
        if (mediaContent.getVideos() != null && mediaContent.getVideos().size() > 0) {
            for (MTVideoContent video : mediaContent.getVideos()) {
                ShareVideo shareVideo = new ShareVideo.Builder()
                        .setLocalUrl(video.getLocalUrl())
                        .build();

                medias.add(shareVideo);
            }
        }

        // The singleton's reference is released once the list is built; the local mediaContent
        // still serves the remaining builder calls.
        ShareUtil.getInstance().setMtMediaContent(null);

        ShareMediaContent shareContent = new ShareMediaContent.Builder()
                .setMedia(medias)
                .setContentUrl(mediaContent.getContentUrl())
                .setRef(mediaContent.getRef())
                .setShareHashtag(mediaContent.getHashTag() != null ? new ShareHashtag.Builder().setHashtag("#" + mediaContent.getHashTag()).build() : null )
                .build();

        mShareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);

        ShareUtil.getInstance().setMtMediaContent(null);
    }

    /**
     * Points the LikeView at a page id, then finds the LikeButton inside the view's first child
     * layout and clicks it. The click is posted to the button, so it runs later on the main thread
     * after this method returns. The button is kept in mLikeButton for resetLikeText.
     */
    public void clickLike(String objectId) {

        requestTag=requestLike;

        mLikeView.setObjectIdAndType(objectId, LikeView.ObjectType.PAGE);

        if (mLikeView.getChildCount() > 0) {
            if (mLikeView.getChildAt(0) instanceof ViewGroup) {
                //布局
                final ViewGroup child = (ViewGroup) mLikeView.getChildAt(0);

                for (int i = 0; i < child.getChildCount(); i++) {
                    if (child.getChildAt(i) instanceof LikeButton) {

                        // The loop index is copied to a final local because the anonymous Runnable
                        // may only capture final values.
                        final int finalI = i;
                        child.getChildAt(i).post(new Runnable() {
                            @Override
                            public void run() {
                                //LikeButton
                                mLikeButton = (LikeButton) child.getChildAt(finalI);
                                mLikeButton.performClick();
                            }
                        });

                    }

                }
            }

        }

    }

    private void resetLikeText() {
        // Handler() binds to the current thread's looper, so the text is read on this thread 1000
        // ms after the result arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A like error has been reported already and has closed the activity.
                if (isFinishing()) {
                    return;
                }
                String likeText = mLikeButton.getText().toString();
                notifyCP(likeText);
            }
        }, 1000);
    }

    /**
     * Reports 1 when the button text equals the library's liked label and 0 when it equals the
     * not-liked label; any other text, or null, reports nothing. The activity finishes in every
     * case.
     */
    private void notifyCP(String likeText) {
        if (likeText != null && likeText.equals(ResUtil.getStringToString("com_facebook_like_button_liked"))) {
            ShareUtil.getInstance().mLikeCallback.onSuccess(1);
        } else if (likeText != null && likeText.equals(ResUtil.getStringToString("com_facebook_like_button_not_liked"))) {
            ShareUtil.getInstance().mLikeCallback.onSuccess(0);
        }
        finish();
    }

    /**
     * Converts the content by runtime type. A link becomes ShareLinkContent with the same '#'
     * hashtag rule as shareLink, an MTPhotoContent becomes a SharePhotoContent of its photos, and
     * a video becomes ShareVideoContent with its local Uri. Each matching branch sets the button's
     * content, and a type that matches none leaves it untouched.
     */
    public void sendMessage(MTSendContent sendContent) {
        requestTag=requestSend;

        if (sendContent instanceof MTLinkContent) {
            MTLinkContent linkContent = (MTLinkContent) sendContent;
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(linkContent.getContentUrl())
                    .setQuote(linkContent.getQuote())
                    .setRef(linkContent.getRef())
                    .setShareHashtag(linkContent.getHashTag() != null ? new ShareHashtag.Builder().setHashtag("#" + linkContent.getHashTag()).build() : null )
                    .build();
            mSendButton.setShareContent(content);
        }

        if (sendContent instanceof MTPhotoContent) {
            List<SharePhoto> photos = new ArrayList<>();

            MTPhotoContent photoContent = (MTPhotoContent) sendContent;
            for (MTPhoto photo : photoContent.getPhotos()) {
                SharePhoto sharePhoto = new SharePhoto.Builder()
                        .setBitmap(photo.getBitmap())
                        .setImageUrl(photo.getImageUrl())
                        .setCaption(photo.getCaption())
                        .setUserGenerated(photo.isUserGenerated())
                        .build();

                photos.add(sharePhoto);
            }

            SharePhotoContent content = new SharePhotoContent.Builder().setPhotos(photos).build();
            mSendButton.setShareContent(content);
        }

        if (sendContent instanceof MTVideoContent) {
            MTVideoContent videoContent = (MTVideoContent) sendContent;
            ShareVideo shareVideo = new ShareVideo.Builder()
                    .setLocalUrl(videoContent.getLocalUrl())
                    .build();

            ShareVideoContent content = new ShareVideoContent.Builder().setVideo(shareVideo).build();
            mSendButton.setShareContent(content);
        }

        // Clicking the SendButton starts the send; its result returns through shareCallback under
        // requestSend.
        mSendButton.performClick();

        // The singleton's send content is cleared once the button has been given the converted
        // content and clicked.
        ShareUtil.getInstance().setSendContent(null);
    }

}
