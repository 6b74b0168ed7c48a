/*
 * Shows the signed-in user's members as a paged, swipeable list where rows can be opened for
 * editing or deleted, and new members can be added. initView sets up the views and adapter, then
 * asks MemberPresenter for page 1. onMemberListLoaded fills or appends rows, and the load-more
 * listener asks for further pages until loadedCount reaches totalCount. A row click stores that
 * row's position and ids in fields, and the delete dialog, onMemberDeleted and the edit-result
 * callback read those fields later, so a newer click overwrites them. Deleting a member that is
 * also stored in the local database marks the screen, and finish then sends the user to the main
 * screen.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.PageInfoBean;
import com.dralerex.bodivis.android.lib_common.bean.UserMemberBean;
import com.dralerex.bodivis.android.module_test.bean.UserMemeberListBean;
import com.dralerex.bodivis.android.lib_common.event.SearchMemberUpdateEvent;
import com.dralerex.bodivis.android.lib_common.event.Subscribe;
import com.dralerex.bodivis.android.lib_common.router.RouterHelper;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.utils.ListUtils;
import com.dralerex.bodivis.android.lib_common.utils.result.ActivityResultHelper;
import com.dralerex.bodivis.android.lib_common.widget.CustomLayoutManager;
import com.dralerex.bodivis.android.lib_common.widget.NormalCircleBtnChangeDialog;
import com.dralerex.bodivis.android.lib_common.widget.SwipeItemLayout;
import com.dralerex.bodivis.android.lib_common.widget.SwipeMenuRecyclerView;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.adapter.MineMemberListAdapter;
import com.dralerex.bodivis.android.module_mine.contract.MineMemberContract;
import com.dralerex.bodivis.android.module_mine.presenter.MemberPresenter;
import com.dralerex.bodivis.android.module_mine.model.MemberModel;

import org.greenrobot.greendao.AbstractDao;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成员管理
 */
public class MemberManageActivity extends BaseActivity<MineMemberContract.Listener, MemberPresenter>
        implements MineMemberContract.Listener, View.OnClickListener {

    private View searchContainer;
    private SwipeMenuRecyclerView recyclerView;
    private View addMemberLayout;
    /**
     * Each call to showAddMemberButton or hideAddMemberButton builds a new animator and replaces
     * the one held here.
     */
    private ObjectAnimator exitAnimator;
    private ObjectAnimator enterAnimator;

    private boolean isPanelVisible = true;  //当前底部添加成员提示区域是否展示
    /**
     * Measured after layout by the runnable posted in initViews. It stays 0 until that runnable
     * runs, so a slide started earlier moves nothing.
     */
    private float addMemberWidth;   //底部添加成员提示区域宽度
    private boolean isAnimating = false;    //动画是否正在进行中
    private Intent intent;
    private Long currentUserId;
    private Long savedId;
    private int selectedPosition;   //当前选中的item下标
    private int loadedCount;    //数据源一共加载的item个数
    private int totalCount; //分页信息中的成员总数
    /**
     * 1-based page of the latest request. It is advanced before each load-more request and stepped
     * back in onFail(int, String) when that request fails, so onMemberListLoaded can tell the
     * first page from later ones.
     */
    private int currentPage = 1;
    private MineMemberListAdapter adapter;
    private int deletePosition;
    private String userId;
    /**
     * Stored as strings. memberId is also parsed as the int extra for the detail screen and as the
     * local database key in onMemberDeleted.
     */
    private String memberId;
    private NormalCircleBtnChangeDialog dialog;
    /**
     * Set only when a deleted member was also found in the local database. finish reads it and
     * clears it.
     */
    private boolean isMemberDeleted;

    @Override
    protected boolean isCenter() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.memberManagement));
        // The order matters: initMemberList needs the recycler view found by initViews, and the
        // adapter must exist before loadMembers, whose reply fills it.
        initViews();
        initMemberList();
        loadMembers(currentPage);
        currentUserId = UserManager.getInstance().getPrimaryId();

    }

    @Override
    protected MemberPresenter createPresenter() {
        return new MemberPresenter(new MemberModel());
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        // One Intent serves every row click. Its target class and extras are overwritten on each
        // click.
        intent = new Intent();
        addMemberLayout = findViewById(R.id.add_member_ll);
        addMemberLayout.setOnClickListener(this);
        recyclerView = findViewById(R.id.member_list_rv);
        searchContainer = findViewById(R.id.search_member_contaier);
        searchContainer.setOnClickListener(this);
        //为了获取View宽度
        addMemberLayout.post(new Runnable() {
            @Override
            public void run() {
                addMemberWidth = addMemberLayout.getWidth();
            }
        });
    }

    /**
     * 初始化成员列表
     */
    private void initMemberList() {
        recyclerView.setLayoutManager(new CustomLayoutManager(mContext));
        // The adapter starts with an empty list. setNewData and addData in onMemberListLoaded
        // later replace or extend it.
        adapter = new MineMemberListAdapter(R.layout.item_member_list, new ArrayList<>());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // userId and memberId are kept in fields because the delete dialog and
                // onMemberDeleted use them after this callback returns.
                List data = adapter.getData();
                selectedPosition = position;
                userId = String.valueOf(((UserMemberBean) data.get(position)).getUserId());
                memberId = String.valueOf(((UserMemberBean) data.get(position)).getMemberId());
                // 获取被点击的 item
                SwipeItemLayout itemLayout = (SwipeItemLayout) view.findViewById(R.id.item_member_manage_layout);
                // Two child views are handled. The delete button closes the swipe menu and asks
                // for confirmation, and the row body closes it and opens the member's details for
                // editing.
                if (view.getId() == R.id.item_member_delete_tv) {
                    // 收起 item
                    if (itemLayout != null) {
                        itemLayout.close();
                    }
                    deletePosition = position;
                    // The dialog's confirm button passes these ids on to deleteMember.
                    showDeleteDialog(userId, memberId);

                } else if (view.getId() == R.id.item_member_layout) {

                    if (itemLayout != null) {
                        itemLayout.close();
                    }
                    intent.setClass(mContext, CheckInformationActivity.class);
                    intent.putExtra("userType", 2);
                    intent.putExtra("userMemberBean", (Parcelable) data.get(selectedPosition));
                    intent.putExtra("VerifaceId", Integer.parseInt(memberId));

                    // The result arrives after this click callback has returned. The update
                    // therefore goes to whichever row selectedPosition names at that moment.
                    new ActivityResultHelper(mActivity).startForResult(intent, new ActivityResultHelper.Callback() {
                        @Override
                        public void onActivityResult(int resultCode, Intent data) {
                            // Only result code 175 changes the list. A returned member replaces
                            // the row, and a non-empty userName then overrides that row's
                            // nickname, so both can apply one after the other.
                            if (resultCode == 175) {
                                UserMemberBean userMember = data.getParcelableExtra("userMember");
                                if (userMember != null) {
                                    MemberManageActivity.this.adapter.getData().set(selectedPosition, userMember);
                                    MemberManageActivity.this.adapter.notifyItemChanged(selectedPosition);
                                }
                                String userName = data.getStringExtra("userName");
                                if (!ListUtils.isEmpty(userName)) {
                                    MemberManageActivity.this.adapter.getData().get(selectedPosition).setNickName(userName);
                                    MemberManageActivity.this.adapter.notifyItemChanged(selectedPosition);
                                }
                            }
                        }
                    });
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 上拉加载
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With pageSize 20 and totalCount 45, pages 1, 2 and 3 bring loadedCount
                        // to 20, 40 and 45. The next request finds 45 >= 45 and ends loading
                        // instead of asking for page 4.
                        if (loadedCount >= totalCount) {
                            // 数据已经全部加载，不再请求数据
                            adapter.loadMoreEnd(true);
                        } else {
                            // Pre-increment, so the field already names the page in flight when
                            // onMemberListLoaded or onFail reads it.
                            loadMembers(++currentPage);
                        }
                    }
                }, 500);
            }
        }, recyclerView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the add-member screen through ARouter with a bottom-sheet transition. Result code
        // 77 carries the new member, which is inserted at the top of the list.
        if (id == R.id.add_member_ll) {
            Postcard postcard = ARouter.getInstance().build("/test/AddMemberActivity")
                    .withBoolean("fromMember", true)
                    .withTransition(R.anim.bottom_dialog_enter, R.anim.bottom_dialog_exit);
            Intent intent = RouterHelper.getInstance().buildIntent(postcard, mContext);
            new ActivityResultHelper(mActivity).startForResult(intent, new ActivityResultHelper.Callback() {
                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    if (resultCode == 77) {
                        UserMemberBean result = data.getParcelableExtra("newMember");
                        adapter.getData().add(0, result);
                        adapter.notifyDataSetChanged();
                    }
                }
            });


        } else if (R.id.search_member_contaier == id) {

            Postcard postcard = ARouter.getInstance().build("/test/ROUNTE_SEARCH_USER_ACTIVITY")
                    .withBoolean("isFromMemberManager", true);
            Intent intent = RouterHelper.getInstance().buildIntent(postcard, mContext);
            // This callback ignores whatever the search screen returns.
            new ActivityResultHelper(mActivity).startForResult(intent, new ActivityResultHelper.Callback() {
                @Override
                public void onActivityResult(int resultCode, Intent data) {

                }
            });
        }
    }

    /*
     * 展示底部添加区域
     */
    private void showAddMemberButton() {
        // Slides the add area in from addMemberWidth to 0 over 300 ms. The listener sets
        // isPanelVisible to true when the slide ends.
        enterAnimator = ObjectAnimator.ofFloat(addMemberLayout, "translationX", addMemberWidth, 0);
        enterAnimator.setDuration(300);
        enterAnimator.start();
        enterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // 记录：动画开始
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 记录：动画结束
                isAnimating = false;
                // 记录：切换为显示状态
                isPanelVisible = true;
            }
        });

    }

    /*
     *关闭底部添加区域
     */
    private void hideAddMemberButton() {
        // The reverse slide, from 0 out to addMemberWidth. isPanelVisible becomes false only when
        // the slide has finished.
        exitAnimator = ObjectAnimator.ofFloat(addMemberLayout, "translationX", 0, addMemberWidth);
        exitAnimator.setDuration(300);
        exitAnimator.start();
        exitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // 记录：动画开始
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 记录：动画结束
                isAnimating = false;
                // 记录：切换为隐藏状态
                isPanelVisible = false;
            }
        });

    }


    @Override
    protected void onRestart() {
        super.onRestart();

    }


    @Override
    public void onFail(Throwable throwable) {
        super.onFail(throwable);
    }

    @Override
    public void onFail(int code, String msg) {
        super.onFail(code, msg);
        // Only a failed load-more is rolled back. If page 3 fails, currentPage returns to 2, so
        // the next pull asks for page 3 again. A failed first page, or a failure while no load is
        // running, leaves the counter alone.
        if (currentPage > 1 && adapter != null && adapter.isLoading()) {
            currentPage--;
            adapter.loadMoreFail();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // When a member that was stored locally has been deleted, the primary id is cleared and
        // the main screen is opened with position 3. The flag is reset so that a second finish
        // call does not navigate again.
        if (isMemberDeleted) {
            UserManager.getInstance().setPrimaryId((Long) null);
            ARouter.getInstance().build("/main/MainActivity")
                    .withInt("position", 3)
                    .navigation();
            isMemberDeleted = false;
        }
    }


    /**
     * 提交成员数据，加载数据
     */
    private void loadMembers(int currentPage) {
        // The parameter shadows the currentPage field, so callers pass the page explicitly. The
        // page size is fixed at 20.
        Map<String, String> params = new HashMap<>(5);
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(20));
        params.put("userId", String.valueOf(UserManager.getInstance().getUserId(mContext)));
        presenter.submitMemberListQuery(params);
    }

    /**
     * 删除成员
     */
    private void deleteMember(String userId, String memberId) {
        // The reply goes to onMemberDeleted, which reads memberId and selectedPosition from the
        // fields rather than from these arguments.
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("memberId", memberId);
        presenter.submitMemberDelete(params, mContext);
    }

    @Override
    public void onMemberListLoaded(UserMemeberListBean userMemberListBean) {
        List<UserMemberBean> list = userMemberListBean.getDataList();
        // currentPage tells a fresh first page from an appended one.
        if (currentPage == 1) {
            if (!ListUtils.isEmpty(list)) {
                adapter.setNewData(list);
                loadedCount = adapter.getData().size();
                adapter.loadMoreComplete();
                //到最后一页了
                PageInfoBean pageInfo = userMemberListBean.getPageInfo();
                // totalCount is taken only from the first page's page info. Later pages do not
                // update it.
                totalCount = pageInfo.getTotalSize();
                // A single-page result ends loading at once, so no load-more request follows.
                if (pageInfo.getTotalPage() == 1) {
                    adapter.loadMoreEnd(true);
                }

            } else {
                // An empty first page clears the rows and the header views. totalCount and
                // loadedCount keep their earlier values.
                adapter.setNewData(new ArrayList<>());
                adapter.removeAllHeaderView();
            }
        } else {
            if (!ListUtils.isEmpty(list)) {
                adapter.addData(list);
                loadedCount = adapter.getData().size();
                adapter.loadMoreComplete();
            } else {
                // An empty later page ends loading even when loadedCount is still below
                // totalCount.
                adapter.loadMoreEnd(true);
            }
        }
    }

    @Override
    public void onMemberDeleted(DataBean dataBean) {
        // Only a true delete flag removes anything. Otherwise the list is left unchanged.
        if (dataBean.isDeleteFlag()) {
            ToastUtils.showToast(mContext, getString(R.string.deleteSuccess), 0);
            AbstractDao<UserMemberBean, Long> userMemberDao = AppConfig.getInstance().getDatabase().getUserMemberDao();
            // memberId doubles as the local database key. A member that is not stored locally is
            // removed from the list only, without touching UserManager or isMemberDeleted.
            UserMemberBean userMemberBean = userMemberDao.load(Long.parseLong(memberId));
            if (userMemberBean != null) {
                userMemberDao.delete(userMemberBean);
                UserManager.getInstance().resetIds();
                isMemberDeleted = true;
            }
            // Removes the row at selectedPosition, which the delete click set to the same index as
            // deletePosition.
            adapter.getData().remove(selectedPosition);
            adapter.notifyItemRemoved(selectedPosition);
        } else {
            ToastUtils.showToast(mContext, getString(R.string.DeleteFailed), 0);
        }
    }

    private void showDeleteDialog(String userId, String memberId) {
        // Confirm dismisses the dialog first and then starts the delete, while cancel only
        // dismisses. The dialog field lets both listeners reach the built dialog.
        dialog = new NormalCircleBtnChangeDialog.Builder(mContext)
                .setWidthRatio(0.7f)
                .setTitleVisible(false)
                .setContent(getString(R.string.deleteMemberRemind))
                .setLeftText(getResources().getString(R.string.cancel))
                .setRightText(getResources().getString(R.string.confirm))
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        deleteMember(userId, memberId);
                    }
                })
                .build();
        dialog.show();
    }

    @Subscribe
    public void onSearchMemberUpdate(SearchMemberUpdateEvent event) {
        // Finds the row whose memberId equals the event's member and replaces it in place.
        // fromArray emits the whole list as a single item, trampoline runs the search on the
        // calling thread, and the index is delivered on the main thread.
        final UserMemberBean member = event.getUserMemberBean();
        final List<UserMemberBean> data = adapter.getData();
        Observable.fromArray(data)
                .map(new Function<List<UserMemberBean>, Integer>() {
                    @Override
                    public Integer apply( List<UserMemberBean> userMemberBeans) throws Exception {
                        int size = userMemberBeans.size();
                        for (int i = 0; i < size; i++) {
                            if (member.getMemberId().equals(userMemberBeans.get(i).getMemberId())) {
                                return i;
                            }
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.trampoline())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        if (integer != null && !mActivity.isFinishing()) {
                            // The index is written back into the same list the adapter holds, so
                            // one notifyItemChanged is enough.
                            data.set(integer, member);
                            adapter.notifyItemChanged(integer);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
