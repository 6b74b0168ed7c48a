/*
 * Builds a compound view on a ConstraintLayout that shows a large result text with a smaller label
 * beside it, an optional icon, and a line of text underneath. Every constructor ends in initView,
 * which loads default sizes and colour from resources, lets XML attributes override them, inflates
 * the child layout, finds the four children and calls refreshViews. refreshViews copies the stored
 * fields onto the children and then rebuilds their constraints in several ConstraintSet passes.
 * Each pass is cloned from the current layout, so each one builds on the constraints the earlier
 * passes applied. Some setters store a value and call refreshViews straight away; others only
 * store it, and the value shows up at the next refreshViews call.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.dralerex.bodivis.android.lib_common.R;

public class TestTextView1 extends ConstraintLayout {
    private int defaultColor;
    private Drawable rightDrawable;
    private int resultColor;
    private int labelColor;
    private int bottomColor;
    private int resultSize;
    private int labelSize;
    private int bottomMargin;
    private int bottomSize;
    private String resultStr;
    private int bgColor;
    private String bottomText;
    private TextView resultView;
    private TextView labelView;
    private ImageView rightView;
    private TextView bottomView;
    private String label;
    private int resultType;
    private boolean isCenter;
    private int textMargin;
    private int rightMargin;
    private int leftMargin;
    private int topMargin;
    private boolean showLabel;
    private boolean drawableCenter = false;


    /**
     * These values come from the tt_result_type attribute or setResultType; refreshViews uses the
     * plain default typeface for any value other than 1 or 2.
     */
    private static final int TYPE_DEFAULT = 0;//默认
    private static final int TYPE_BOLD = 1;//加粗
    private static final int TYPE_IMPACT = 2;//Impact

    private Typeface typeface;
    private int labelMargin;
    private int resultMargin;

    public TestTextView1(Context context) {
        this(context, null);
    }


    private int reservedA = 0;
    private int reservedB = 0;

    private void initView(Context context, AttributeSet attrs) {
        // These defaults must be loaded before readAttributes because they are the fallback values
        // passed to the TypedArray getters there.
        defaultColor = context.getResources().getColor(R.color.color_333333);
        resultSize = (int) getResources().getDimension(R.dimen.sp_24);
        labelSize = (int) getResources().getDimension(R.dimen.sp_12);
        bottomSize = (int) getResources().getDimension(R.dimen.sp_12);
        textMargin = (int) getResources().getDimension(R.dimen.dp_5);
        bottomMargin = (int) getResources().getDimension(R.dimen.dp_11);

        readAttributes(context, attrs);
        // Inflating attaches the children to this layout, so the findViewById calls below must
        // come after it, and refreshViews must come after those.
        LayoutInflater.from(context).inflate(R.layout.item_layout_test_text_new, this);
        resultView = (TextView) findViewById(R.id.tt_top_tv);
        labelView = (TextView) findViewById(R.id.tt_top_label);
        bottomView = (TextView) findViewById(R.id.tt_bottom_tv);
        rightView = (ImageView) findViewById(R.id.tt_right_tv);

        refreshViews();
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        // With the one-argument constructor attrs is null, and each getter below then returns its
        // fallback.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TestTextView);
        resultColor = array.getColor(R.styleable.TestTextView_tt_result_color, defaultColor);
        labelColor = array.getColor(R.styleable.TestTextView_tt_lable_color, defaultColor);
        bottomColor = array.getColor(R.styleable.TestTextView_tt_bottom_color, defaultColor);
        // The background colour defaults to fully transparent when the attribute is missing.
        bgColor = array.getColor(R.styleable.TestTextView_tt_bg_color, 0x00000000);
        resultSize = array.getDimensionPixelSize(R.styleable.TestTextView_tt_result_size, resultSize);
        labelSize = array.getDimensionPixelSize(R.styleable.TestTextView_tt_lable_size, labelSize);
        bottomSize = array.getDimensionPixelSize(R.styleable.TestTextView_tt_bottom_size, bottomSize);
        bottomMargin = array.getDimensionPixelSize(R.styleable.TestTextView_tt_bottomMargin, bottomMargin);
        resultType = array.getInt(R.styleable.TestTextView_tt_result_type, 0);
        isCenter = array.getBoolean(R.styleable.TestTextView_tt_isCenter, false);
        //是否显示label
        showLabel = array.getBoolean(R.styleable.TestTextView_tt_isShowlable, true);
        //drawable是否居中
        drawableCenter = array.getBoolean(R.styleable.TestTextView_tt_isDrawableCenter, false);
        // An unset drawable or string comes back as null, and a null rightDrawable makes
        // refreshViews hide the icon.
        rightDrawable = array.getDrawable(R.styleable.TestTextView_tt_src);
        resultStr = array.getString(R.styleable.TestTextView_tt_result);
        label = array.getString(R.styleable.TestTextView_tt_lable);
        bottomText = array.getString(R.styleable.TestTextView_tt_bottom);
        // The array must not be read after recycle, which is why every value is copied into a
        // field first.
        array.recycle();
    }


    private void refreshViews() {

        if (resultType == TYPE_BOLD) {
            resultView.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (resultType == TYPE_IMPACT) {
            // The font is loaded from assets again on every refresh while the type is 2, including
            // refreshes caused by the text setters.
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/impact.ttf");
            resultView.setTypeface(typeface);
        } else {
            resultView.setTypeface(Typeface.DEFAULT);
        }
        //主要内容
        resultView.setTextColor(resultColor);
        // Sizes are already in pixels, so they are applied as PX; at density 2 the sp_24 default
        // is 48px, and passing 48 as sp would draw at 96px.
        resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultSize);
        resultView.setText(resultStr);

        //第一排标签
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
        labelView.setTextColor(labelColor);
        // When showLabel is false the label's text is left untouched, so it keeps whatever text it
        // held before.
        if (showLabel) {
            labelView.setText(label);
        }
        //箭头图标
        if (rightDrawable != null) {
            rightView.setVisibility(VISIBLE);
            rightView.setImageDrawable(rightDrawable);
        } else {
            rightView.setVisibility(GONE);
        }
        //第二排文字
        ConstraintSet set = new ConstraintSet();
        // Cloning copies all current child constraints, so connect only replaces the listed
        // anchors, and applyTo writes the result back to the children.
        set.clone(this);
        //标签下边缘和底部文字上边缘对齐
        set.connect(bottomView.getId(), ConstraintSet.TOP, labelView.getId(), ConstraintSet.BOTTOM, bottomMargin);
        set.applyTo(this);

        //图标与主要内容右侧对齐
        if (drawableCenter) {
            //箭头图标居中
            ConstraintSet set2 = new ConstraintSet();
            set2.clone(this);
            // Parent id 0 pins the icon to the parent's end edge and centres it vertically between
            // the parent's top and bottom.
            set2.connect(rightView.getId(), ConstraintSet.END, 0, ConstraintSet.END);
            set2.connect(rightView.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP);
            set2.connect(rightView.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
            set2.applyTo(this);
        } else {
            ConstraintSet set2 = new ConstraintSet();
            set2.clone(this);
            // Otherwise the icon follows the label horizontally and is centred on the result
            // text's vertical span.
            set2.connect(rightView.getId(), ConstraintSet.START, labelView.getId(), ConstraintSet.END);
            set2.connect(rightView.getId(), ConstraintSet.TOP, resultView.getId(), ConstraintSet.TOP);
            set2.connect(rightView.getId(), ConstraintSet.BOTTOM, resultView.getId(), ConstraintSet.BOTTOM);
            set2.applyTo(this);
        }


        // In the non-centred layout the result spans the parent's width above the bottom text, and
        // the label sits on the result's baseline just after its end.
        if (!isCenter) {
            //主要内容
            ConstraintSet set3 = new ConstraintSet();
            set3.clone(this);
            set3.connect(resultView.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP);
            set3.connect(resultView.getId(), ConstraintSet.BOTTOM, bottomView.getId(), ConstraintSet.TOP);
            set3.connect(resultView.getId(), ConstraintSet.START, 0, ConstraintSet.START);
            set3.connect(resultView.getId(), ConstraintSet.END, 0, ConstraintSet.END);
            set3.connect(labelView.getId(), ConstraintSet.BASELINE, resultView.getId(), ConstraintSet.BASELINE);
            set3.connect(labelView.getId(), ConstraintSet.START, resultView.getId(), ConstraintSet.END);
            set3.applyTo(this);
        } else {
            ConstraintSet set4 = new ConstraintSet();
            set4.clone(this);
            //放在中间
            set4.createHorizontalChainRtl(0, ConstraintSet.START, 0, ConstraintSet.END,
                    new int[]{resultView.getId(), labelView.getId()}, new float[]{0.5f, 0.5f}, 2);
            set4.applyTo(this);
        }
        // The bottom text is styled on every refresh; a null bottomText shows an empty line.
        bottomView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomSize);
        bottomView.setTextColor(bottomColor);
        bottomView.setText(bottomText);
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBottomColor() {
        return bottomColor;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public int getBottomSize() {
        return bottomSize;
    }

    public String getBottomText() {
        return bottomText;
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public String getLable() {
        return label;
    }

    public int getLableColor() {
        return labelColor;
    }

    public int getLableSize() {
        return labelSize;
    }

    public int getResultColor() {
        return resultColor;
    }

    public int getResultSize() {
        return resultSize;
    }

    public String getResultStr() {
        return resultStr;
    }

    public int getResultType() {
        return resultType;
    }

    public Drawable getRightDrawable() {
        return rightDrawable;
    }

    public int getmTextMaigin() {
        return textMargin;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBottomColor(int bottomColor) {
        this.bottomColor = bottomColor;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setBottomSize(int bottomSize) {
        this.bottomSize = bottomSize;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public void setCenter(boolean center) {
        isCenter = center;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setLable(String lable) {
        this.label = lable;
    }

    public void setLableColor(int lableColor) {
        this.labelColor = lableColor;
    }

    public void setLableSize(int lableSize) {
        this.labelSize = lableSize;
    }

    public void setResultColor(int resultColor) {
        this.resultColor = resultColor;
        // The colour is only stored here; resultView gets it the next time refreshViews runs.
        invalidate();
    }

    public void setResultSize(int resultSize) {
        this.resultSize = resultSize;
    }

    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
        // Setting the text reruns the whole refresh, including every constraint pass.
        refreshViews();
    }

    public void setResultStr(double resultStr) {
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public void setRightDrawable(Drawable rightDrawable) {
        this.rightDrawable = rightDrawable;
        refreshViews();
    }

    public void setShowlable(boolean showlable) {
        this.showLabel = showlable;
    }

    public void setmTextMaigin(int mTextMaigin) {
        this.textMargin = mTextMaigin;
    }


    public TestTextView1(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestTextView1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView runs after super so that getResources and getContext are usable, and every
        // constructor reaches it.
        initView(context, attrs);
    }

    public boolean isCenter() {
        return isCenter;
    }

    /**
     * Replaces four display fields in one step and refreshes once; the bottom text and the styling
     * fields keep their values.
     */
    public void setContent(String resultStr, String label, Drawable rightDrawable, boolean isCenter) {
        this.resultStr = resultStr;
        this.label = label;
        this.rightDrawable = rightDrawable;
        this.isCenter = isCenter;
        refreshViews();
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public void setContentWithBottom(String resultStr, String label, Drawable rightDrawable, boolean isCenter, String tt_bottom) {
        this.resultStr = resultStr;
        this.label = label;
        this.rightDrawable = rightDrawable;
        this.isCenter = isCenter;
        this.bottomText = tt_bottom;
        refreshViews();
    }

    public void setResultAndLabel(String resultStr, String label) {
        this.resultStr = resultStr;
        this.label = label;
        // Always clears the icon and forces the non-centred layout.
        this.rightDrawable = null;
        this.isCenter = false;
        refreshViews();
    }

    public void setResultAndCenter(String resultStr, boolean isCenter) {
        this.resultStr = resultStr;
        // The label is set to empty and the icon is cleared, leaving only the result text.
        this.label = "";
        this.rightDrawable = null;
        this.isCenter = isCenter;
        refreshViews();
    }

}
