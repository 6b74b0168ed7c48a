/*
 * Shows the user protocol text for the saved app language, read from a .txt file in assets. The
 * separate title view is hidden, so only the file's text appears. Any language without its own
 * file falls back to "privacy_en". readAssetFile is static, so it only needs a Context. When
 * reading fails, it returns an error message that is shown in place of the text.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.module_mine.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Registered under this ARouter path so other modules can open it by path.
 */
@Route(path = "/mine/PrivacyAgreementActivity")
public class PrivacyAgreementActivity extends BaseActivity {

    private TextView titleView;
    private TextView contentView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_agree_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this); //绑定ARouter

        setTitle(getString(R.string.userProtocol));
        titleView = findViewById(R.id.article_info_title);
        titleView.setVisibility(View.GONE);
        contentView = findViewById(R.id.article_info_tv);

        String languageSaved = LanguageManager.getInstance().getSavedLanguage(mContext);
        //根据当前选择的语言来读取assets下对应的文字信息
        String filename;
        // Maps the saved code to a file name, e.g. "de" gives "privacy_de.txt". A null or unlisted
        // code fails every equals test and ends on "privacy_en".
        if("zh".equals(languageSaved)){
            filename = "privacy_bodivis";
        } else if ("de".equals(languageSaved)) {
            filename = "privacy_de";
        } else if ("zh_tw".equals(languageSaved)) {
            filename = "privacy_tw";
        } else if ("th".equals(languageSaved)) {
            filename = "privacy_th";
        } else if ("vi".equals(languageSaved)) {
            filename = "privacy_vi";
        } else if ("nl".equals(languageSaved)) {
            filename = "privacy_nl";
        } else if ("pt".equals(languageSaved)) {
            filename = "privacy_pt";
        } else if ("es".equals(languageSaved)) {
            filename = "privacy_es";
        } else{
            filename = "privacy_en";
        }
        contentView.setText(readAssetFile(mContext, filename));
    }

    @Override
    protected boolean isCenter() {
        return true;
    }



    /**
     * 读取assets下的文件，内容是文字
     */
    public static String readAssetFile(Context context, String fileName) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
        // ".txt" is appended here, so callers pass only the base name.
        inputStream = context.getAssets().open(fileName + ".txt");
        // No charset is given, so the platform default is used, which is UTF-8 on Android.
        inputStreamReader = new InputStreamReader(inputStream);
        bufferedReader = new BufferedReader(inputStreamReader);

            String line;
            String result = "";

            while ((line = bufferedReader.readLine()) != null) {
                // Each line gets a newline back, so lines "A" and "B" give "A\nB\n", and the
                // return adds one more to make "A\nB\n\n".
                result = result + line + "\n";
            }

            inputStream.close();//关闭读取流
            inputStreamReader.close();
            bufferedReader.close();
            return result +"\n";
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable or missing file yields this fixed message instead of an exception, so
            // the text view shows it as content.
            return "读取错误，请检查文件名";
        }
    }
}
