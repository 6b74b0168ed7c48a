/*
 * Shows an article passed in through the intent: the "h5title" extra goes into a TextView and the
 * "h5info" HTML goes into a WebView, under a centered title set in initView.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.module_mine.R;

public class ArticleInfoActivity extends BaseActivity {

    private TextView titleView;
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_info;
    }

    private void loadArticle() {
        Intent intent = getIntent();
        String content = intent.getStringExtra("h5info");
        String title = intent.getStringExtra("h5title");
        // Html.fromHtml renders any tags in the title as styled text. loadDataWithBaseURL with a
        // null base loads the body as UTF-8 HTML with no page URL.
        titleView.setText(Html.fromHtml(title));//标题
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        setTitle(getString(R.string.particulars));
        bindViews();
        loadArticle();
    }

    @Override
    protected boolean isCenter() {
        return true;
    }

    public void bindViews() {
        titleView = (TextView) findViewById(R.id.article_info_title);
        webView = (WebView) findViewById(R.id.article_info_web);
    }
}
