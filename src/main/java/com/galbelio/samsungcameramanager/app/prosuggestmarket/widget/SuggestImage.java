/*
 * A RelativeLayout that inflates a template holding a main image, a pressed-state overlay and a
 * caption, and loads pictures into the main image through the shared Universal Image Loader
 * singleton. The constructors first configure the loader and display options, then build the
 * views. mBeforeImageUrl remembers the last requested address so that repeated requests for it are
 * skipped. Setting a picture directly clears it. The inner listener shows an alert icon on failure
 * and fades in images the first time their URI succeeds.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.ProSuggestMarket;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.Utils;

public class SuggestImage extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    private Context mContext = null;

    private ImageView mImage = null;
    private ImageView mImagePress = null;
    private TextView mText = null;
    private View mRootView = null;
    private boolean mAnimation = false;
    private boolean mButton = false;

    private DisplayImageOptions mDisplayImageOptions = null;
    private SuggestImageLoadingListener mSuggestImageLoadingListener = null;
    private String mBeforeImageUrl = null;


    /**
     * mContext must be assigned before initOption, because the loader configuration builder is
     * given mContext.
     */
    public SuggestImage(Context context) {
        super(context);

        mContext = context;
        initOption();
        initViewItems();
    }

    public SuggestImage(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initOption();
        initViewItems();
    }

    private void initOption() {
        if (mDisplayImageOptions == null) {
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .build();
        }
        if (mSuggestImageLoadingListener == null) {
            mSuggestImageLoadingListener = new SuggestImageLoadingListener();
        }
        // The loader is process-wide, so only the first instance to get here configures it: 2 MB
        // memory cache, below-normal threads, and LIFO so the most recently requested images load
        // first.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .memoryCacheSize(2 * 1024 * 1024)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }

    private void initViewItems() {
        mRootView = View.inflate(mContext, R.layout.psm_template_suggest_image, null);
        mImage = (ImageView)mRootView.findViewById(R.id.psm_suggest_image_normal);
        mImagePress = (ImageView)mRootView.findViewById(R.id.psm_suggest_image_press);
        mText = (TextView)mRootView.findViewById(R.id.psm_suggest_image_text);

        // The inflated template becomes the only child and fills this layout in both directions.
        addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return mImage;
    }

    public ImageView getImagePressBackground() {
        return mImagePress;
    }

    public TextView getTextView() {
        return mText;
    }

    public void setImageText(String text) {
        if (getTextView() != null ) {
            getTextView().setText(text);
        }
    }

    public void setImageURI(Uri uri) {
        if (getImageView() != null) {
            getImageView().setImageURI(uri);
            // Clearing the remembered URL means a later URL load of the previously shown address
            // is not skipped as a duplicate.
            mBeforeImageUrl = null;
            getImageView().setVisibility(View.VISIBLE);
        }
    }

    public void setAnimationDisplay(boolean animation) {
        mAnimation = animation;
    }

    public boolean isAnimationDisplay() {
        return mAnimation;
    }

    public void setImagePressed(boolean press) {
        if (press) {
            getImagePressBackground().setVisibility(View.VISIBLE);
        } else {
            getImagePressBackground().setVisibility(View.GONE);
        }
    }

    /**
     * Reports the mButton flag rather than the view's own clickable state; onTouch relies on this
     * flag.
     */
    @Override
    public boolean isClickable() {
        return mButton;
    }

    @Override
    public void setClickable(boolean clickable) {
        mButton = clickable;
        if (getImageView() != null) {
            getImageView().setClickable(clickable);

            // Listeners are only attached when enabling; passing false clears the flag and the
            // image's clickable state but leaves listeners already set.
            if (clickable) {
                mImage.setOnTouchListener(this);
                mImage.setOnClickListener(this);
            }
        }
    }

    /**
     * Clicks go to the inner image, which replaces the handler that setClickable(true) installs
     * there.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mImage.setClickable(true);
        mImage.setOnClickListener(l);
    }

    public void setImageResourceURL(String url) {
        setImageResourceURL(url, null);
    }

    /**
     * 외부에서 전달되는 URL을 통해 이미지를 로드
     * @param url : 이미지가 파일이 위치한 URL
     * 이미지를 가져오는데 실패할 경우 SuggestImageLoadingListener에서 처리되는 코드
     * (ImageView.ScaleType.CENTER, android.R.drawable.ic_dialog_alert)
     */
    public void setImageResourceURL(String url, SimpleImageLoadingListener listener) {
        if (url != null) {
            if (url.startsWith("/data/"))
                url = Utils.FILE_SCHEMA + url;
            if (url.startsWith("filmdata") || url.startsWith("howtodata"))
                url = "assets://" + url;
            // The rewritten URL is compared case-insensitively with the last request and stored,
            // so asking again for the same picture does not restart loading or reset the view.
            if (!url.equalsIgnoreCase(mBeforeImageUrl == null ? "" : mBeforeImageUrl)) {
                // The caller's listener, when given, replaces SuggestImageLoadingListener
                // entirely, so the alert icon and fade-in only apply when none is passed.
                ImageLoader.getInstance().displayImage(url, getImageView(), mDisplayImageOptions, listener == null ? mSuggestImageLoadingListener : listener);
                mBeforeImageUrl = url;
            }
        }
    }

    public void visibleImage() {
        if (getImageView() != null) {
            getImageView().setVisibility(View.VISIBLE);
        }
        // The caption is shown only when it holds text; an empty caption keeps whatever visibility
        // it had.
        if (getTextView() != null && getTextView().getText().length() > 0) {
            getTextView().setVisibility(View.VISIBLE);
        }
    }

    public void setAssetsImageResource(String uri) {
        setAssetsImageResource(uri, null);
    }

    /**
     * 어플리케이션 내부 assets에 위치한 이미지를 로드
     * @param uri : 이미지를 위치한 경로
     */
    public void setAssetsImageResource(String uri, SimpleImageLoadingListener listener) {
        if (uri != null) {
            if (!uri.equalsIgnoreCase(mBeforeImageUrl == null ? "" : mBeforeImageUrl)) {
                ImageLoader.getInstance().displayImage("assets://" + uri, getImageView(), mDisplayImageOptions, listener == null ? mSuggestImageLoadingListener : listener);
                mBeforeImageUrl = uri;
            }
        }
    }

    public void setImageResource(Bitmap bitmap) {
        if (getImageView() != null) {
            getImageView().clearAnimation();
            getImageView().setVisibility(View.VISIBLE);
            // A null bitmap still makes the image visible but keeps the current picture and the
            // remembered URL.
            if (bitmap != null) {
                getImageView().setImageBitmap(bitmap);
                mBeforeImageUrl = null;
            }
        }
        if (getTextView() != null && getTextView().getText().length() > 0) {
            getTextView().clearAnimation();
            getTextView().setVisibility(View.VISIBLE);
        }
    }

    public void setImageResource(int resId) {
        if (getImageView() != null) {
            getImageView().clearAnimation();
            getImageView().setVisibility(View.VISIBLE);
            getImageView().setImageResource(resId);
            mBeforeImageUrl = null;
        }
        if (getTextView() != null && getTextView().getText().length() > 0) {
            getTextView().clearAnimation();
            getTextView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isClickable()) {
            // A second finger hides the pressed overlay; returning false lets the event continue
            // to the click listener.
            if (event.getPointerCount() > 1) {
                setImagePressed(false);
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mImage.setScaleType(scaleType);
    }

    /**
     * Overridden so the color goes to the inner image instead of this layout.
     */
    @Override
    public void setBackgroundColor(int color) {
        mImage.setBackgroundColor(color);
    }

    public void setAdjustViewBounds(boolean adjustViewBounds) {
        mImage.setAdjustViewBounds(adjustViewBounds);
    }

    /**
     * Only loads started after this call use the new options; one already in progress keeps the
     * old ones.
     */
    public void setDisplayImageOptions(DisplayImageOptions displayImageOptions) {
        mDisplayImageOptions = displayImageOptions;
    }

    /**
     * Default callback for loads started without a caller listener; it also updates this widget's
     * remembered URL and visibility.
     */
    protected class SuggestImageLoadingListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            ImageView imageView = (ImageView) view;
            if (imageView != null) {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(android.R.drawable.ic_dialog_alert);
            }
            // Forgetting the URL allows the same address to be retried instead of being skipped as
            // already shown.
            mBeforeImageUrl = null;
            visibleImage();
            super.onLoadingFailed(imageUri, view, failReason);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // With no bitmap nothing is made visible.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The collection from ProSuggestMarket records which URIs have already been shown,
                // so the 140 ms fade plays only the first time a URI appears.
                boolean firstDisplay = !ProSuggestMarket.getDisplayedImageCollections().contains(imageUri);
                if (firstDisplay) {
                    ProSuggestMarket.getDisplayedImageCollections().add(imageUri);
                    FadeInBitmapDisplayer.animate(imageView, 140);
                }
                visibleImage();
            }
        }
    }
}
