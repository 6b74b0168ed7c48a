/*
 * Hosts three activities as tabs of a TabHost and switches the current tab from a row of three
 * radio buttons. onCreate prepares the three intents, findViews wires the radio group and back
 * button, and setupTab then adds the tabs. Switching is by tag, so the tags in setupTab and in the
 * radio listener must match.
 */
package com.lorderix.healthassistant;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

public class MyPartnerActivity extends TabActivity implements View.OnClickListener {
    private RadioGroup radioGroup;
    private RadioButton radioButton_Left, radioButton_sportsCustomer,
            radioButton_Right;

    private ScrollView scrollView;

    private Button btnBack;
    private TextView textViewTitle;

    private EditText editText_name;

    private TabHost mHost;
    private Intent mSportEventIntent;
    private Intent mSportCustomerIntent;
    private Intent mPartnerIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.three_frame_tab_n);
        mSportCustomerIntent = new Intent(this, RecommandActivity.class);
        // The tab tagged sport shows TabMyPartner, the tab tagged recommand shows
        // RecommandActivity, and the tab tagged myPartner shows RankingActivity.
        mSportEventIntent = new Intent(this, TabMyPartner.class);
        mPartnerIntent = new Intent(this, RankingActivity.class);
        findViews();
        setupTab();
    }

    private void setupTab() {
        mHost = getTabHost();

        // Tab order is sport, recommand, myPartner, which differs from the radio button order; the
        // listener maps buttons to tags, not to indexes.
        mHost.addTab(buildTabSpec("sport", R.string.sports,
                R.drawable.ic_launcher, mSportEventIntent));
        mHost.addTab(buildTabSpec("recommand", R.string.customer,

                R.drawable.ic_launcher, mSportCustomerIntent));
        // This tab reuses the customer label of the tab before it; the tags stay distinct, which
        // setCurrentTabByTag needs.
        mHost.addTab(buildTabSpec("myPartner", R.string.customer,
                R.drawable.ic_launcher, mPartnerIntent));
    }

    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
                                         final Intent content) {
        // Each tab's content is an activity started from the given intent, with a text label and
        // an icon drawable as its indicator.
        return mHost.newTabSpec(tag).setIndicator(getString(resLabel),
                getResources().getDrawable(resIcon)).setContent(content);
    }

    private void findViews() {
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup_frame);
        radioButton_Left = (RadioButton) findViewById(R.id.radiobutton_left);
        radioButton_sportsCustomer = (RadioButton) findViewById(R.id.radiobutton_center);
        radioButton_Right = (RadioButton) findViewById(R.id.radiobutton_right);
        radioButton_Left.setText("我的伙伴");
        radioButton_sportsCustomer.setText("排行榜");
        radioButton_Right.setText("推荐");

        btnBack = (Button) findViewById(R.id.btnBack);
        textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
        // Inflated with no parent, so this view is not part of the screen; editText_name is looked
        // up inside it rather than in the activity layout.
        view_sportsCustomer = getLayoutInflater()
                .inflate(R.layout.add_sports, null);
        btnBack.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView_main);

        textViewTitle.setText("我的伙伴");
        editText_name = (EditText) this.view_sportsCustomer
                .findViewById(R.id.textView_name);


        // The listener reads mHost, which setupTab sets after findViews, so it relies on setupTab
        // having run before the first check change.
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == radioButton_Left.getId()) {
                            mHost.setCurrentTabByTag("sport");
                        } else if (checkedId == radioButton_sportsCustomer
                                .getId()) {
                            // The centre button opens the myPartner tab, which holds
                            // RankingActivity; the right button opens recommand.
                            mHost.setCurrentTabByTag("myPartner");
                        }

                        else if (checkedId == radioButton_Right.getId()) {
                            mHost.setCurrentTabByTag("recommand");
                        }

                    }
                });
    }

    public void onClick(View v) {
        // The cast holds because btnBack is the only view given this activity as its click
        // listener.
        Button button = (Button) v;
        if (button == btnBack) {
            this.finish();
        }
    }

    private View view_sportsCustomer;
}
