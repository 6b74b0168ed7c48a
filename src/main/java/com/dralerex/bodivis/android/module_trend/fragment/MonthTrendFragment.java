/*
 * Shows the trend of one body measurement for a month or a year: a table of values plus four
 * summary rows that hold the max, min, average and change values from the returned DataBean.
 * Fragment arguments fix the item, the mode (type 1 is month; other values take the year path in
 * loading and clicks) and a flat list of description strings. onCreateView records today's year
 * and month, then asks the presenter for the default period. The replies in onMonthTrend and
 * onYearTrend store the period, fill the summary and table, and set the arrows. Arrow clicks step
 * year/month before each new request, and share captures the summary layout for the share screen.
 */
package com.dralerex.bodivis.android.module_trend.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseFragment;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.base.UnitConverter;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.widget.EmptyLayout;
import com.dralerex.bodivis.android.lib_common.widget.ImpactTextView;
import com.dralerex.bodivis.android.module_trend.R;
import com.dralerex.bodivis.android.module_trend.contract.YearMonthTrendContract;
import com.dralerex.bodivis.android.module_trend.custom.MonthsOverTable;
import com.dralerex.bodivis.android.module_trend.model.YearMonthTrendModelImpl;
import com.dralerex.bodivis.android.module_trend.presenter.TrendChartPresenterImpl;
import com.dralerex.bodivis.android.module_trend.view.TrendShareActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Use the {@link MonthTrendFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MonthTrendFragment
        extends BaseFragment<YearMonthTrendContract.View2, TrendChartPresenterImpl>
        implements View.OnClickListener, YearMonthTrendContract.View2 {
    /**
     * Argument keys used by newInstance and read back in onCreate.
     */
    private static final String ARG_DESCRIPTIONS = "param2";
    private static final String ARG_ITEM = "param1";
    private static final String ARG_TYPE = "param3";
    /**
     * 骨重量
     */
    public static final int ITEM_BONE_WEIGHT = 5;
    /**
     * 脂肪比
     */
    public static final int ITEM_FAT_PERCENTAGE = 2;
    /**
     * 脂肪重量
     */
    public static final int ITEM_FAT_WEIGHT = 1;
    /**
     * 肌肉重量
     */
    public static final int ITEM_MUSCLE_WEIGHT = 3;
    /**
     * 水分重量
     */
    public static final int ITEM_WATER_WEIGHT = 4;
    /**
     * 体重
     */
    public static final int ITEM_WEIGHT = 0;
    /**
     * Earliest year the back arrow can reach; the arrow is hidden once the shown period is in this
     * year (month mode: January of this year).
     */
    private static final int START_YEAR = 2014;
    private TextView alertText;
    private ImpactTextView label1;
    private ImpactTextView label2;
    private ImpactTextView label3;
    private ImpactTextView label4;
    private TextView centerText;
    /**
     * Today's month, 1-based (Calendar.MONTH + 1), set in onCreateView; forward navigation stops
     * at currentYear/currentMonth.
     */
    private int currentMonth;
    private int currentYear;
    private String cachedText;
    private TextView desc1;
    private TextView desc2;
    private TextView desc3;
    private TextView desc4;
    private ArrayList<String> descriptions;
    private EmptyLayout emptyLayout;
    /**
     * Reloads the default period when it gets a message; all pending messages are cleared in
     * onDestroy.
     */
    private Handler handler = new UpdateHandler(this);
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;
    private int evaluateItem;
    private MonthsOverTable monthsTable;
    /**
     * Shown period; overwritten by each presenter reply and stepped by arrow clicks.
     */
    private int month;
    private ImageView nextIcon;
    private ImageView prevIcon;
    private ImpactTextView value1;
    private ImpactTextView value2;
    private ImpactTextView value3;
    private ImpactTextView value4;
    private int year;
    private View contentView;
    private int type;
    private UnitConverter unitHelper;
    /**
     * Unit last used by updateSummary: "%" for fat percentage, otherwise the converter's unit
     * name.
     */
    private String unit;
    private TextView unitText;
    private LinearLayout shotLayout;

    /**
     * Set by share and recycled in onPause.
     */
    private Bitmap shotBitmap;


    /**
     * Requests one year of data for a sub-user when primaryId is positive (userType 2), otherwise
     * for the logged-in user (userType 1). A year of zero or less omits the "year" key;
     * onYearTrend then takes the year from the reply.
     */
    private void requestYearData(int year) {


        int userType;
        int userId = UserManager.getInstance().getUserId(context);
        Long primaryId = UserManager.getInstance().getPrimaryId();
        long id;

        if (primaryId != null && primaryId > 0) {
            userType = 2;
            id = primaryId;
        } else {
            id = userId;
            userType = 1;
        }

        Map<String, String> values = new HashMap<>();
        values.put("id", String.valueOf(id));
        values.put("userType", String.valueOf(userType));
        values.put("evaluateItem", String.valueOf(evaluateItem));
        if (year > 0)
            values.put("year", String.valueOf(year));
        presenter.loadYearTrend(values, context);
    }

    /**
     * The -1 arguments make the request builders omit year and month, so the first load asks for
     * the default period.
     */
    private void loadData() {
        if (type == 1) {
            //month
            requestMonthData(-1, -1);
        } else {
            //year
            requestYearData(-1);
        }
    }

    /**
     * set year data
     *
     * @param bean
     */
    @Override
    public void onYearTrend(DataBean bean) {

        // The year from the reply, not the requested one, becomes the base for the next arrow
        // click.
        year = bean.getYear();

        // update summary
        updateSummary(evaluateItem, bean);
        // update year table
        drawYearTable(evaluateItem, bean);
        // Replaces the label that onClick already set, so it matches the data that arrived.
        centerText.setText(year + getString(R.string.trendYear));

    }

    /**
     * set month data
     *
     * @param bean
     */
    @Override
    public void onMonthTrend(DataBean bean) {

        year = bean.getYear();
        month = bean.getMonth();

        // update summary
        updateSummary(evaluateItem, bean);
        // update month table
        drawMonthTable(evaluateItem, bean);
        centerText.setText(year + "/" + month);
    }

    /**
     * Height of the capture area; 0 until the layout has been measured.
     */
    public int getContentHeight() {

        return shotLayout.getHeight();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Back arrow. In month mode January wraps to December of the previous year, e.g. 2015/1
        // goes to 2014/12. At January of START_YEAR the arrow hides and nothing is requested. In
        // year mode the year is decremented first, so reaching START_YEAR still loads that year
        // and then hides the arrow.
        if (id == R.id.table_month_before_iv) {//上一个月/年
            // Stepping back always leaves a later period, so the forward arrow is shown again.
            nextIcon.setVisibility(View.VISIBLE);
            if (type == 1) {
                //month
                if (month == 1) {//如果是1月，则本年份减1
                    if (year == START_YEAR) {

                        prevIcon.setVisibility(View.INVISIBLE);
                        return;
                    }
                    year -= 1;
                    month = 12;
                } else {
                    month -= 1;
                }
                requestMonthData(year, month);
                centerText.setText(year + "/" + month);
            } else {
                //year
                year -= 1;
                if (year == START_YEAR) {

                    prevIcon.setVisibility(View.INVISIBLE);

                }
                requestYearData(year);
                centerText.setText(year + getString(R.string.trendYear));
            }
        } else if (id == R.id.table_month_next_iv) {//下一个月/年
            prevIcon.setVisibility(View.VISIBLE);

            if (type == 1) {
                //month

                if (month == 12) {//如果当前月份是12月，则当前月份变为1月，并且年份加1

                    if (year == currentYear) {
                        nextIcon.setVisibility(View.INVISIBLE);
                        return;
                    }

                    year += 1;
                    month = 1;
                } else if (year == currentYear && month == currentMonth) {

                    nextIcon.setVisibility(View.INVISIBLE);
                    return;
                } else {
                    month += 1;
                }
                requestMonthData(year, month);
                centerText.setText(year + "/" + month);
            } else {
                //year
                if (year == currentYear) {
                    return;
                }
                year += 1;

                requestYearData(year);
                centerText.setText(year + getString(R.string.trendYear));

            }
        }
    }

    /**
     * Without arguments, evaluateItem and type stay 0 (weight, year path) and descriptions stays
     * null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            evaluateItem = getArguments().getInt(ARG_ITEM);
            descriptions = getArguments().getStringArrayList(ARG_DESCRIPTIONS);
            type = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // initViews reads type, which onCreate has already set from the arguments.
        View view = inflater.inflate(R.layout.fragment_trend_month, container, false);
        initViews(view);
        // Must be set before loadData, because replies and clicks compare against these values.
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        unitHelper = UnitConverter.getInstance(context);

        // Fat percentage is shown in "%"; every other item uses the converter's mass unit.
        unitText.setText(getString(R.string.unit) + "：" + (evaluateItem == ITEM_FAT_PERCENTAGE ? "%" : unitHelper.getUnitName()));
        //加载数据
        loadData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending message and callback, so UpdateHandler gets nothing after
        // destruction.
        handler.removeMessages(99);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frees the captured screenshot's pixels; share has already passed the saved path on by
        // the time the fragment pauses for the new activity.
        if (shotBitmap != null) {
            shotBitmap.recycle();
            shotBitmap = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected TrendChartPresenterImpl createPresenter() {
        return new TrendChartPresenterImpl(new YearMonthTrendModelImpl());
    }

    /**
     * Same identity choice as requestYearData. Year and month are each omitted when zero or less,
     * so (-1, -1) asks for the default period; onMonthTrend reads both back from the reply.
     */
    private void requestMonthData(int year, int month) {

        int userType;
        int userId = UserManager.getInstance().getUserId(context);
        Long primaryId = UserManager.getInstance().getPrimaryId();
        long id;

        if (primaryId != null && primaryId > 0) {
            userType = 2;
            id = primaryId;
        } else {
            id = userId;
            userType = 1;
        }
        Map<String, String> values = new HashMap<>();
        values.put("id", String.valueOf(id));
        values.put("userType", String.valueOf(userType));
        values.put("evaluateItem", String.valueOf(evaluateItem));
        if (month > 0)
            values.put("month", String.valueOf(month));
        if (year > 0)
            values.put("year", String.valueOf(year));
        presenter.loadMonthTrend(values, context);

    }

    /**
     * param1 is the item code, param2 the mode (1 = month) and param3 the descriptions. param3 is
     * copied into an ArrayList because Bundle stores only ArrayList; a null param3 throws
     * NullPointerException here.
     */
    public static MonthTrendFragment newInstance(int param1, int param2, List<String> param3) {
        MonthTrendFragment fragment = new MonthTrendFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ITEM, param1);
        args.putInt(ARG_TYPE, param2);
        ArrayList<String> list = new ArrayList<>(param3);
        args.putStringArrayList(ARG_DESCRIPTIONS, list);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 绘制月表
     *
     * @param evaluateItem
     * @param bean
     */
    private void drawMonthTable(int evaluateItem, DataBean bean) {
        // A null or empty list returns early, so the table keeps whatever it showed before. Mass
        // values go through toDisplayFloatValue; fat-percentage fractions are scaled by 100 and
        // then rounded to one decimal (0.234 becomes 23.4 before rounding).
        String unit = unitHelper.getUnitName();
        List<Float> data = new ArrayList<>();

        List<Float> valueList = bean.getValueList();
        if (valueList == null || valueList.isEmpty()) {

            return;
        }

        for (int i = 0; i < valueList.size(); i++) {
            if (evaluateItem != ITEM_FAT_PERCENTAGE) {
                Float value = valueList.get(i);
                data.add(i, unitHelper.toDisplayFloatValue(value));
            } else {
                //百分比的小数点.
                Float value = valueList.get(i);
                data.add(i, unitHelper.roundToOneDecimalValue(value * 100));
            }
        }
        // The month table also gets the reply's month and year.
        monthsTable.setDataForYearMonth(data, evaluateItem == ITEM_FAT_PERCENTAGE ? "%" : unit, MonthsOverTable.TYPE_DATE.MONTH, bean.getMonth(), bean.getYear());
    }

    /**
     * Fills the four value/unit rows, then the descriptions and the arrow visibility; a null bean
     * changes nothing.
     */
    private void updateSummary(int evaluateItem, DataBean bean) {

        if (bean == null) {
            return;
        }

        // Fat percentage comes as a fraction and is shown ×100 with one decimal; other items are
        // converted to the display unit.
        if (evaluateItem == ITEM_FAT_PERCENTAGE) {
            unit = "%";
            //百分比， b=b*100保留1位
            value1.setText(unitHelper.roundToOneDecimal(bean.getMaxValue() * 100));
            value2.setText(unitHelper.roundToOneDecimal(bean.getMinValue() * 100));
            value3.setText(unitHelper.roundToOneDecimal(bean.getAverageValue() * 100));
            value4.setText(unitHelper.roundToOneDecimal(bean.getDifferValue() * 100));
        } else {
            unit = unitHelper.getUnitName();
            value1.setText(unitHelper.toDisplayFloat(bean.getMaxValue()));
            value2.setText(unitHelper.toDisplayFloat(bean.getMinValue()));
            value3.setText(unitHelper.toDisplayFloat(bean.getAverageValue()));
            value4.setText(unitHelper.toDisplayFloat(bean.getDifferValue()));
        }

        label1.setText(unit);
        label2.setText(unit);
        label3.setText(unit);
        label4.setText(unit);


        // With no descriptions this returns before the arrow updates below, so the arrows keep
        // their earlier state.
        if (descriptions == null || descriptions.isEmpty()) {
            return;
        }
        // Four consecutive entries per item, e.g. ITEM_WATER_WEIGHT (4) reads indices 16–19; the
        // list needs at least 4 × (item + 1) entries or get throws IndexOutOfBoundsException.
        desc1.setText(descriptions.get(this.evaluateItem * 4));
        desc2.setText(descriptions.get(this.evaluateItem * 4 + 1));
        desc3.setText(descriptions.get(this.evaluateItem * 4 + 2));
        desc4.setText(descriptions.get(this.evaluateItem * 4 + 3));

        // Back arrow shown by default; only the type 3 branch may hide it again here.
        prevIcon.setVisibility(View.VISIBLE);

        // Hides next at the current year and prev at START_YEAR.
        if (type == 3) {
            //year
            if (year == currentYear) {
                nextIcon.setVisibility(View.INVISIBLE);
            } else {
                nextIcon.setVisibility(View.VISIBLE);
            }
            if (year == START_YEAR) {
                prevIcon.setVisibility(View.INVISIBLE);
            } else {
                prevIcon.setVisibility(View.VISIBLE);
            }
        }
        // Month mode hides next when the shown month is today's month; the back limit is handled
        // in onClick.
        if (type == 1) {
            if (year == currentYear && currentMonth == month) {
                nextIcon.setVisibility(View.INVISIBLE);
            } else {
                nextIcon.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Same conversion and empty-list rule as drawMonthTable, but the year table gets no period
     * values.
     */
    private void drawYearTable(int evaluateItem, DataBean bean) {
        String unit = unitHelper.getUnitName();


        List<Float> data = new ArrayList<>();

        List<Float> valueList = bean.getValueList();
        if (valueList == null || valueList.isEmpty()) {
            return;
        }

        for (int i = 0; i < valueList.size(); i++) {
            if (evaluateItem != ITEM_FAT_PERCENTAGE) {
                Float value = valueList.get(i);
                data.add(i, unitHelper.toDisplayFloatValue(value));
            } else {
                //百分比的小数点.
                Float value = valueList.get(i);
                data.add(i, unitHelper.roundToOneDecimalValue(value * 100));
            }
        }
        monthsTable.setYearData(data, evaluateItem == ITEM_FAT_PERCENTAGE ? "%" : unit, MonthsOverTable.TYPE_DATE.YEAR);

    }

    /**
     * Captures the summary layout, finds the nickname of the selected sub-user or the logged-in
     * user, and opens TrendShareActivity. All values go inside one Bundle under the "share" extra;
     * the app type is stored under two keys.
     */
    public void share(String topBitMap, boolean isMeasure) {
        LogUtils2.log("setOnShareClick =" + isMeasure);
        shotBitmap = captureView(shotLayout);


        String name = "";
        int userId = UserManager.getInstance().getUserId(context);
        Long primaryId = UserManager.getInstance().getPrimaryId();

        if (primaryId != null && primaryId > 0) {
            // Same profile choice as the data requests: a positive primaryId selects the sub-user.
            name = AppConfig.getInstance().getDatabase().subUserDao().load(primaryId).getNickName();
        } else {
            name = AppConfig.getInstance().getDatabase().userDao().load((long) userId).getNickName();
        }


        Intent shareIntent = new Intent(getActivity(), TrendShareActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("topBitMap", topBitMap);
        bundle.putBoolean("measure", isMeasure);
        bundle.putInt("applicationType", AppConfig.getInstance().getAppType());
        // The screenshot goes to the share screen as the path returned by saveBitmap, not as a
        // Bitmap in the Bundle.
        String centerBitMapPath = saveBitmap(shotBitmap, "centerBitmap");
        bundle.putString("centerBitMap", centerBitMapPath);
        bundle.putString("nickName", name);
        //语言
        String languageType = LanguageManager.getInstance().getSavedLanguage(context);
        bundle.putString("languageType", languageType);
        bundle.putInt("appTypeValue", AppConfig.getInstance().getAppType());

        shareIntent.putExtra("share", bundle);
        startActivity(shareIntent);
        // Called right after startActivity so the new screen opens with the dialog enter/exit
        // animations.
        getActivity().overridePendingTransition(R.anim.normal_dialog_enter, R.anim.normal_dialog_exit);

    }

    /**
     * Binds the header, navigation arrows, table and four summary rows (icon, value, unit label,
     * description). The alert text depends on type, so onCreate must have run first.
     */
    private void initViews(View mainView) {
        emptyLayout = mainView.findViewById(R.id.empty_layout);
        centerText = mainView.findViewById(R.id.table_month_center_tv);
        unitText = mainView.findViewById(R.id.fg_table_months_unit);
        shotLayout = mainView.findViewById(R.id.fg_trend_month_shot_ll);
        alertText = mainView.findViewById(R.id.fg_trend_month_alert);
        if (type == 1) {
            alertText.setText(R.string.monthAlert);
        } else {
            alertText.setText(R.string.yearAlert);
        }


        prevIcon = mainView.findViewById(R.id.table_month_before_iv);
        GlideUtils.loadResourceNoCache(R.drawable.trend_icon_before, prevIcon);
        prevIcon.setOnClickListener(this);

        nextIcon = mainView.findViewById(R.id.table_month_next_iv);
        GlideUtils.loadResourceNoCache(R.drawable.trend_icon_next, nextIcon);
        nextIcon.setOnClickListener(this);
        monthsTable = mainView.findViewById(R.id.fg_table_months_table);

        desc4 = mainView.findViewById(R.id.fg_table_des_tv4);
        icon1 = mainView.findViewById(R.id.fg_table_iv1);
        GlideUtils.loadResourceNoCache(R.drawable.trend_icon_maxima, icon1);
        value1 = mainView.findViewById(R.id.fg_table_tv1);
        label1 = mainView.findViewById(R.id.fg_table_lable_tv1);
        desc1 = mainView.findViewById(R.id.fg_table_des_tv1);
        icon2 = mainView.findViewById(R.id.fg_table_iv2);
        GlideUtils.loadResourceNoCache(R.drawable.trend_icon_minimum, icon2);
        value2 = mainView.findViewById(R.id.fg_table_tv2);
        label2 = mainView.findViewById(R.id.fg_table_lable_tv2);
        desc2 = mainView.findViewById(R.id.fg_table_des_tv2);
        icon3 = mainView.findViewById(R.id.fg_table_iv3);
        GlideUtils.loadResourceNoCache(R.drawable.trend_icon_average, icon3);
        value3 = mainView.findViewById(R.id.fg_table_tv3);
        label3 = mainView.findViewById(R.id.fg_table_lable_tv3);
        desc3 = mainView.findViewById(R.id.fg_table_des_tv3);
        icon4 = mainView.findViewById(R.id.fg_table_iv4);
        GlideUtils.loadResourceNoCache(R.drawable.trend_icon_change, icon4);
        value4 = mainView.findViewById(R.id.fg_table_tv4);
        label4 = mainView.findViewById(R.id.fg_table_lable_tv4);

    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size and returns null for a null
     * view. The view must be laid out, because Bitmap.createBitmap throws IllegalArgumentException
     * for zero width or height.
     */
    public Bitmap captureView(View view) {

        if (view == null) {
            return null;
        }

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        Bitmap ret = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ret);
        view.draw(canvas);

        view.setDrawingCacheEnabled(false);
        view.draw(canvas);
        return ret;
    }

    /**
     * Holds the fragment only weakly, so a queued message does not keep a destroyed fragment in
     * memory.
     */
    static class UpdateHandler extends Handler {

        WeakReference<MonthTrendFragment> fragmentRef;

        public UpdateHandler(MonthTrendFragment fragment) {
            fragmentRef = new WeakReference<MonthTrendFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MonthTrendFragment fragment = fragmentRef.get();
            // Reloads only while the fragment still exists and is visible; it reads the private
            // type field directly because this is a nested class.
            if (fragment != null && fragment.isVisible()) {
                //加载数据
                if (fragment.type == 1) {
                    //month
                    fragment.requestMonthData(-1, -1);
                } else {
                    //year
                    fragment.requestYearData(-1);
                }

            }

        }
    }
}
