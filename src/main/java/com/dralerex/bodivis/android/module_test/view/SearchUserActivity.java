/*
 * Searches members by nickname with debounced requests. Typing or pressing the search key cancels
 * any pending search message and posts a new one 500 ms later. SearchHandler receives it and runs
 * searchUsers for the current page. onMemberListLoaded either replaces the list from page 1 or
 * appends later pages, and load-more compares the row count with the server total. Tapping a
 * member either makes it the primary member, replaces the stored members with it and returns to
 * the main screen, or opens its information screen for a result. That result updates the row and
 * posts an update event.
 */
package com.dralerex.bodivis.android.module_test.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.PageInfoBean;
import com.dralerex.bodivis.android.lib_common.bean.UserMemberBean;
import com.dralerex.bodivis.android.lib_common.event.BusManager;
import com.dralerex.bodivis.android.lib_common.event.SearchMemberUpdateEvent;
import com.dralerex.bodivis.android.lib_common.router.RouterHelper;
import com.dralerex.bodivis.android.lib_common.utils.ListUtils;
import com.dralerex.bodivis.android.lib_common.utils.result.ActivityResultHelper;
import com.dralerex.bodivis.android.lib_common.widget.ClearEditText;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.adapter.AddMemberListAdapter;
import com.dralerex.bodivis.android.module_test.bean.UserMemeberListBean;
import com.dralerex.bodivis.android.module_test.contract.MemberListContract;
import com.dralerex.bodivis.android.module_test.presenter.MemberListPresenterImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/test/ROUNTE_SEARCH_USER_ACTIVITY")
public class SearchUserActivity extends BaseActivity<MemberListContract.View2, MemberListPresenterImpl> implements MemberListContract.View2 {


    private ClearEditText searchEdit;
    private TextView cancelButton;
    private RecyclerView recyclerView;

    private int currentPage = 1;
    /**
     * The "what" value of the debounce message. Both edit listeners post and cancel it, and
     * SearchHandler matches on it.
     */
    private static final int SEARCH_MESSAGE = 136;
    private String keyword;
    private View emptyContainer;

    private AddMemberListAdapter adapter;
    private int loadedCount;
    private int totalSize;
    /**
     * Created during field initialisation, so it runs on the looper of the thread that builds the
     * activity.
     */
    private Handler handler = new SearchHandler(this);
    /**
     * Read from the intent with a default of false. It selects which of the two click behaviours
     * applies.
     */
    private boolean fromMemberManager;

    @Override
    protected MemberListPresenterImpl createPresenter() {
        return new MemberListPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_user;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        bindViews();
        initAdapter();
        fromMemberManager = getIntent().getBooleanExtra("isFromMemberManager", false);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // For the search key, an empty query only hides the empty view and consumes the
                // event. Any other query restarts the 500 ms timer from page 1 and returns false,
                // so default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)){
                        emptyContainer.setVisibility(View.GONE);
                        return true;
                    }
                    LogUtils2.d("开始搜索");
                    currentPage = 1;
                    handler.removeMessages(SEARCH_MESSAGE);
                    handler.sendEmptyMessageDelayed(SEARCH_MESSAGE, 500);
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the text sends no request and leaves the list as it is. Otherwise each
                // change restarts the timer, so typing "anna" quickly produces a single request
                // about 500 ms after the last letter.
                if (ListUtils.isEmpty(editable)) return;
                currentPage = 1;
                emptyContainer.setVisibility(View.GONE);
                handler.removeMessages(SEARCH_MESSAGE);
                handler.sendEmptyMessageDelayed(SEARCH_MESSAGE, 500);
            }
        });

    }

    private void searchUsers(int page){
        String key = searchEdit.getText().toString().trim();
        // The text is read again when the message fires, so a field cleared during the delay sends
        // nothing.
        if (ListUtils.isEmpty(key)) return;
        // Request carries the page, the nickname, a page size of 20 and the current user id.
        Map<String,String> members = new HashMap<>(5);
        members.put("currentPage",String.valueOf(page));
        members.put("nickName",key);
        members.put("pageSize",String.valueOf(20));
        members.put("userId",String.valueOf(UserManager.getInstance().getUserId(mContext)));
        presenter.onLoadMemberList(members);
    }

    private void bindViews(){
        searchEdit = findViewById(R.id.search_toolbar_edit);
        cancelButton = findViewById(R.id.search_toolbar_cancel);
        recyclerView = findViewById(R.id.search_user_rv);
        emptyContainer = findViewById(R.id.empty_search_container);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initAdapter(){
        adapter = new AddMemberListAdapter(R.layout.item_add_member_list_layout, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List data = adapter.getData();
                if (ListUtils.isEmpty(data))  return;
                UserMemberBean memberBean = (UserMemberBean) data.get(position);
                long memberId = memberBean.getMemberId();
                // Outside member management, the tapped member becomes the primary id. The member
                // table is emptied and refilled with only this member, then the main screen opens
                // at position 0 and this screen closes.
                if (!fromMemberManager){
                    UserManager.getInstance().setPrimaryId(memberId);
                    //清空成员数据
                    AppConfig.getInstance().getDatabase().userMemberDao().deleteAll();
                    AppConfig.getInstance().getDatabase().userMemberDao().insert(memberBean);
                    ARouter.getInstance().build("/main/MainActivity").withInt("position", 0).navigation();
                    finish();
                }else{
                    Postcard postcard = ARouter.getInstance().build("/mine/CheckInformationActivity")
                            .withInt("userType", 2)
                            .withParcelable("userMemberBean", memberBean)
                            .withInt("VerifaceId", (int)memberId);
                    Intent intent = RouterHelper.getInstance().buildIntent(postcard, mContext);
                    new ActivityResultHelper(mActivity).startForResult(intent, new ActivityResultHelper.Callback() {
                        @Override
                        public void onActivityResult(int resultCode, Intent data) {
                            // Only result code 175 is handled. A returned member replaces the row
                            // at the tapped position and is broadcast. A returned name then
                            // renames whatever row now sits at that position and is broadcast
                            // again.
                            if (resultCode == 175) {
                                UserMemberBean bean = data.getParcelableExtra("userMember");
                                if (bean != null) {
                                    SearchUserActivity.this.adapter.getData().set(position, bean);
                                    SearchUserActivity.this.adapter.notifyItemChanged(position);
                                    BusManager.getBus().post(new SearchMemberUpdateEvent().setUserMemberBean(bean));
                                }
                                String userName = data.getStringExtra("userName");
                                if (!ListUtils.isEmpty(userName)) {
                                    UserMemberBean userMemberBean = (UserMemberBean) SearchUserActivity.this.adapter.getData().get(position);
                                    userMemberBean.setNickName(userName);
                                    SearchUserActivity.this.adapter.notifyItemChanged(position);
                                    BusManager.getBus().post(new SearchMemberUpdateEvent().setUserMemberBean(userMemberBean));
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
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // loadedCount is the adapter's row count. Once it reaches totalSize,
                        // load-more ends. Otherwise the next page is requested directly, without
                        // the debounce.
                        if (loadedCount >= totalSize) {
                            adapter.loadMoreEnd(true);
                        } else {
                            searchUsers(++currentPage);
                        }
                    }
                }, 500);
            }
        }, recyclerView);
    }

    /**
     * Static, and holding the activity weakly, so a pending search message does not keep a
     * finished activity alive. Once the activity is gone, the message is dropped.
     */
    static class SearchHandler extends Handler{

        WeakReference<SearchUserActivity> activityRef;

        public SearchHandler(SearchUserActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchUserActivity activity = activityRef.get();
            if (activity == null) return;
            switch (msg.what){
                case SEARCH_MESSAGE:
                    activity.searchUsers(activity.currentPage);
                    break;
            }
        }
    }

    @Override
    public void onFail(int code, String msg) {
        super.onFail(code, msg);
        // Only a failed load-more (a page above 1 while the adapter is loading) rolls the counter
        // back. Example: page 3 fails, currentPage returns to 2, and the retry's pre-increment
        // asks for page 3 again.
        if (currentPage > 1 && adapter != null && adapter.isLoading()) {
            currentPage--;
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onMemberListLoaded(UserMemeberListBean data) {
        List<UserMemberBean> dataList = data.getDataList();
        if (currentPage == 1){
            if (!ListUtils.isEmpty(dataList)){
                adapter.setNewData(dataList);
                // Row counts come from the adapter, so after replacing or appending they match
                // what is on screen.
                loadedCount = adapter.getData().size();
                adapter.loadMoreComplete();
                PageInfoBean pageInfo = data.getPageInfo();
                totalSize = pageInfo.getTotalSize();
                // A single-page result ends load-more at once, because no further page exists.
                if (pageInfo.getTotalPage() == 1) {
                    adapter.loadMoreEnd(true);
                }
            }else{
                // An empty first page shows the empty container and clears both rows and header
                // views.
                emptyContainer.setVisibility(View.VISIBLE);
                adapter.setNewData(new ArrayList<>());
                adapter.removeAllHeaderView();
            }
        }else{
            if (!ListUtils.isEmpty(dataList)){
                adapter.addData(dataList);
                loadedCount = adapter.getData().size();
                adapter.loadMoreComplete();
            }else{
                // An empty later page means the results ran out, so load-more is ended.
                adapter.loadMoreEnd(true);
            }
        }
    }
}
