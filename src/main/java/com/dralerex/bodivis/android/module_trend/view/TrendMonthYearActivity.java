/*
 * Shows a monthly or annual trend screen. initView binds the views, reads the trendMode extra and
 * sets the title. It then feeds a TrendPagerAdapter with the tab titles and one group of trend
 * entries from buildTrendList, and links the tabs to the pager. The share button draws the
 * container into shareBitmap and hands TrendShareActivity the string returned by saveBitmap, plus
 * the user's nickname and language. onPause then recycles that bitmap, while the history and close
 * buttons open HistoryRecord2Activity or finish the screen.
 */
package com.dralerex.bodivis.android.module_trend.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.glide.GlideApi;
import com.dralerex.bodivis.android.lib_common.widget.EmptyLayout;
import com.dralerex.bodivis.android.lib_common.widget.RoundTextView;
import com.dralerex.bodivis.android.module_trend.R;
import com.dralerex.bodivis.android.module_trend.adapter.TrendPagerAdapter;
import com.dralerex.bodivis.android.module_trend.fragment.MonthTrendFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the monthly or annual trend tabs with their fragments, plus share and history entries
 */
public class TrendMonthYearActivity extends BaseActivity implements View.OnClickListener {

    private int trendMode;  // MODE=1:MONTHLY  MODE=3:ANNUAL
    private String languageType;
    /**
     * Holds the latest share capture only from a share click until the next onPause, which
     * recycles it and sets it to null.
     */
    private Bitmap shareBitmap;
    private TextView titleText;
    private RoundTextView shareButton, historyButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * These mode values also serve as indices into the four groups built by buildTrendList, so 1
     * selects the second group and 3 the fourth.
     */
    public static final int MODE_MONTHLY = 1;
    public static final int MODE_ANNUAL = 3;
    private TrendPagerAdapter trendAdapter;
    private LinearLayout container;
    private EmptyLayout emptyLayout;
    private ImageView closeButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trend_month_year;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        languageType = LanguageManager.getInstance().getSavedLanguage(mContext);
        // Views must be bound first, because titleText, viewPager and tabLayout are used just
        // below and the click listeners are attached inside bindViews.
        bindViews();
        // A missing extra yields -1, and every value other than MODE_MONTHLY, -1 included, gets
        // the annual title.
        trendMode = getIntent().getIntExtra("trendMode", -1);
        titleText.setText(trendMode == MODE_MONTHLY ? R.string.Monthly_trend : R.string.Annual_trend);

        // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
        // scaling it a second time; other languages keep the layout's title size.
        if (languageType.equals("de")) {
            float textSize = getResources().getDimension(R.dimen.sp_12);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        String[] titleList = getResources().getStringArray(R.array.tabDataList);
        List<List<String>> trendList = buildTrendList();

        // The adapter receives only the entry group at index trendMode, together with the mode
        // itself.
        trendAdapter = new TrendPagerAdapter(getSupportFragmentManager(), titleList, trendList.get(trendMode), trendMode);
        viewPager.setAdapter(trendAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it has to run
        // after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.trend_fg_share_tv) {
            try {
                // Asking the adapter for the item at the current position yields the fragment on
                // the visible page. The cast expects a MonthTrendFragment, and its content height
                // decides how much is captured below the tab bar.
                MonthTrendFragment trendFragment = (MonthTrendFragment) trendAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                int extraHeight = trendFragment.getContentHeight();

                shareBitmap = captureBitmap(extraHeight);
                int userId = UserManager.getInstance().getUserId(mContext);
                Long primaryUserId = UserManager.getInstance().getPrimaryId();
                String nickName;

                // A positive primary id takes the nickname from the primary user table; otherwise
                // the current user id is looked up in the user table.
                if (primaryUserId != null && primaryUserId > 0) {
                    nickName = AppConfig.getInstance().getDatabase().getPrimaryUserDao().load(primaryUserId).getNickName();
                } else {
                    nickName = AppConfig.getInstance().getDatabase().getUserDao().load(Long.valueOf(userId)).getNickName();
                }


                Intent intent = new Intent(mContext, TrendShareActivity.class);
                Bundle bundle = new Bundle();
                int applicationType = AppConfig.getInstance().getAppType();
                bundle.putInt("applicationType", applicationType);
                // The bitmap itself never goes into the bundle; only the string returned by
                // saveBitmap travels, under the topBitMap key.
                String topBitMap = saveBitmap(shareBitmap, "topBitmap");
                bundle.putString("topBitMap", topBitMap);
                bundle.putBoolean("measure", true);
                bundle.putString("nickName", nickName);

                String languageType = LanguageManager.getInstance().getSavedLanguage(mContext);
                bundle.putString("languageType", languageType);
                int appTypeValue = AppConfig.getInstance().getAppType();
                bundle.putInt("appTypeValue", appTypeValue);
                intent.putExtra("share", bundle);
                startActivity(intent);
                // Called right after startActivity so that the dialog enter and exit animations
                // replace the default transition for this launch.
                this.overridePendingTransition(R.anim.normal_dialog_enter, R.anim.normal_dialog_exit);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (viewId == R.id.trend_fg_history_tv) {
            Intent intent = new Intent(mContext, HistoryRecord2Activity.class);
            startActivity(intent);
        } else if (viewId == R.id.trend_month_close_iv) {
            finish();
        }
    }

    // Draws the container into a bitmap as tall as the tab bar plus the given extra height
    private Bitmap captureBitmap(int extraHeight) {
        // The image loader's memory cache is cleared before allocating an ARGB_8888 bitmap, which
        // costs four bytes per pixel: a 1080 by 2000 capture takes 8,640,000 bytes.
        GlideApi.get(mContext).clearMemory();
        container.setDrawingCacheEnabled(true);
        container.buildDrawingCache();
        // Width follows the container, and height is the tab bar height plus extraHeight; anything
        // the container draws below that height is cut off.
        Bitmap tabBitmap = Bitmap.createBitmap(container.getWidth(),
                tabLayout.getHeight() + extraHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tabBitmap);
        // White is painted first so that transparent parts of the container come out white in the
        // shared image.
        canvas.drawColor(Color.WHITE);
        container.draw(canvas);
        container.setDrawingCacheEnabled(false);
        return tabBitmap;
    }


    private void bindViews() {
        titleText = findViewById(R.id.trend_fg_share_title);

        closeButton = findViewById(R.id.trend_month_close_iv);
        closeButton.setOnClickListener(this);
        shareButton = findViewById(R.id.trend_fg_share_tv);
        shareButton.setOnClickListener(this);
        historyButton = findViewById(R.id.trend_fg_history_tv);
        historyButton.setOnClickListener(this);
        tabLayout = findViewById(R.id.trend_fg_history_tabLayout);
        viewPager = findViewById(R.id.trend_fg_vp2);

        container = findViewById(R.id.trend_fg2_container_ll);
        emptyLayout = findViewById(R.id.empty_layout);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Starting the share screen pauses this activity, so the capture is released here after
        // saveBitmap has already consumed it; the null check covers pauses where no capture was
        // made.
        if (shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }

    }

    /**
     * Splits the trendList array into four groups in runs of four entries. With 16 entries,
     * indices 0-3 go to weightList, 4-7 to pressureList, 8-11 to compositionAnalyzeList and 12-15
     * to workoutTrendList. A longer array wraps around, so entries 16-19 join weightList again,
     * and an empty array gives four empty groups.
     */
    private List<List<String>> buildTrendList() {
        String[] trendList = getResources().getStringArray(R.array.trendList);

        List<List<String>> trendLists = new ArrayList<>();
        List<String> weightList = new ArrayList<>();
        List<String> pressureList = new ArrayList<>();
        List<String> compositionAnalyzeList = new ArrayList<>();
        List<String> workoutTrendList = new ArrayList<>();

        int typeIndex = 0;
        int trendListIndex = 0;
        for (int i = 0; i < trendList.length; i++) {
            switch (trendListIndex) {
                case 0:
                    weightList.add(trendList[i]);
                    break;
                case 1:
                    pressureList.add(trendList[i]);
                    break;
                case 2:
                    compositionAnalyzeList.add(trendList[i]);
                    break;
                case 3:
                    workoutTrendList.add(trendList[i]);
                    break;
            }
            typeIndex++;
            // After every fourth entry the target group advances, and the check below wraps it
            // from 4 back to 0.
            if (typeIndex == 4) {
                trendListIndex++;
                typeIndex = 0;
            }
            if (trendListIndex == 4) {
                trendListIndex = 0;
            }
        }
        // The order of these adds fixes which group each trendMode index selects in initView.
        trendLists.add(weightList);
        trendLists.add(pressureList);
        trendLists.add(compositionAnalyzeList);
        trendLists.add(workoutTrendList);
        return trendLists;
    }
}
