/*
 * Lets the user pick the app language from a fixed list and apply it. loadLanguages must run
 * before initLanguageList because it fills languageList and reads originalLanguage, which
 * preselects the adapter's row. Row taps only move the adapter's selected code. The save button
 * reads that code and, when it differs from originalLanguage, stores it through LanguageManager
 * and restarts the main screen in a cleared task.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.bean.LanguageBean;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.adapter.LanguageAdapter;

import java.util.ArrayList;
import java.util.List;

public class SwitchingLanguageActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView languageRecycler;
    private LanguageAdapter languageAdapter;
    private CircleButton saveButton;
    private String originalLanguage;   //记住最初本地语言
    /**
     * Filled from the adapter only when save is tapped; row taps don't touch it.
     */
    private String selectedLanguage;
    /**
     * Set once saveLanguage has run, so a later save tap just closes the page instead of saving
     * and restarting again.
     */
    private boolean saved = false;
    private List<LanguageBean> languageList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_switching_language;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getString(R.string.switchLanguage));
        loadLanguages();
        initLanguageList();
    }

    @Override
    protected boolean isCenter() {
        return true;
    }

    @SuppressLint("ResourceAsColor")
    private void initLanguageList() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        languageRecycler = findViewById(R.id.language_rv);
        // The adapter works on languageList, which loadLanguages has already filled by this point.
        languageAdapter = new LanguageAdapter(R.layout.item_language_layout, languageList);
        languageRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        languageAdapter.setSelectedCode(originalLanguage);
        languageRecycler.setAdapter(languageAdapter);

        saveButton = findViewById(R.id.swtich_language_save_btn);
        saveButton.setOnClickListener(this);

        languageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LanguageBean bean = (LanguageBean) adapter.getData().get(position);
                // A click only moves the selection when it hits a different row. Only the old row
                // (when the adapter reports one other than -1) and the new row are redrawn.
                int oldPosition = languageAdapter.getSelectedPosition();
                if (oldPosition != position) {
                    languageAdapter.setSelectedCode(bean.getLanguageCode());
                    if (oldPosition != -1) {
                        adapter.notifyItemChanged(oldPosition);
                    }
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    private void loadLanguages() {
        originalLanguage = LanguageManager.getInstance().getSavedLanguage(mContext); //获取原始本地语言
        // Each entry pairs a name shown in its own language with the code that gets saved. Nine
        // are offered, and these codes are what originalLanguage is compared against.
        languageList.add(new LanguageBean("简体中文", "zh"));
        languageList.add(new LanguageBean("繁體中文", "zh_tw"));
        languageList.add(new LanguageBean("English", "en"));
        languageList.add(new LanguageBean("Deutsch", "de"));
        languageList.add(new LanguageBean("ภาษาไทย", "th"));
        languageList.add(new LanguageBean("Việt nam", "vi"));
        languageList.add(new LanguageBean("Dutch", "nl"));
        languageList.add(new LanguageBean("Portugues", "pt"));
        languageList.add(new LanguageBean("Español", "es"));
    }

    private void saveLanguage() {
        LanguageManager.getInstance().saveLanguage(mContext, selectedLanguage);
        saved = true;
        // applyLocale receives only the context, and it runs after the new code has been saved.
        LanguageManager.getInstance().applyLocale(mContext);
        ToastUtils.show(mContext.getApplicationContext(), getString(R.string.saveSuccess));
        // NEW_TASK with CLEAR_TASK removes the existing task, this page included, and starts
        // MainActivity fresh with position 0 so screens are rebuilt in the new language.
        // changeLanguage marks the launch as a language change.
        ARouter.getInstance().build("/main/MainActivity")
                .withBoolean("changeLanguage",true)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withInt("position",0).navigation();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.swtich_language_save_btn) {
            selectedLanguage = languageAdapter.getSelectedCode();
            // TextUtils.equals treats two nulls as equal, so with no saved language and nothing
            // selected the page just closes.
            if (TextUtils.equals(originalLanguage, selectedLanguage) || saved) {  //相同或者已保存则直接返回上一页
                super.finish();
            } else {
                saveLanguage();
            }
        }
    }

}
