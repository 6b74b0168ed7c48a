/*
 * Shows one trend period (week, month, quarter or year, chosen by the tablePosition argument) with
 * six selectable body-composition tabs. setupView picks the single period bean out of the DataBean
 * argument. Every tab click or week swipe then goes through refreshTable, which restyles the tabs
 * and fills the max, min, average and difference summary. It then draws either the week ViewPager
 * or the MonthsOverTable chart. The selected tab index also picks a block of four texts from the
 * description list and is pushed into every week bean, and a host Context implementing
 * OnTabChangeListener is told of each refresh.
 */
package com.dralerex.bodivis.android.module_trend.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dralerex.bodivis.android.lib_common.base.BaseFragment;
import com.dralerex.bodivis.android.lib_common.base.UnitConverter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.ITrendBen;
import com.dralerex.bodivis.android.lib_common.bean.MonthTrendBean;
import com.dralerex.bodivis.android.lib_common.bean.QuarterTrendBean;
import com.dralerex.bodivis.android.lib_common.bean.WeekTrendBean;
import com.dralerex.bodivis.android.lib_common.bean.YearTrendBean;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.widget.ImpactTextView;
import com.dralerex.bodivis.android.lib_common.widget.RoundCornerDelegate;
import com.dralerex.bodivis.android.lib_common.widget.RoundTextView;
import com.dralerex.bodivis.android.module_trend.R;
import com.dralerex.bodivis.android.module_trend.adapter.WeekPagerAdapter;
import com.dralerex.bodivis.android.module_trend.custom.MonthsOverTable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TableFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    /**
     * Period selector from the arguments: 0 is week, 1 month, 2 quarter, anything else year. It
     * also indexes R.array.tableList, so it must lie within that array's length.
     */
    private int tablePosition;
    private DataBean dataBean;
    private UnitConverter unitFormatter;
    private MonthTrendBean currentMonth;
    private WeekTrendBean currentWeek;
    private QuarterTrendBean currentQuarter;
    private YearTrendBean currentYear;
    private RecyclerView recyclerView;
    /**
     * Tab indices 0 to 5. Each value selects the measure shown and, times four, the start of that
     * tab's four entries in descriptions.
     */
    public static final int TAB_WEIGHT = 0;
    public static final int TAB_FAT_WEIGHT = 1;
    public static final int TAB_FAT_PERCENTAGE = 2;
    public static final int TAB_MUSCLE_WEIGHT = 3;
    public static final int TAB_WATER_WEIGHT = 4;
    public static final int TAB_BONE_WEIGHT = 5;

    private int selectedTab = TAB_WEIGHT;
    private ViewPager weekViewPager;
    private List<WeekTrendBean> weekList;
    private WeekPagerAdapter monthAdapter;
    /**
     * Holds four description texts per tab in TAB_* order, so showing every tab needs at least 24
     * entries.
     */
    private ArrayList<String> descriptions;
    /**
     * Set only in onAttach when the host Context implements the interface; it stays null
     * otherwise, and refreshTable then skips the callback.
     */
    private OnTabChangeListener tabChangeListener;
    private View contentView;
    private String[] tabDataTitles;


    public interface OnTabChangeListener {
        void onTabChanged(int tablePosition);
    }

    private String[] tableTitles;
    private String currentTitle;

    /**
     * Packs the period index, the Serializable DataBean and the description list into the
     * arguments Bundle. onCreate reads them back, and arguments survive fragment recreation.
     */
    public static TableFragment newInstance(int tablePosition, DataBean dataBean,
                                            ArrayList<String> des) {
        TableFragment fragment = new TableFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, tablePosition);
        args.putSerializable(ARG_PARAM2, dataBean);
        args.putStringArrayList(ARG_PARAM3, des);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupView needs dataBean and tablePosition, so this fragment must be created with
        // arguments, as newInstance does.
        if (getArguments() != null) {
            tablePosition = getArguments().getInt(ARG_PARAM1);
            dataBean = (DataBean) getArguments().getSerializable(ARG_PARAM2);
            descriptions = getArguments().getStringArrayList(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table, container, false);
        setupView(view);
        return view;
    }

    /**
     * Binds views, then fills exactly one of currentWeek, currentMonth, currentQuarter or
     * currentYear from dataBean. refreshTable decides what to draw by which of these is non-null,
     * so the other three must stay null.
     */
    private void setupView(View view) {
        bindViews(view);
        unitFormatter = UnitConverter.getInstance(context);
        tableTitles = getResources().getStringArray(R.array.tableList);
        tabDataTitles = getResources().getStringArray(R.array.tabDataList);
        currentTitle = tableTitles[tablePosition];
        LogUtils2.log("currtentTitle " + currentTitle + "  tablePosition" + tablePosition);

        // 0 = week, 1 = month, 2 = quarter, otherwise year
        if (tablePosition == 0) {
            weekList = dataBean.getWeekTrend();
            // Every week bean starts on tab 0, matching the TAB_WEIGHT refresh at the end of this
            // method.
            for (WeekTrendBean bean : weekList) {
                bean.setPosition(0);
            }
            weekAdapter = new WeekPagerAdapter(getChildFragmentManager(), weekList);
            weekViewPager.setAdapter(weekAdapter);
            // Opens on the last week in the list. The list must be non-empty, because get(size -
            // 1) throws on an empty list.
            weekViewPager.setCurrentItem(weekList.size() - 1);
            currentWeek = weekList.get(weekList.size() - 1);

            weekViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(
                        int position,
                        float positionOffset,
                        int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Swiping to another week swaps currentWeek and resets the view to the weight
                    // tab, whatever tab was selected before.
                    currentWeek = weekList.get(position);
                    refreshTable(TAB_WEIGHT);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else if (tablePosition == 1) {
            currentMonth = dataBean.getMonthTrend();

        } else if (tablePosition == 2) {
            currentQuarter = dataBean.getQuarterTrend();

        } else {
            currentYear = dataBean.getYearTrend();
        }
        // The first render always shows the weight tab.
        refreshTable(TAB_WEIGHT);
    }

    /**
     * Looks up every widget and makes this fragment the click listener of the six tab views. This
     * must run before refreshTable, which uses all of them.
     */
    private void bindViews(View contentView) {
        weekViewPager = contentView.findViewById(R.id.fg_table_week_vp);
        monthsTable = (MonthsOverTable) contentView.findViewById(R.id.fg_table_months_table);
        weightTab = contentView.findViewById(R.id.fg_table_weight_tv);
        weightTab.setOnClickListener(this);
        fatWeightTab = contentView.findViewById(R.id.fg_table_fatweight_tv);
        fatWeightTab.setOnClickListener(this);
        fatPercentageTab = contentView.findViewById(R.id.fg_table_fatPercentage_tv);
        fatPercentageTab.setOnClickListener(this);
        muscleWeightTab = contentView.findViewById(R.id.fg_table_muscleWeight_tv);
        muscleWeightTab.setOnClickListener(this);
        waterWeightTab = contentView.findViewById(R.id.fg_table_waterWeight_tv);
        waterWeightTab.setOnClickListener(this);
        boneWeightTab = contentView.findViewById(R.id.fg_table_boneWeight_tv);
        boneWeightTab.setOnClickListener(this);

        maxValueTv = contentView.findViewById(R.id.fg_table_tv1);
        labelTv1 = (ImpactTextView) contentView.findViewById(R.id.fg_table_lable_tv1);
        labelTv2 = (ImpactTextView) contentView.findViewById(R.id.fg_table_lable_tv2);
        labelTv3 = (ImpactTextView) contentView.findViewById(R.id.fg_table_lable_tv3);
        labelTv4 = (ImpactTextView) contentView.findViewById(R.id.fg_table_lable_tv4);
        des1Tv = contentView.findViewById(R.id.fg_table_des_tv1);
        minValueTv = contentView.findViewById(R.id.fg_table_tv2);
        des2Tv = contentView.findViewById(R.id.fg_table_des_tv2);
        averageValueTv = contentView.findViewById(R.id.fg_table_tv3);
        des3Tv = contentView.findViewById(R.id.fg_table_des_tv3);
        differValueTv = contentView.findViewById(R.id.fg_table_tv4);
        des4Tv = contentView.findViewById(R.id.fg_table_des_tv4);

    }

    /**
     * Stores the tab index in each week bean and notifies the adapter so the week pages redraw for
     * the new measure. It does nothing when no week list was loaded, as for month, quarter and
     * year tables.
     */
    private void setWeekPosition(int position) {
        if (weekList == null) {
            return;
        }
        for (WeekTrendBean weekBean : weekList) {
            weekBean.setPosition(position);
        }
        weekAdapter.notifyDataSetChanged();
    }

    /**
     * Each tab owns four consecutive entries in descriptions. For tab 2 this shows indexes 8, 9,
     * 10 and 11 in the four description views.
     */
    private void showDescriptions(int des) {
        des1Tv.setText(descriptions.get((des * 4)));
        des2Tv.setText(descriptions.get((des * 4 + 1)));
        des3Tv.setText(descriptions.get((des * 4 + 2)));
        des4Tv.setText(descriptions.get((des * 4 + 3)));
    }

    /**
     * Tells the listener first, then resets all six tabs to grey text and the normal style. It
     * fills the summary and chart from whichever period bean is set, and finally highlights the
     * chosen tab and its descriptions.
     */
    public void refreshTable(int tab) {
        if (null != tabChangeListener) {
            tabChangeListener.onTabChanged(tab);
        }

        RoundCornerDelegate weightDelegate = weightTab.getDelegate();
        RoundCornerDelegate fatWeightDelegate = fatWeightTab.getDelegate();
        RoundCornerDelegate fatPercentageDelegate = fatPercentageTab.getDelegate();
        RoundCornerDelegate muscleWeightDelegate = muscleWeightTab.getDelegate();
        RoundCornerDelegate waterWeightDelegate = waterWeightTab.getDelegate();
        RoundCornerDelegate boneWeightDelegate = boneWeightTab.getDelegate();
        weightTab.setTextColor(getResources().getColor(R.color.color_999999));
        fatWeightTab.setTextColor(getResources().getColor(R.color.color_999999));
        fatPercentageTab.setTextColor(getResources().getColor(R.color.color_999999));
        muscleWeightTab.setTextColor(getResources().getColor(R.color.color_999999));
        waterWeightTab.setTextColor(getResources().getColor(R.color.color_999999));
        boneWeightTab.setTextColor(getResources().getColor(R.color.color_999999));
        styleTabNormal(weightDelegate);
        styleTabNormal(fatWeightDelegate);
        styleTabNormal(fatPercentageDelegate);
        styleTabNormal(muscleWeightDelegate);
        styleTabNormal(waterWeightDelegate);
        styleTabNormal(boneWeightDelegate);
        // Week tables show the pager and hide the month chart; their chart content comes from the
        // week beans through setWeekPosition.
        if (currentWeek != null) {
            fillSummary(tab, currentWeek);
            weekViewPager.setVisibility(View.VISIBLE);
            monthsTable.setVisibility(View.GONE);
            setWeekPosition(tab);
        }
        if (currentMonth != null) {
            fillSummary(tab, currentMonth);
            weekViewPager.setVisibility(View.GONE);
            monthsTable.setVisibility(View.VISIBLE);
            int currentMonthDay = MonthsOverTable.getCurrentMonthDay();
            // Calendar months are 0-based, so one is added. With May and day 20 from
            // getCurrentMonthDay, the labels are 5.1, 5.15 and 5.20. This local shadows the field,
            // hence this.currentMonth below.
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            String[] labels = {"" + currentMonth + ".1", "" + currentMonth + ".15", "" + currentMonth + "." + currentMonthDay};
            fillTable(tab, this.currentMonth, labels, MonthsOverTable.TYPE_DATE.MONTH);
        }
        if (currentQuarter != null) {
            fillSummary(tab, currentQuarter);
            weekViewPager.setVisibility(View.GONE);
            monthsTable.setVisibility(View.VISIBLE);
            String[] monthList = getResources().getStringArray(R.array.monthList);
            // Integer division rounds the 0-based month down to its quarter's first month. For
            // August, 7 / 3 = 2, times 3 = 6, so the labels are monthList[6] and monthList[8];
            // monthList needs at least 12 entries.
            int currentQuarterIndex = Calendar.getInstance().get(Calendar.MONTH) / 3 * 3;
            String[] labels = {"" + monthList[currentQuarterIndex], "" + monthList[currentQuarterIndex + 2]};
            fillTable(tab, currentQuarter, labels, MonthsOverTable.TYPE_DATE.QUARTER);
        }
        if (currentYear != null) {
            fillSummary(tab, currentYear);
            weekViewPager.setVisibility(View.GONE);
            monthsTable.setVisibility(View.VISIBLE);
            String[] monthList = getResources().getStringArray(R.array.monthList);
            int currentQuarterIndex = Calendar.getInstance().get(Calendar.MONTH) / 3;
            // Year labels are always the first, sixth and twelfth monthList entries, whatever the
            // current date.
            String[] labels = {"" + monthList[0], "" + monthList[5], "" + monthList[11]};
            fillTable(tab, currentYear, labels, MonthsOverTable.TYPE_DATE.YEAR);
        }

        // Runs after every tab was reset above, so only the chosen tab ends up with white text and
        // the selected style.
        highlightTab(tab, weightDelegate, fatWeightDelegate, fatPercentageDelegate, muscleWeightDelegate, waterWeightDelegate, boneWeightDelegate);
    }

    /**
     * A tab value outside 0 to 5 matches no case, leaving every tab unselected and the description
     * views as they were.
     */
    private void highlightTab(int tab, RoundCornerDelegate weightDelegate, RoundCornerDelegate fatWeightDelegate, RoundCornerDelegate fatPercentageDelegate, RoundCornerDelegate muscleWeightDelegate, RoundCornerDelegate waterWeightDelegate, RoundCornerDelegate boneWeightDelegate) {
        switch (tab) {
            case TAB_WEIGHT:
                weightTab.setTextColor(Color.WHITE);
                styleTabSelected(weightDelegate);
                showDescriptions(TAB_WEIGHT);
                break;
            case TAB_FAT_WEIGHT:
                fatWeightTab.setTextColor(Color.WHITE);
                styleTabSelected(fatWeightDelegate);
                showDescriptions(TAB_FAT_WEIGHT);
                break;
            case TAB_FAT_PERCENTAGE:
                fatPercentageTab.setTextColor(Color.WHITE);
                styleTabSelected(fatPercentageDelegate);
                showDescriptions(TAB_FAT_PERCENTAGE);
                break;
            case TAB_MUSCLE_WEIGHT:
                muscleWeightTab.setTextColor(Color.WHITE);
                styleTabSelected(muscleWeightDelegate);
                showDescriptions(TAB_MUSCLE_WEIGHT);
                break;
            case TAB_WATER_WEIGHT:
                waterWeightTab.setTextColor(Color.WHITE);
                styleTabSelected(waterWeightDelegate);
                showDescriptions(TAB_WATER_WEIGHT);
                break;
            case TAB_BONE_WEIGHT:
                boneWeightTab.setTextColor(Color.WHITE);
                styleTabSelected(boneWeightDelegate);
                showDescriptions(TAB_BONE_WEIGHT);
                break;
        }
    }

    private MonthsOverTable monthsTable;
    private WeekPagerAdapter weekAdapter;
    private RoundTextView weightTab;
    private RoundTextView fatWeightTab;
    private RoundTextView fatPercentageTab;
    private RoundTextView muscleWeightTab;
    private RoundTextView waterWeightTab;
    private RoundTextView boneWeightTab;
    private ImpactTextView maxValueTv;
    private ImpactTextView minValueTv;
    private ImpactTextView averageValueTv;
    private ImpactTextView differValueTv;
    private ImpactTextView labelTv1;
    private ImpactTextView labelTv2;
    private ImpactTextView labelTv3;
    private ImpactTextView labelTv4;
    private TextView des1Tv;
    private TextView des2Tv;
    private TextView des3Tv;
    private TextView des4Tv;
    private Toolbar toolbar;
    private ImageView headerIcon;
    private TextView titleTv;
    private TextView subtitleTv;

    /**
     * Writes max, min, average and difference of the chosen measure into the four value views, and
     * the unit into all four label views. Weights go through toDisplayFloat in the converter's
     * unit. Fat percentage is treated as a fraction, so it is multiplied by 100, rounded to one
     * decimal and labelled "%": 0.253 shows as 25.3. A null bean leaves every view untouched.
     */
    private void fillSummary(int tab, ITrendBen tabDataBean) {
        if (tabDataBean == null) {
            return;
        }
        String unitName = unitFormatter.getUnitName();
        switch (tab) {
            case TAB_WEIGHT:
                maxValueTv.setText(unitFormatter.toDisplayFloat(tabDataBean.getMaxWeight()));
                minValueTv.setText(unitFormatter.toDisplayFloat(tabDataBean.getMinWeight()));
                averageValueTv.setText(unitFormatter.toDisplayFloat(tabDataBean.getAverageWeight()));
                differValueTv.setText(unitFormatter.toDisplayFloat(tabDataBean.getDifferWeight()));
                break;
            case TAB_FAT_WEIGHT:
                maxValueTv.setText(unitFormatter.toDisplayFloat(tabDataBean.getMaxFatWeight()));
                minValueTv.setText(unitFormatter.toDisplayFloat(tabDataBean.getMinFatWeight()));
                averageValueTv.setText(unitFormatter.toDisplayFloat(tabDataBean.getAverageFatWeight()));
                differValueTv.setText(unitFormatter.toDisplayFloat(tabDataBean.getDifferFatWeight()));
                break;
            case TAB_FAT_PERCENTAGE:
                maxValueTv.setText(unitFormatter.roundToOneDecimal(tabDataBean.getMaxFatPercentage() * 100));
                minValueTv.setText(unitFormatter.roundToOneDecimal(tabDataBean.getMinFatPercentage() * 100));
                averageValueTv.setText(unitFormatter.roundToOneDecimal(tabDataBean.getAverageFatPercentage() * 100));
                differValueTv.setText(unitFormatter.roundToOneDecimal(tabDataBean.getDifferFatPercentage() * 100));
                unitName = "%";
                break;
            case TAB_MUSCLE_WEIGHT:
                maxValueTv.setText(unitFormatter.toDisplayFloat(tabDataBean.getMaxMuscleWeight()));
                minValueTv.setText(unitFormatter.toDisplayFloat(tabDataBean.getMinMuscleWeight()));
                averageValueTv.setText(unitFormatter.toDisplayFloat(tabDataBean.getAverageMuscleWeight()));
                differValueTv.setText(unitFormatter.toDisplayFloat(tabDataBean.getDifferMuscleWeight()));
                break;
            case TAB_WATER_WEIGHT:
                maxValueTv.setText(unitFormatter.toDisplayFloat(tabDataBean.getMaxWaterWeight()));
                minValueTv.setText(unitFormatter.toDisplayFloat(tabDataBean.getMinWaterWeight()));
                averageValueTv.setText(unitFormatter.toDisplayFloat(tabDataBean.getAverageWaterWeight()));
                differValueTv.setText(unitFormatter.toDisplayFloat(tabDataBean.getDifferWaterWeight()));
                break;
            case TAB_BONE_WEIGHT:
                maxValueTv.setText(unitFormatter.toDisplayFloat(tabDataBean.getMaxBoneWeight()));
                minValueTv.setText(unitFormatter.toDisplayFloat(tabDataBean.getMinBoneWeight()));
                averageValueTv.setText(unitFormatter.toDisplayFloat(tabDataBean.getAverageBoneWeight()));
                differValueTv.setText(unitFormatter.toDisplayFloat(tabDataBean.getDifferBoneWeight()));
                break;
        }


        labelTv1.setText(unitName);
        labelTv2.setText(unitName);
        labelTv3.setText(unitName);
        labelTv4.setText(unitName);
    }

    /**
     * Scales value by bitNumber and rounds to one decimal. For 0.2537 with 100: that gives 25.37,
     * times 10 is 253.7, rounded 254, divided by 10 is 25.4.
     */
    private float roundValue(float value, double bitNumber) {
        double dValue = (double) value * bitNumber;
        return Math.round(dValue * 10.0) / 10f;
    }

    /**
     * Builds the chart series for the tab from the bean's list and converts it for display. It
     * passes the series with unit, axis labels and period type to monthsTable. The final else
     * branch serves TAB_WATER_WEIGHT and any unknown tab value.
     */
    private void fillTable(int tab, ITrendBen tabDataBean, String[] labels, MonthsOverTable.TYPE_DATE type) {
        String unit = unitFormatter.getUnitName();
        List<Float> values = new ArrayList<>();
        values.clear();
        if (tab == TAB_WEIGHT) {
            values.addAll(tabDataBean.getWeightList());
        } else if (tab == TAB_FAT_PERCENTAGE) {
            List<Float> fatPercentageList = tabDataBean.getFatPercentageList();
            List<Float> fatPercentage = new ArrayList<>();
            for (int i = 0; i < fatPercentageList.size(); i++) {
                Float f = fatPercentageList.get(i);
                // Values below 1 are taken as fractions and scaled to percent, larger ones as
                // percent already: 0.25 becomes 25, while 25.0 stays 25.0.
                if (f < 1) {
                    fatPercentage.add(f * 100);
                } else {
                    fatPercentage.add(f);
                }
            }
            values.addAll(fatPercentage);
            unit = "%";
        } else if (tab == TAB_FAT_WEIGHT) {
            values.addAll(tabDataBean.getFatWeightList());
        } else if (tab == TAB_MUSCLE_WEIGHT) {
            values.addAll(tabDataBean.getMuscleWeightList());
        } else if (tab == TAB_BONE_WEIGHT) {
            values.addAll(tabDataBean.getBoneWeightList());
        } else {
            values.addAll(tabDataBean.getWaterWeightList());
        }
        // Weight series are converted to the display unit with toDisplayFloatValue; the percentage
        // series is only rounded to one decimal and keeps "%" as unit.
        if (tab != TAB_FAT_PERCENTAGE) {
            for (int i = 0; i < values.size(); i++) {
                Float aFloat = values.get(i);
                values.set(i, unitFormatter.toDisplayFloatValue(aFloat));
            }
        } else {
            for (int i = 0; i < values.size(); i++) {
                Float aFloat = values.get(i);
                float v = aFloat.floatValue();
                values.set(i, unitFormatter.roundToOneDecimalValue(v));
            }
        }
        monthsTable.setData(values, unit, labels, type);
    }


    /**
     * Unselected look: white fill with a grey stroke of width 1, matching the grey text set in
     * refreshTable.
     */
    private void styleTabNormal(RoundCornerDelegate delegate) {
        delegate.setBackgroundColor(getResources().getColor(R.color.white));
        delegate.setStrokeWidth(1);
        delegate.setStrokeColor(getResources().getColor(R.color.color_999999));
    }

    /**
     * Selected look: dark fill with a stroke of the same color, behind the white text set in
     * highlightTab.
     */
    private void styleTabSelected(RoundCornerDelegate delegate) {
        delegate.setBackgroundColor(getResources().getColor(R.color.color_333333));
        delegate.setStrokeWidth(1);
        delegate.setStrokeColor(getResources().getColor(R.color.color_333333));
    }

    @Override
    public void cancelRequests() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host Context that implements OnTabChangeListener is kept as listener.
        if (context instanceof TableFragment.OnTabChangeListener) {
            tabChangeListener = (TableFragment.OnTabChangeListener) context;
        }
    }

    @Override
    public void onClick(View view) {
        // Maps each tab view's id to its TAB_* index; clicks from any other view change nothing.
        int id = view.getId();
        if (id == R.id.fg_table_weight_tv) {
            refreshTable(TAB_WEIGHT);
        } else if (id == R.id.fg_table_fatweight_tv) {
            refreshTable(TAB_FAT_WEIGHT);
        } else if (id == R.id.fg_table_fatPercentage_tv) {
            refreshTable(TAB_FAT_PERCENTAGE);
        } else if (id == R.id.fg_table_muscleWeight_tv) {
            refreshTable(TAB_MUSCLE_WEIGHT);
        } else if (id == R.id.fg_table_waterWeight_tv) {
            refreshTable(TAB_WATER_WEIGHT);
        } else if (id == R.id.fg_table_boneWeight_tv) {
            refreshTable(TAB_BONE_WEIGHT);
        }

    }


    public int getTablePosition() {
        return tablePosition;
    }
}
