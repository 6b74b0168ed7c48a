package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;

/**
 * Stand-in of the old pickerview library's option picker (not served), with the one level of
 * options that the app gives it: confirm hands the chosen index to the OnOptionsSelectListener
 * (the second and third levels are always 0), cancel calls its onCancel.
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);

        void onCancel();
    }

    private final WheelView wheel;
    private OnOptionsSelectListener onOptionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
        wheel = new WheelView(context);
        wheelsContainer.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    public void setPicker(ArrayList<T> options) {
        wheel.setAdapter(new ArrayWheelAdapter<>(options));
    }

    public void setSelectOptions(int option1) {
        wheel.setCurrentItem(option1);
    }

    /**
     * cyclic2 and cyclic3 are ignored because this stub has one wheel. The library applies each
     * flag to the wheel of its own level.
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheel.setCyclic(cyclic1);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener onOptionsSelectListener) {
        this.onOptionsSelectListener = onOptionsSelectListener;
    }

    @Override
    protected void onSubmit() {
        if (onOptionsSelectListener != null) {
            onOptionsSelectListener.onOptionsSelect(wheel.getCurrentItem(), 0, 0);
        }
    }

    @Override
    protected void onCancel() {
        if (onOptionsSelectListener != null) {
            onOptionsSelectListener.onCancel();
        }
    }
}
