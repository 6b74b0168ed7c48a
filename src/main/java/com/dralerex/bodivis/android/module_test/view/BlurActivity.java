/*
 * Bottom-sheet style screen that lets the user switch between the main account and its family
 * members, or open the add-member and search screens. initView issues the first page request, then
 * reads the account and current member from the local database, shows their nickname and avatar,
 * and builds the list adapter. Pages arrive in onMemberListLoaded, which hides the current member,
 * puts the account's own entry first on page one and sizes the list; scrolling asks for more pages
 * until loadedCount reaches totalCount. Picking a row rewrites the primary id and the member
 * table, then returns to the main screen.
 */
package com.dralerex.bodivis.android.module_test.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.PageInfoBean;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.bean.UserMemberBean;
import com.dralerex.bodivis.android.lib_common.constants.AppConstants;
import com.dralerex.bodivis.android.lib_common.db.DaoSession;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.utils.ListUtils;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.widget.ImpactTextView;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.adapter.AddMemberListAdapter;
import com.dralerex.bodivis.android.module_test.bean.UserMemeberListBean;
import com.dralerex.bodivis.android.module_test.contract.MemberListContract;
import com.dralerex.bodivis.android.module_test.presenter.MemberListPresenterImpl;

import org.greenrobot.greendao.AbstractDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BlurActivity
        extends BaseActivity<MemberListContract.View2, MemberListPresenterImpl>
        implements View.OnClickListener, MemberListContract.View2 {

    /**
     * List of selectable identities; its height is set in onMemberListLoaded from the number of
     * rows on the first page.
     */
    private RecyclerView memberRecyclerView; // 下拉框列表
    private ImpactTextView nicknameText; // 昵称
    /**
     * Primary id from UserManager; a positive value means a member, not the main account, is
     * currently active.
     */
    private Long currentMemberId; // 当前成员ID
    /**
     * Entry that represents the main account itself; only built when a member is active, so page
     * one can offer a way back to the account.
     */
    private UserMemberBean userMember;
    private String nickname;
    private String avatarUrl;
    private int gender;
    /**
     * Total size reported by the server's page info; compared against loadedCount to decide when
     * paging stops.
     */
    private int totalCount;
    private LinearLayout addMemberFooter; // 添加成员底部控件
    private LinearLayout visitorFooter; // 游客底部控件
    private View footerLayout; // 底部布局
    private AddMemberListAdapter adapter;
    /**
     * Number of rows now held by the adapter, including the inserted account entry and excluding
     * the hidden current member.
     */
    private int loadedCount;
    private List<UserMemberBean> memberList;
    /**
     * Active member as stored locally; rows with its member id are dropped from every page so it
     * is not offered again.
     */
    private UserMemberBean currentMember;
    private ImageView blurBackground;
    private LinearLayout blurLayout;
    private LinearLayout dismissArea;
    private LinearLayout toolbarLayout;
    /**
     * Page currently requested, starting at 1; raised before each load-more request and lowered
     * again by onFail.
     */
    private int page = 1;
    /**
     * Row count above which the list stops growing and scrolls instead.
     */
    private static final int MAX_VISIBLE_ITEMS = 5;
    private ImageView headImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blur;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        bindViews();
        setupEmptyHook();
        // The request is sent before the adapter and userMember exist, and onMemberListLoaded uses
        // both, so this relies on the result arriving after initView returns.
        loadMembers(page);

        try {
            DaoSession daoSession = AppConfig.getInstance().getDatabase();
            // Takes the first stored user row as the logged-in account; an empty table throws here
            // and the catch below closes the screen.
            UserBean user = (UserBean) daoSession.getUserBeanDao().loadAll().get(0);
            Long userId = user.getUserId();
            // 数据库中是否有成员
            AbstractDao memberDao = daoSession.getUserMemberBeanDao();
            memberList = memberDao.loadAll();
            currentMemberId = UserManager.getInstance().getPrimaryId();
            // 是否为成员身份
            if (currentMemberId != null && currentMemberId > 0) {
                currentMember =
                        (UserMemberBean) memberDao.load(currentMemberId.longValue()); // 如果是成员 则从成员列表获取当前成员
                nickname = currentMember.getNickName();
                avatarUrl = currentMember.getHeadImgSmall();
                gender = currentMember.getGender();
                // 构造自己的成员
                userMember = new UserMemberBean(
                        user.getBirthday(),
                        user.getGender(),
                        TextUtils.isEmpty(user.getHeadImg()) ? "" : user.getHeadImg(),
                        TextUtils.isEmpty(user.getHeadImgSmall()) ? "" : user.getHeadImgSmall(),
                        user.getHeight(),
                        AppConstants.minusOneLong,
                        TextUtils.isEmpty(user.getNickName()) ? "" : user.getNickName(),
                        userId
                );
            } else {
                nickname = user.getNickName(); // 如果是主账号身份 则使用userinfo
                avatarUrl = user.getHeadImgSmall();
                gender = user.getGender();
            }
            // 设置昵称/头像
            nicknameText.setText(nickname);
            GlideUtils.loadAvatar(mContext, avatarUrl, gender, headImage);
            // 设置适配器
            setupAdapter();
        } catch (OutOfMemoryError e) {

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading local data closes the screen instead of showing a
            // half-filled list.
            LogUtils2.logError(e);
            finish();
        }
    }

    @Override
    protected void setStatusBar() {

    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations makes the window disappear without a transition.
        mActivity.overridePendingTransition(0, 0);
    }

    private void setupEmptyHook() {
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Tapping the area outside the list dismisses the screen.
        if (viewId == R.id.test_fg_pp_rl) {
            finish();
        } else if (viewId == R.id.item_addmember_footer_fl) {
            openAddMember();
        } else if (viewId == R.id.item_visitor_footer_fl) {
            openAddMemberAsVisitor();
        } else if (viewId == R.id.search_nickname_ll) {
            startActivity(new Intent(mContext, SearchUserActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void openAddMember() {
        Intent intent = new Intent(mContext, AddMemberActivity.class);
        startActivity(intent);
        // The new screen slides in from the bottom, and this screen finishes so switching returns
        // straight to the caller.
        overridePendingTransition(R.anim.bottom_dialog_enter, R.anim.bottom_dialog_exit);
        finish();
    }

    private void openAddMemberAsVisitor() {
        Intent intent = new Intent(mContext, AddMemberActivity.class);
        // Same add-member screen, opened with the visitor flag so it runs in visitor mode.
        intent.putExtra("VisitorPattern", true);
        startActivity(intent);
        overridePendingTransition(R.anim.bottom_dialog_enter, R.anim.bottom_dialog_exit);
        finish();
    }

    // 分页加载成员列表
    private void loadMembers(int page) {
        // Requests 20 rows per page for the logged-in account; the result comes back through
        // onMemberListLoaded or onFail.
        Map<String, String> params = new HashMap<>(5);
        params.put("currentPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(20));
        params.put("userId", String.valueOf(UserManager.getInstance().getUserId(mContext)));
        presenter.onLoadMemberList(params);
    }

    // 设置Adapter
    private void setupAdapter() {
        // 初始化适配器
        adapter = new AddMemberListAdapter(R.layout.item_add_member_list_layout, new ArrayList<>());
        // Arguments are boolean flags forwarded to the adapter's header/footer handling for the
        // empty state.
        adapter.setHeaderFooterEmpty(false, true);
        memberRecyclerView.setAdapter(adapter);
        // 设置布局管理器
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<UserMemberBean> data = adapter.getData();
                // 隐藏弹窗并切换成员
                if (data != null && data.size() > 0) {
                    // 切换成员
                    UserMemberBean userMemberBean = data.get(position);
                    Long id = userMemberBean.getMemberId();
                    // The chosen row's member id becomes the new primary id before anything else
                    // runs.
                    UserManager.getInstance().setPrimaryId(id);
                    // 更新默认成员
                    AppConfig.getInstance().getDatabase().getUserMemberBeanDao().deleteAll();
                    AppConfig.getInstance().getDatabase().getUserMemberBeanDao().insertOrReplace(userMemberBean);
                    // 返回首页
                    // 如果是主账号
                    if (id == AppConstants.minusOneLong) {
                        ARouter.getInstance()
                                .build("/main/MainActivity")
                                .withInt("position", 0)
                                .navigation();
                        UserManager.getInstance().resetIds();
                        finish();
                    } else { // 是成员账号
                        // Repeats the assignment already made above; the member branch then opens
                        // the main screen on tab 0.
                        UserManager.getInstance().setPrimaryId(userMemberBean.getMemberId());
                        ARouter.getInstance()
                                .build("/main/MainActivity")
                                .withInt("position", 0)
                                .navigation();
                        finish();
                    }
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The short delay lets the loading footer appear before the next page is either
                // requested or marked as the end.
                memberRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: totalCount 45 with 40 rows loaded requests page 3; once
                        // loadedCount reaches 45 the footer switches to end-of-list.
                        if (loadedCount >= totalCount) {
                            adapter.loadMoreEnd(true);
                        } else {
                            loadMembers(++page);
                        }
                    }
                }, 500);
            }
        }, memberRecyclerView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 不需要动画
        finish();
    }

    private void bindViews() {
        blurLayout = findViewById(R.id.blur_ll);
        headImage = findViewById(R.id.test_fg_headImg);
        nicknameText = findViewById(R.id.test_fg_nickname);
        toolbarLayout = findViewById(R.id.test_fg_toolbar_ll);
        memberRecyclerView = findViewById(R.id.test_fg_pp_rv);
        dismissArea = findViewById(R.id.test_fg_pp_rl);
        dismissArea.setOnClickListener(this);
        addMemberFooter = findViewById(R.id.item_addmember_footer_fl);
        visitorFooter = findViewById(R.id.item_visitor_footer_fl);
        addMemberFooter.setOnClickListener(this);
        visitorFooter.setOnClickListener(this);
        footerLayout = findViewById(R.id.item_blur_list_footer_layout);
        ImageView addMemberImageView = findViewById(R.id.item_addmember_footer_iv);
        // Footer icons are loaded through GlideUtils without caching.
        GlideUtils.loadResourceNoCache(R.drawable.test_evaluation_icon_add_member, addMemberImageView);
        // 游客图标
        ImageView visitorImageView = findViewById(R.id.item_visitor_footer_iv);
        GlideUtils.loadResourceNoCache(R.drawable.test_evaluation_icon_visitors, visitorImageView);
        findViewById(R.id.search_nickname_ll).setOnClickListener(this);
    }

    @Override
    protected MemberListPresenterImpl createPresenter() {
        return new MemberListPresenterImpl();
    }

    @Override
    public void onFail(int code, String msg) {
        super.onFail(code, msg);
        // Only a failed load-more (page above 1 while the adapter is loading) is rolled back, so
        // the same page is asked for on the next retry.
        if (page > 1 && adapter != null && adapter.isLoading()) {
            page--;
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onMemberListLoaded(UserMemeberListBean memeberList) {
        // 添加列表
        List<UserMemberBean> dataList = memeberList.getDataList();

        // 移除当前成员
        if (currentMember != null) {
            // Removes every row matching the active member's id, so a duplicate in the response is
            // removed too.
            Iterator<UserMemberBean> iterator = dataList.iterator();
            while (iterator.hasNext()) {
                UserMemberBean item = iterator.next();
                if (item.getMemberId().equals(currentMember.getMemberId())) {
                    iterator.remove();
                }
            }
        }
        // 如果是第一页 手动插入自己到头部
        if (page == 1) {
            if (userMember != null) {
                dataList.add(0, userMember);
            }
            if (!ListUtils.isEmpty(dataList)) {
                // 根据列表项数量，动态调整RecyclerView高度
                ViewGroup.LayoutParams layoutParams = memberRecyclerView.getLayoutParams();
                // Example: 7 rows gives five dp_60 heights plus one dp_30; 3 rows gives three
                // dp_60 heights with no extra space.
                if (dataList.size() > MAX_VISIBLE_ITEMS) {
                    // 超过5个条目则 5个条目的高度+下方高度
                    layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dp_60)
                            * MAX_VISIBLE_ITEMS + getResources().getDimensionPixelOffset(R.dimen.dp_30);
                } else {
                    // 否则 单独条目高度*数量 + 不加下方高度
                    layoutParams.height =
                            getResources().getDimensionPixelOffset(R.dimen.dp_60) * dataList.size();
                }
                memberRecyclerView.setLayoutParams(layoutParams);
                adapter.setNewData(dataList);
                loadedCount = adapter.getData().size();
                adapter.loadMoreComplete();
                PageInfoBean pageInfo = memeberList.getPageInfo();
                // Recorded only from page one; later pages never update totalCount.
                totalCount = pageInfo.getTotalSize();
                // 如果一页数据就能查询完毕 则不需要加载更多
                if (pageInfo.getTotalPage() == 1) {
                    adapter.loadMoreEnd(true);
                }
            } else {
                // 移除header
                adapter.setNewData(new ArrayList<>());
                adapter.removeAllHeaderView();
            }
        } else {
            if (!ListUtils.isEmpty(dataList)) {
                adapter.addData(dataList);
                loadedCount = adapter.getData().size();
                adapter.loadMoreComplete();
            } else {
                // An empty later page means the server has nothing more, so the footer shows the
                // end state.
                adapter.loadMoreEnd(true);
            }
        }
    }

}
