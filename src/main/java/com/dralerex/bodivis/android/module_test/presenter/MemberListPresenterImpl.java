/*
 * Loads a member list through a UserMemberListModel that the presenter creates for itself rather
 * than receiving one. It hands the UserMemeberListBean, or the failure code and message, to the
 * view while getView() is non-null. It does not override clearView(), so the base class alone
 * handles cleanup.
 */
package com.dralerex.bodivis.android.module_test.presenter;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.http.ResultCallbacks;
import com.dralerex.bodivis.android.module_test.api.UserMemberListModel;
import com.dralerex.bodivis.android.module_test.bean.UserMemeberListBean;
import com.dralerex.bodivis.android.module_test.contract.MemberListContract;

import java.util.Map;

/**
 * 成员列表界面表示层实现类
 */
public class MemberListPresenterImpl extends BasePresenter<MemberListContract.View2> implements MemberListContract.Presenter{

    /**
     * One instance per presenter, built when the presenter is constructed and never replaced here.
     */
    private UserMemberListModel repository = new UserMemberListModel();


    @Override
    public void onLoadMemberList(Map<String, String> requestMap) {
        // the view is fetched here but its result is not used
        getView();
        repository.loadMemberList(requestMap, new ResultCallbacks.Callback2<UserMemeberListBean>() {
            @Override
            public void onSuccess(UserMemeberListBean bean) {
                if(getView() != null) {
                    getView().onMemberListLoaded(bean);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if(getView() != null) {
                    getView().onFail(code, message);
                }
            }
        });
    }
}
