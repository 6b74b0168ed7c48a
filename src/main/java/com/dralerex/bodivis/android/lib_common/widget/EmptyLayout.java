/*
 * Switches a screen between its own content and four placeholder states (loading, empty, error, no
 * network), all stacked as children of this FrameLayout. The constructor inflates each placeholder
 * from a layout chosen by a styleable attribute, falling back to a library layout, and then hides
 * them all through resetViews. The content view is registered separately with setContentView. Each
 * show method hides or reveals that view, calls resetViews and makes at most one placeholder
 * visible, so the latest call decides what the user sees. Until setContentView is called, only the
 * placeholders change.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;

public class EmptyLayout extends FrameLayout {

    /**
     * Used to load the rotation animation in the loading methods and to inflate custom empty
     * layouts in setEmptyView.
     */
    private Context       context;
    /**
     * Not added as a child here; only its visibility is changed. It stays null until
     * setContentView is called, and the null checks in every show method skip it until then.
     */
    private View contentView;
    private View emptyView;
    private View loadingView;
    private View errorView;
    private TextView      emptyText;
    private TextView      loadingText;
    private ImageView     emptyImage;
    private ImageView     loadingImage;
    private ImageView     errorImage;
    private RoundTextView resetButton;
    private View          noNetworkView;
    private ImageView     noNetworkImage;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The empty, error and no-network placeholders are centered at their wrapped size, while
        // the loading placeholder fills the whole layout.
        LayoutParams wrapParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams matchParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        wrapParams.gravity = Gravity.CENTER;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout, 0, 0);
        // Each placeholder layout can be replaced from XML, but the custom layout must still
        // contain the ids looked up below. Otherwise the matching field is null and a later
        // setText or image load on it throws a NullPointerException.
        emptyView = View.inflate(context, typedArray.getResourceId(R.styleable.EmptyLayout_elEmptyLayout, com.dralerex.bodivis.android.lib_common.R.layout.layout_empty), null);

        emptyText = emptyView.findViewById(R.id.tvEmptyText);
        emptyImage = emptyView.findViewById(R.id.tvEmptyIv);
        addView(emptyView, wrapParams);

        loadingView = View.inflate(context, typedArray.getResourceId(R.styleable.EmptyLayout_elLoadingLayout, R.layout.layout_loading), null);
        loadingText = loadingView.findViewById(R.id.tvLoadingText);
        loadingImage = loadingView.findViewById(R.id.load_iv);
        addView(loadingView, matchParams);

        errorView = View.inflate(context, typedArray.getResourceId(R.styleable.EmptyLayout_elErrorLayout, com.dralerex.bodivis.android.lib_common.R.layout.layout_error), null);
        resetButton = errorView.findViewById(com.dralerex.bodivis.android.lib_common.R.id.btnReset);
        errorImage = errorView.findViewById(R.id.imageView);
        addView(errorView, wrapParams);

        noNetworkView = View.inflate(context, typedArray.getResourceId(R.styleable.EmptyLayout_elNoNetWorkLayout, com.dralerex.bodivis.android.lib_common.R.layout.layout_no_network), null);
        noNetworkImage = noNetworkView.findViewById(com.dralerex.bodivis.android.lib_common.R.id.no_network_iv);
        addView(noNetworkView, wrapParams);

        // All placeholders start hidden, so nothing but the content shows until a show method
        // runs.
        resetViews();

        // Recycled only after all four resource ids have been read from it.
        typedArray.recycle();
    }

    public void setContentView(View contentView ){
        this.contentView = contentView;
    }


    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String loadingTip) {
        if (contentView != null){
            contentView.setVisibility(GONE);
        }
        // A null or empty tip keeps whatever text the loading view already shows, including a tip
        // set by an earlier call.
        if (!TextUtils.isEmpty(loadingTip)) {
            loadingText.setText(loadingTip);
        }
        // resetViews also clears any animation on the loading image, so the rotation started below
        // always begins from the start.
        resetViews();
        loadingView.setVisibility(View.VISIBLE);
        // A new rotation animation is loaded on every call. The linear interpolator keeps the spin
        // at a constant speed instead of easing at each turn.
        Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        if (null != alphaAnimation) {
            loadingImage.startAnimation(alphaAnimation);
        } else {
            loadingImage.setAnimation(alphaAnimation);
            loadingImage.startAnimation(alphaAnimation);
        }

    }

    public void showLoadingHidingContent( boolean hideContent ){
        showLoadingHidingContent(null,hideContent);
    }

    /**
     * Works like showLoading, except the content becomes INVISIBLE rather than GONE, so it keeps
     * its space and the surrounding layout does not shift while loading.
     */
    public void showLoadingHidingContent(String loadingTip , boolean hideContent  ) {
        if (contentView != null){
            contentView.setVisibility(INVISIBLE);
        }
        if (!TextUtils.isEmpty(loadingTip)) {
            loadingText.setText(loadingTip);
        }
        resetViews();
        loadingView.setVisibility(View.VISIBLE);
        Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        if (null != alphaAnimation) {
            loadingImage.startAnimation(alphaAnimation);
        } else {
            loadingImage.setAnimation(alphaAnimation);
            loadingImage.startAnimation(alphaAnimation);
        }

    }

    public void showNoNetwork() {
        if (contentView != null){
            contentView.setVisibility(GONE);
        }
        resetViews();
        noNetworkView.setVisibility(View.VISIBLE);
        // The no-network picture is loaded through GlideUtils each time this state is shown.
        GlideUtils.loadResourceNoCache(R.drawable.img_no_network ,  noNetworkImage);

    }

    public void showError() {
        showError(null);
    }

    public void showError(String errorTip) {
        if (contentView != null){
            contentView.setVisibility(GONE);
        }
        // The error tip is written onto the retry button rather than a separate message view. A
        // null or empty tip keeps the current button text.
        if (!TextUtils.isEmpty(errorTip))
            resetButton.setText(errorTip);
        resetViews();
        errorView.setVisibility(View.VISIBLE);
        // A failure while loading the error picture is printed and swallowed, so the error state
        // is still shown.
        try{
            GlideUtils.loadResourceNoCache( com.dralerex.bodivis.android.lib_common.R.drawable.img_system_crash ,  errorImage);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The text is always written, so null clears the empty message. The image keeps whatever the
     * layout or an earlier showEmptyWithImage call put there.
     */
    public void showEmpty(String text) {
        if (contentView != null){
            contentView.setVisibility(GONE);
        }
        resetViews();
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText(text);
    }

    public void showEmptyWithImage(String text,int imageResourceId) {
        if (contentView != null){
            contentView.setVisibility(GONE);
        }
        resetViews();
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText(text);
        GlideUtils.loadResourceNoCache(imageResourceId ,  emptyImage);
    }
    public void showEmptyWithImageSize(String text,int imageResourceId,int width,int height) {
        if (contentView != null){
            contentView.setVisibility(GONE);
        }
        resetViews();
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText(text);
        // Works like showEmptyWithImage, but the picture is requested from GlideUtils at the given
        // width and height.
        GlideUtils.loadResourceSized(imageResourceId ,width,height , emptyImage);
    }

    /**
     * Shows the content and hides every placeholder. With no content view registered, the layout
     * shows nothing of its own.
     */
    public void showContent() {
        if (contentView != null){
            contentView.setVisibility(VISIBLE);
        }
        resetViews();
    }

    /**
     * Shared by every state change. It hides all four placeholders and stops the loading rotation,
     * which keeps at most one state visible. The null check covers a custom loading layout without
     * the load_iv id.
     */
    private void resetViews() {
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noNetworkView.setVisibility(GONE);
        if (loadingImage != null) {
            loadingImage.clearAnimation();
        }
    }

    /**
     * 自定义空布局页面
     */
    public void setEmptyView(@LayoutRes int layoutId) {
        View view = View.inflate(context, layoutId, null);
        setEmptyView(view);
    }

    /**
     * 自定义空布局页面
     */
    public void setEmptyView(View emptyView) {
        // The old empty view is removed only while it is still a child, so repeated calls don't
        // leave stale placeholders stacked in the layout.
        if (indexOfChild(this.emptyView) != -1) {
            removeView(this.emptyView);
        }
        this.emptyView = emptyView;
        // The text and image references are looked up again in the new view. Without a tvEmptyText
        // id, showEmpty and its variants would hit a null reference.
        emptyText = emptyView.findViewById(R.id.tvEmptyText);
        emptyImage = emptyView.findViewById(R.id.tvEmptyIv);
        // Added with default FrameLayout parameters, not the centered wrap-content ones used for
        // the built-in empty view.
        this.addView(emptyView);
        // resetViews hides every placeholder, including the new one, so any state currently shown
        // stays hidden until the next show call.
        resetViews();
    }


    /**
     * 设置错误页重试按钮点击监听
     */
    public void setOnButtonClick(OnClickListener listener) {
        // The listener is attached to the retry button inside the error layout, the same view that
        // showError writes its tip to.
        resetButton.setOnClickListener(listener);
    }

}
