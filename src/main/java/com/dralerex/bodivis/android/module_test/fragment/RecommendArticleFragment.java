/*
 * Shows a paged list of recommended articles for one category. onCreateView wires the list and
 * requests page 1, the adapter's load-more callback requests the next pages after a 500 ms delay,
 * and the presenter calls back onArticlePageLoaded. That callback replaces the list for page 1 and
 * appends items for later pages. currentPage, loadedCount and totalSize are the shared state that
 * decide when paging stops. Tapping an item opens the article in a web screen through ARouter.
 */
package com.dralerex.bodivis.android.module_test.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseFragment;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.DataListBean;
import com.dralerex.bodivis.android.lib_common.bean.PageInfoBean;
import com.dralerex.bodivis.android.lib_common.widget.CustomLayoutManager;
import com.dralerex.bodivis.android.lib_common.widget.EmptyLayout;
import com.dralerex.bodivis.android.lib_common.widget.LoadMoreView;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.adapter.RecommendReadingAdapter;
import com.dralerex.bodivis.android.module_test.api.ArticlePageSource;
import com.dralerex.bodivis.android.module_test.contract.PasswordContract;
import com.dralerex.bodivis.android.module_test.presenter.DevicePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendArticleFragment extends BaseFragment<PasswordContract.View2, DevicePresenter> implements PasswordContract.View2 {

    private static final String ARG_CATEGORY_ID = "param1";

    private RecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private RecommendReadingAdapter adapter;

    private List<DataListBean> dataList = new ArrayList<>();
    /**
     * currentPage is the last page requested; totalSize is the total item count reported with page
     * 1; loadedCount is the number of items the adapter holds.
     */
    private int currentPage = 1, categoryId, totalSize, loadedCount;

    public RecommendArticleFragment() {
        // Required empty public constructor
    }

    public static RecommendArticleFragment newInstance(int articleCategoryId) {
        RecommendArticleFragment fragment = new RecommendArticleFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY_ID, articleCategoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
             // getInt gives 0 when the key is missing; the value -1 turns off the category filter
             // in loadPage.
             categoryId = getArguments().getInt(ARG_CATEGORY_ID);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_recommed_article, container, false);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        recyclerView = rootView.findViewById(R.id.recommend_list_rv);
        // Lets the empty layout switch between the list and an empty-state view.
        emptyLayout.setContentView(recyclerView);

        recyclerView.setLayoutManager(new CustomLayoutManager(context));
        adapter = new RecommendReadingAdapter(R.layout.item_article_recommend_layout, dataList);
        recyclerView.setAdapter(adapter);
        // Page 1 is requested before the load-more listener is attached, so the first load does
        // not go through the delayed callback.
        loadPage(1);

        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with totalSize 23, pages 1 and 2 bring loadedCount to 20, so
                        // page 3 is requested; after it loadedCount is 23 and the end footer is
                        // shown.
                        if (loadedCount >= totalSize) {
                            adapter.loadMoreEnd(true);
                            int page = currentPage;
                        } else {
                            loadPage(++currentPage);
                        }
                    }
                }, 500);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<DataListBean> data = adapter.getData();
                // Guards against a click arriving while the adapter holds no data.
                if (data == null || data.size() == 0) {
                    return;
                }
                int articleId = data.get(position).getArticleId();
                // The article page URL is built from the configured base URL and the id; the share
                // fields go along so the web screen can share the article.
                String url = AppConfig.baseUrl + "article/getView?articleId=" + articleId;
                ARouter.getInstance().build("/main/WebActivity").withString("URL", url).withInt("articleId", articleId).withString("shareContent", data.get(position).getShareContent()).withString("shareImg", data.get(position).getShareImg()).withString("shareTitle", data.get(position).getShareTitle()).navigation();

            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadPage(int page) {
        // Set before the request so onArticlePageLoaded can tell the first page, which replaces the
        // data, from later pages, which are appended.
        this.currentPage = page;
        Map<String, String> map = new HashMap<>();
        if(this.categoryId != -1) {
            map.put("articleCategoryId", String.valueOf(this.categoryId));
        }
        map.put("pageSize", "10");
        map.put("currentPage", String.valueOf(page));
        // The result is delivered to onArticlePageLoaded.
        presenter.showArticlePage(map, context);
    }

    @Override
    protected DevicePresenter createPresenter() {
        return new DevicePresenter(new ArticlePageSource());
    }

    @Override
    public void onArticlePageLoaded(DataBean dataBean) {
        dataList.clear();
        List<DataListBean> list = dataBean.getDataList();
        emptyLayout.showContent();
        if(currentPage == 1) {
            if(list == null || list.size() == 0) {
                emptyLayout.showEmptyWithImage(getString(R.string.NoRecommendRead), R.drawable.img_no_read);
            } else {
                 adapter.setNewData(list);
                 loadedCount = adapter.getData().size();
                 adapter.loadMoreComplete();
                 PageInfoBean pageInfoBean = dataBean.getPageInfo();
                 totalSize = pageInfoBean.getTotalSize();
                 int totalPage = pageInfoBean.getTotalPage();
                 // A single page means there is nothing more to load, so the end footer is shown
                 // at once.
                 if (totalPage == 1) {
                    adapter.loadMoreEnd(true);
                 }
            }
        } else {
            if (list != null && !list.isEmpty()) {
                adapter.addData(list);
                loadedCount = adapter.getData().size();
                adapter.loadMoreComplete();
            } else adapter.loadMoreEnd(true);
        }
    }
}
