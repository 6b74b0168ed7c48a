/*
 * Draws one week of one body measurement in a WeekTable. The WeekTrendBean comes from a
 * Serializable argument (or setWeekTrend), and its position picks which value list to show.
 * onCreateView converts the values to display form: mass values go to the user's unit, and fat
 * percentage goes to a one-decimal percent. The Monday date becomes the title, shortened to
 * "month.day" for the current year. A date that fails to parse leaves the table without data.
 */
package com.dralerex.bodivis.android.module_trend.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralerex.bodivis.android.lib_common.base.BaseFragment;
import com.dralerex.bodivis.android.lib_common.base.UnitConverter;
import com.dralerex.bodivis.android.lib_common.bean.WeekTrendBean;
import com.dralerex.bodivis.android.module_trend.R;
import com.dralerex.bodivis.android.module_trend.custom.WeekTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Use the {@link WeekTrendFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WeekTrendFragment extends BaseFragment {
    /**
     * Argument keys written by newInstance and read in onCreate.
     */
    private static final String ARG_BEAN = "param1";
    private static final String ARG_SHOW_FLAG = "param2";



    private WeekTrendBean weekTrend;
    /**
     * Defaults to true when the argument is missing.
     */
    private boolean showDetail;

    /**
     * Item index taken from the bean, using the same numbering as the ITEM_ constants in
     * MonthTrendFragment; any value outside 0, 1, 2, 3 and 5 shows water weight.
     */
    private int position;

    private UnitConverter unitHelper;

    /**
     * onCreate overwrites this with the argument bean when arguments exist, so a value set earlier
     * is lost.
     */
    public void setWeekTrend(WeekTrendBean weekTrend) {
        this.weekTrend = weekTrend;
    }


    public WeekTrendFragment() {
        // Required empty public constructor
    }

    public WeekTrendBean getWeekTrend(){

        return weekTrend;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            weekTrend = (WeekTrendBean) getArguments().getSerializable(ARG_BEAN);
            showDetail = getArguments().getBoolean(ARG_SHOW_FLAG,true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_week_table, container, false);
        WeekTable table = rootView.findViewById(R.id.weekTable);

        List<Float> dataList = new ArrayList<>();

        // weekTrend must be non-null by now, from the arguments or setWeekTrend.
        position = weekTrend.getPosition();
        List<Float> data = new ArrayList<>();
        dataList.clear();
        String title = weekTrend.getMondayOfWeek();
        unitHelper = UnitConverter.getInstance(context);
        String unit = unitHelper.getUnitName();


        //设置时间格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date parse = sdf.parse(title);
            Calendar c=Calendar.getInstance();
            c.setTime(parse);
            int year=c.get(Calendar.YEAR);
            int month=c.get(Calendar.MONTH)+1;
            int day=c.get(Calendar.DAY_OF_MONTH);


            int curYear=Calendar.getInstance().get(Calendar.YEAR);
            if (year == curYear) {

                title = month + "." + day;

            }


            if (position == 0) {
                //weight
                dataList.addAll(weekTrend.getWeightList());
            } else if (position == 2) {
                //fat_percentage
                List<Float> fatPercentageList = weekTrend.getFatPercentageList();

                for (int i = 0; i < fatPercentageList.size(); i++) {
                    Float value = fatPercentageList.get(i);
                    //求出百分比后，保留一位小数
                    if (value < 1){
                        data.add((float)(Math.round(value * 100 * 10)) / 10);
                    } else {
                        data.add((float)(Math.round(value * 10)) / 10);
                    }
                    
                }
                dataList.clear();

                dataList.addAll(data);
                unit = "%";

            } else if (position == 1) {
                //fat_weight
                dataList.addAll(weekTrend.getFatWeightList());
            } else if (position == 3) {
                //muscle_weight
                dataList.addAll(weekTrend.getMuscleWeightList());
            } else if (position == 5) {
                //bone
                dataList.addAll(weekTrend.getBoneWeightList());
            } else {
                dataList.addAll(weekTrend.getWaterWeightList());
            }

            // Only mass values are converted to the display unit; percent values are already
            // final.
            if (!"%".equals(unit)){
                //need convert unit.
                for(int i=0;i<dataList.size();i++){
                    Float value = dataList.get(i);
                    dataList.set(i,unitHelper.toDisplayFloatValue(value));
                }
            }

            table.setData(dataList, title, unit,showDetail);

        } catch (ParseException e) {
            // On a parse failure the table never receives data or a title.
            e.printStackTrace();
        }


        return rootView;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param bean table data
     * @return A new instance of fragment WeekTrendFragment.
     */
    public static WeekTrendFragment newInstance(WeekTrendBean bean,boolean isShowDetail) {
        // The bean is stored as a Serializable argument so onCreate can restore it.
        WeekTrendFragment fragment = new WeekTrendFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BEAN, bean);
        args.putBoolean(ARG_SHOW_FLAG,isShowDetail);
        fragment.setArguments(args);
        return fragment;
    }

}
