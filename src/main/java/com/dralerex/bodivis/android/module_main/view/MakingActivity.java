/*
 * Shows a full-screen tip overlay that takes a RectF from the launching intent under "rect" and
 * hands it to the TipsView to place its circle. Once the bottom panel has been laid out,
 * alignArrow sets the panel's margins and centers its arrow. Touching the root view or pressing
 * back closes the screen with no transition animation.
 */
package com.dralerex.bodivis.android.module_main.view;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.utils.EmptyViewHelper;
import com.dralerex.bodivis.android.lib_common.widget.ArrowRectangleView;
import com.dralerex.bodivis.android.module_main.R;
import com.dralerex.bodivis.android.module_main.TipsView;
import com.vise.utils.view.ScreenUtil;

@Route(path = "/main/MakingActivity")
public class MakingActivity extends BaseActivity {

    private LinearLayout bottomLayout;
    private ArrowRectangleView arrowView;
    private RectF tipRect;

    @Override
    protected void setStatusBar() {
        EmptyViewHelper.setStatusBarColor(this, getResources().getColor(R.color.black_60a));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_making;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tipRect = (RectF) getIntent().getParcelableExtra("rect");
        TipsView tipView = (TipsView) findViewById(R.id.making_tip);
        tipView.setCircleLocation(tipRect);

        bottomLayout = (LinearLayout)findViewById(R.id.making_bottom);
        arrowView = (ArrowRectangleView)findViewById(R.id.making_bottom_arrow);
        // Posted so it runs after the layout pass; before that getWidth returns 0, and the margin
        // and the arrow offset would be worked out from a zero width.
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                // 获取宽度
                int width = bottomLayout.getWidth();
                alignArrow(width);

            }
        });

        findViewById(R.id.tips_rootview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0,0);
            }
        });
    }

    /**
     * Right margin equals one and a half quarters of the screen width minus half the panel width.
     * For a 1080 px screen and a 300 px panel: unit 270, margin 405 - 150 = 255. Half the width
     * uses integer division.
     */
    public void alignArrow(int bottomLayoutWidth) {
        float screenWidth = ScreenUtil.getScreenWidth(mContext);
        float unit = screenWidth / 4f;
        ViewGroup.MarginLayoutParams Params = (ViewGroup.MarginLayoutParams)bottomLayout.getLayoutParams();
        Params.rightMargin = (int)(unit + unit / 2f - bottomLayoutWidth / 2);
        //箭头在底部布局下面 - 记得加上底部的高度
        if(tipRect != null) {
            int bottomH = (int)tipRect.height();
            float offset = getResources().getDimension(R.dimen.dp_4);
            Params.bottomMargin = (int)(bottomH + offset);
        }
        bottomLayout.setLayoutParams(Params);
        //第二步、设置箭头偏移距离，默认居中
        int arrowOffset = bottomLayoutWidth / 2;
        arrowView.setmArrowOffset(arrowOffset);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(0,0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(0,0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
