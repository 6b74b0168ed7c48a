/*
 * Shows reading articles as tabs: one for each server category plus a leading "all" tab. initView
 * reads the requested category name, binds the views and asks the presenter for categories. The
 * presenter answers through onArticleCategoriesLoaded, which builds one RecommendArticleFragment
 * per category and puts them in a pager linked to the tab layout. It then opens the tab whose name
 * matches readTitle. onArticlePageLoaded belongs to the view contract but does nothing here.
 */
package com.dralerex.bodivis.android.module_test.view;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.BaseFragment;
import com.dralerex.bodivis.android.lib_common.bean.ArticleCategoryListBean;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.adapter.TitledFragmentStatePagerAdapter;
import com.dralerex.bodivis.android.module_test.contract.ShareContract;
import com.dralerex.bodivis.android.module_test.fragment.RecommendArticleFragment;
import com.dralerex.bodivis.android.module_test.api.ArticleSource;
import com.dralerex.bodivis.android.module_test.presenter.SettingsPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: <推荐阅读列表> <br>
 */
@Route(path = "/test/RecommedArticleActivity2")
public class RecommedArticleActivity extends BaseActivity<ShareContract.View2, SettingsPresenter> implements ShareContract.View2{

    /**
     * Name of the category tab to open first. It is package-private so the generated router
     * injector can assign it.
     */
    @Autowired
    String readTitle;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<BaseFragment> fragments = new ArrayList<>();
    private int currentTab = 0;

    @Override
    protected SettingsPresenter createPresenter() {
        ArticleSource source = new ArticleSource();
        return new SettingsPresenter(source);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommed_article;
    }

    @Override
    protected boolean isCenter() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.reading));
        // Read straight from the intent as well, so the value is set whether or not the router
        // injector ran first.
        readTitle = getIntent().getStringExtra("ReadTitle");
        bindViews();
        fetchArticleCategories();
    }

    private void bindViews(){
        tabLayout = findViewById(R.id.test_read_list_tabLayout);
        viewPager = findViewById(R.id.test_read_list_vp);
    }

    @Override
    public void onArticleCategoriesLoaded(DataBean data) {
        List<ArticleCategoryListBean> categories = new ArrayList<>();
        // With a null category list nothing is built, and the pager is left without an adapter.
        if (data.getArticleCategoryList() != null){
            ArticleCategoryListBean all = new ArticleCategoryListBean();
            // Id -1 marks the synthetic "all" category, which is passed to its fragment the same
            // way as a real category id.
            all.setArticleCategoryId(-1);
            all.setCoverImg("");
            all.setName(getString(R.string.all));
            categories.add(all);
            categories.addAll(data.getArticleCategoryList());
            ArrayList<String> titles = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++) {
                fragments.add(RecommendArticleFragment.newInstance(categories.get(i).getArticleCategoryId()));
                titles.add(categories.get(i).getName());
                // The tab is chosen by exact name match. For tabs ["All", "Diet", "Sleep"] with
                // readTitle "Sleep", currentTab becomes 2. With no match or an empty title it
                // stays 0, the "all" tab. If names repeat, the last match wins.
                if (!TextUtils.isEmpty(readTitle)){
                    if (readTitle.equals(categories.get(i).getName())) {
                        currentTab = i;
                    }
                }
            }
            TitledFragmentStatePagerAdapter adapter = new TitledFragmentStatePagerAdapter(getSupportFragmentManager(), fragments, titles);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            // Selection happens after the adapter is set and the tabs are linked, because before
            // that there are no pages to select.
            viewPager.setCurrentItem(currentTab);
        }
    }

    private void fetchArticleCategories(){
        HashMap<String, String> params = new HashMap<>();
        // The category request is sent with an empty parameter map.
        presenter.showArticleCategories(params, mContext);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onArticlePageLoaded(DataBean data) {

    }
}
