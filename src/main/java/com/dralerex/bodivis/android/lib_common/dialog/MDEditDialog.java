/*
 * Shows a centered dialog with a title, a single text field and two buttons, set up through the
 * nested Builder, and reports the typed text to an EditDialogListener. The constructor inflates
 * the layout and sizes the window from screen fractions. applyBuilder then copies the Builder's
 * texts, colours, pixel sizes, hint and optional line and length limits onto the views, and
 * registers the dialog as its own dismiss listener. Each button click passes the field's current
 * text to the listener without closing the dialog. On dismissal the field is emptied, so showing
 * the same instance again starts blank rather than with the initial content.
 */
package com.dralerex.bodivis.android.lib_common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.utils.ScreenUtils2;

/**
 * Serves as both the click listener for the two buttons and the dismiss listener for the wrapped
 * Dialog.
 */
public class MDEditDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Taken from the Builder that built this dialog.
     */
    private Context context;
    private View rootView;
    private Dialog dialog;

    private Builder builder;

    private TextView titleView;

    private TextView leftButton;
    private TextView rightButton;
    private EditText editText;
    /**
     * Coloured from the Builder's dividerColor.
     */
    private View dividerView;

    /**
     * All view state is fixed here; only the callback is read again later, on each click.
     */
    public MDEditDialog(Builder builder) {
        this.builder = builder;
        this.context = builder.context;

        dialog = new Dialog(context, R.style.MyDialogStyle);
        rootView = View.inflate(context, R.layout.widget_edit_dialog, null);
        titleView = rootView.findViewById(R.id.edit_dialog_title);
        editText = rootView.findViewById(R.id.edit_dialog_exittext);
        leftButton = rootView.findViewById(R.id.edit_dialog_leftbtn);
        rightButton = rootView.findViewById(R.id.edit_dialog_rightbtn);
        dividerView = rootView.findViewById(R.id.edit_dialog_line);

        //设置Dialog最小高度
        rootView.setMinimumHeight((int) (ScreenUtils2.getScreenHeight(context) * builder.getHeightRatio()));
        //获取Diaolog布局对象
        dialog.setContentView(rootView);

        // The minimum height set above is the screen height times heightRatio; for example 2000 px
        // × 0.28 gives 560 px. The width below is the screen width times widthRatio; for example
        // 1080 px × 0.80 gives 864 px.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置宽度
        lp.width = (int) (ScreenUtils2.getScreenWidth(context) * builder.getWidthRatio());
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // The params are written back so the changed width, height and gravity take effect.
        window.setAttributes(lp);

        applyBuilder();
    }

    private void applyBuilder() {
        // Registered so the field is cleared on every dismissal, whether it comes from dismiss(),
        // an outside tap or the back key.
        dialog.setOnDismissListener(this);
        // This covers only taps outside the window; the Dialog's cancelable flag for the back key
        // is not set here.
        dialog.setCanceledOnTouchOutside(builder.isCancelable());
        if(builder.isTitleVisible()){
            titleView.setVisibility(View.VISIBLE);
        }else{
            titleView.setVisibility(View.GONE);
        }
        titleView.setText(builder.getTitle());
        titleView.setTextColor(builder.getTitleColor());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getTitleSize());

        // content must not be null, because its length places the cursor after the preset text;
        // for example "abc" puts the cursor at 3.
        editText.setText(builder.getContent());
        editText.setSelection(builder.getContent().length());
        editText.setTextColor(builder.getContentColor());
        // Sizes use COMPLEX_UNIT_PX because the Builder stores them in pixels.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getContentSize());

        leftButton.setText(builder.getLeftText());
        leftButton.setTextColor(builder.getLeftColor());
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getButtonSize());

        rightButton.setText(builder.getRightText());
        rightButton.setTextColor(builder.getRightColor());
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getButtonSize());

        dividerView.setBackgroundColor(builder.getDividerColor());

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // The hint shows only while the field is empty. This includes the state after a dismissal
        // clears it.
        editText.setHint(builder.getHint());
        editText.setHintTextColor(builder.getHintColor());


        if (builder.getLines() != -1) {
            editText.setLines(builder.getLines());
        }
        if (builder.getMaxLines() != -1) {
            editText.setMaxLines(builder.getMaxLines());
        }
        if (builder.getMaxLength() != -1) {
            // Replaces any filters the layout put on the field and caps input at maxLength
            // characters. A value of 0 would accept no input.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(builder.getMaxLength())});
        }
    }

    public void show(){
        dialog.show();
    }

    /**
     * Reads the field's text at click time and passes it with the matching button. A null callback
     * makes the click do nothing, and the dialog stays open, so the listener calls dismiss() when
     * needed.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.edit_dialog_leftbtn){
            if(builder.getCallback() != null){
                builder.getCallback().onLeftClick(leftButton, editText.getText().toString());
            }
        }else if(id == R.id.edit_dialog_rightbtn){
            if(builder.getCallback() != null){
                builder.getCallback().onRightClick(rightButton, editText.getText().toString());
            }
        }
    }

    /**
     * The Builder's content was applied only once, in applyBuilder, so it is not restored when the
     * dialog is shown again.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        editText.setText("");
    }

    /**
     * Triggers onDismiss, which clears the field.
     */
    public void dismiss(){
        dialog.dismiss();
    }

    /**
     * Colour setters take resource ids resolved immediately against the Builder's context. Sizes are
     * pixels. -1 for lines, maxLines or maxLength means unset.
     */
    public static class Builder {
        /**
         * Fixed for the Builder's whole life. It is used for every colour and dimension lookup and
         * by the dialog this Builder builds.
         */
        private final Context context;
        private String title;
        private int titleColor;
        private String content;
        private int contentColor;
        private String leftText;
        private int leftColor;
        private String rightText;
        private int rightColor;
        private int dividerColor;
        private EditDialogListener callback;
        private boolean titleVisible;
        private boolean cancelable;
        private float heightRatio; //宽和高只占屏幕多少比例
        private float widthRatio; //宽和高只占屏幕多少比例
        private int titleSize;
        private int contentSize;
        private String hint;
        private int hintColor;
        private int maxLength;
        private int lines;
        private int maxLines;
        private int buttonSize;


        /**
         * The defaults are a visible title, outside-tap cancelling, an empty hint, no line or
         * length limits (-1), a minimum height of 0.28 of the screen height and a width of 0.80 of
         * the screen width. The text sizes come from dimension resources converted to whole
         * pixels.
         */
        public Builder(Context context) {
            this.context = context;
            title = "提示";
            titleColor = ContextCompat.getColor(context, R.color.black_light);

            content = "";
            contentColor = ContextCompat.getColor(context, R.color.black_light);

            leftText = "取消";
            leftColor = ContextCompat.getColor(context, R.color.black_light);

            rightText = "确定";
            rightColor = ContextCompat.getColor(context, R.color.black_light);

            dividerColor = ContextCompat.getColor(context, R.color.black_light);

            callback = null;
            titleVisible = true;
            cancelable = true;

            hint = "";
            hintColor = ContextCompat.getColor(context, R.color.gray);

            // -1 is the marker applyBuilder checks to skip each limit.
            lines = -1;
            maxLines = -1;
            maxLength = -1;

            heightRatio = 0.28F;
            widthRatio = 0.80f;
            titleSize =(int) context.getResources().getDimension(R.dimen.sp_20);
            contentSize =(int) context.getResources().getDimension(R.dimen.sp_18);
            buttonSize =(int) context.getResources().getDimension(R.dimen.sp_16);
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setContentColor(@ColorRes int contentColor) {
            this.contentColor = ContextCompat.getColor(context, contentColor);
            return this;
        }

        public String getContent() {
            return content;
        }

        public int getContentColor() {
            return contentColor;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        public Builder setDividerColor(@ColorRes int dividerColor) {
            this.dividerColor = ContextCompat.getColor(context, dividerColor);
            return this;
        }

        /**
         * Exact number of lines the field shows; -1 leaves it unset.
         */
        public Builder setLines(int lines) {
            this.lines = lines;
            return this;
        }

        public String getLeftText() {
            return leftText;
        }

        public int getLeftColor() {
            return leftColor;
        }

        public Builder setRightButtonColor(@ColorRes int rightColor) {
            this.rightColor = ContextCompat.getColor(context, rightColor);
            return this;
        }

        public Builder setTitleColor(@ColorRes int titleColor){
            this.titleColor = ContextCompat.getColor(context, titleColor);
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public int getMaxLength() {
            return maxLength;
        }

        public int getMaxLines() {
            return maxLines;
        }

        public float getHeightRatio() {
            return heightRatio;
        }

        public String getRightText() {
            return rightText;
        }

        public int getRightColor() {
            return rightColor;
        }

        public String getTitle() {
            return title;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public int getTitleSize() {
            return titleSize;
        }

        public boolean isTitleVisible() {
            return titleVisible;
        }

        public float getWidthRatio() {
            return widthRatio;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitleVisible(boolean titleVisible){
            this.titleVisible = titleVisible;
            return this;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setLeftColor(@ColorRes int leftColor) {
            this.leftColor = ContextCompat.getColor(context, leftColor);
            return this;
        }

        public String getHint() {
            return hint;
        }

        public int getHintColor() {
            return hintColor;
        }

        /**
         * Maximum number of characters; -1 leaves input unlimited by this dialog.
         */
        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setMaxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }

        public int getDividerColor() {
            return dividerColor;
        }

        public int getLines() {
            return lines;
        }

        public EditDialogListener getCallback() {
            return callback;
        }

        public Builder setHeightRatio(float heightRatio) {
            this.heightRatio = heightRatio;
            return this;
        }

        public Builder setWidthRatio(float widthRatio) {
            this.widthRatio = widthRatio;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        /**
         * The argument is treated as a colour resource id and resolved now, like the other colour
         * setters.
         */
        public Builder setHintColor(int hintColor) {
            this.hintColor = ContextCompat.getColor(context, hintColor);
            return this;
        }

        public int getContentSize() {
            return contentSize;
        }

        public Builder setButtonSize(int buttonSize) {
            this.buttonSize = buttonSize;
            return this;
        }

        public int getButtonSize() {
            return buttonSize;
        }

        /**
         * Read on each click, so it can be set or replaced after build().
         */
        public Builder setCallback(EditDialogListener callback) {
            this.callback = callback;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        /**
         * Each call creates a new dialog with fresh views built from this Builder's current state.
         */
        public MDEditDialog build(){
            return new MDEditDialog(this);
        }
    }

    /**
     * Each method receives the clicked button field and the field's text at that moment, as a
     * String that may be empty.
     */
    public interface EditDialogListener {
        void onLeftClick(View view, String result);
        void onRightClick(View view, String result);
    }


}
