/*
 * A presenter base that holds the view it reports to and loads the current user's profile from
 * greenDAO tables into a BaseUserBean. attachView and clearView set or drop that view, and the two
 * load methods return at once when no view is attached. Each load runs a database query inside an
 * RxJava Observable and delivers the result or the error on the main thread to onQueryUserBean,
 * onQueryCurUserBean or onFail, checking again that a view is still attached. Both loads go
 * through emitErrorIfEmpty, which turns an empty result into a ServerException.
 */
package com.dralerex.bodivis.android.lib_common.base;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.bean.BaseUserBean;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.bean.UserMemberBean;
import com.dralerex.bodivis.android.lib_common.bean.UserType;
import com.dralerex.bodivis.android.lib_common.db.UserBeanDao;
import com.dralerex.bodivis.android.lib_common.db.UserMemberBeanDao;
import com.dralerex.bodivis.android.lib_common.http.ServerException;
import com.dralerex.bodivis.android.lib_common.utils.ListUtils;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

public class BasePresenter<V extends UserView> {

    // 关联的View
    private V view;
    /**
     * Each load overwrites this with its own subscription; nothing in this class disposes it.
     */
    private Disposable disposable;

    /**
     * 解除绑定
     */
    public void clearView() {
        this.view = null;
    }

    /**
     * Reads the first UserBean row without filtering by user id, pairs it with the id from
     * UserManager and reports it as the primary account. The query is subscribed with
     * Schedulers.trampoline, so it runs on the calling thread, and the result is delivered on the
     * main thread.
     */
    public void loadUserBean(Context context) {
        // No view means there is no one to receive the result, so the query is skipped.
        if (getView() == null) {    // 尚未关联View
            return;
        }

        Observable.<BaseUserBean>create(new ObservableOnSubscribe<BaseUserBean>() {
            @Override
            public void subscribe(ObservableEmitter<BaseUserBean> emitter) throws Exception {
                int userId = UserManager.getInstance().getUserId(context);
                BaseUserBean userBean = new BaseUserBean();
                userBean.setUserId(userId);

                QueryBuilder<UserBean> qb = AppConfig.getInstance().getDatabase().getUserBeanDao()
                        .queryBuilder();

                // forCurrentThread gives a query bound to the thread running subscribe, which is
                // the caller's thread here.
                List<UserBean> userBeans = qb.build().forCurrentThread().list();

                // No rows means an error and a return before get(0) is reached.
                if (emitErrorIfEmpty(emitter, userBeans)) return;

                // Only the first row is used; any other rows are ignored.
                UserBean _userBean = userBeans.get(0);    // 只取第一条
                if (_userBean != null) {
                    userBean.setCurrentId((long) userId);
                    userBean.setUserType(UserType.TYPE_ACCOUNT_PRIMARY);
                    userBean.setNickName(_userBean.getNickName());
                    userBean.setBirthday(_userBean.getBirthday());
                    userBean.setGender(_userBean.getGender());
                    userBean.setHeadImg(_userBean.getHeadImg());
                    userBean.setHeadImgSmall(_userBean.getHeadImgSmall());
                    userBean.setHeight(_userBean.getHeight());
                    userBean.setMobilePhone(_userBean.getMobilePhone());
                    userBean.setNeedUpdate(_userBean.isNeedUpdate());

                    // onNext is skipped if that row is null, and the stream then just completes.
                    emitter.onNext(userBean);
                }

                // After emitErrorIfEmpty has already ended the stream, RxJava ignores further
                // signals, so this only matters on the success path.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.trampoline())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseUserBean>() {


                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stores the subscription so that it is reachable after the call returns.
                        disposable = d;
                    }

                    @Override
                    public void onNext(BaseUserBean baseUserBean) {
                        // The view is checked at delivery time, because clearView may have run
                        // since the load started.
                        if (BasePresenter.this.view != null) {
                            BasePresenter.this.view.onQueryUserBean(baseUserBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors, including the empty-result ServerException and any exception
                        // thrown inside subscribe, arrive here.
                        if (BasePresenter.this.view != null) {
                            BasePresenter.this.view.onFail(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Chooses the source by primaryId: when ListUtils.isEmpty reports it as non-empty, the first
     * family-member row with that PrimaryId is reported as a member; otherwise the UserBean row
     * whose UserId matches the user id is reported as the primary account. Both subscribeOn and
     * observeOn use the main thread.
     */
    public void loadCurrentUserBean(Context context) {
        if (getView() == null) {    // 尚未关联View
            return;
        }

        Observable.<BaseUserBean>create(new ObservableOnSubscribe<BaseUserBean>() {
            @Override
            public void subscribe(ObservableEmitter<BaseUserBean> emitter) throws Exception {
                int userId = UserManager.getInstance().getUserId(context);
                Long primaryId = UserManager.getInstance().getPrimaryId();
                BaseUserBean baseUserBean = new BaseUserBean();
                baseUserBean.setUserId(userId);

                // The member branch uses primaryId, not userId, as the current id.
                if (!ListUtils.isEmpty(primaryId)) {
                    // 家庭成员信息
                    QueryBuilder<UserMemberBean> qb = AppConfig.getInstance().getDatabase()
                            .getUserMemberBeanDao().queryBuilder();

                    List<UserMemberBean> userMemberBeans = qb
                            .where(UserMemberBeanDao.Properties.PrimaryId.eq(primaryId))
                            .build().forCurrentThread().list();
                    // An empty member list ends the stream with the ServerException.
                    if (emitErrorIfEmpty(emitter, userMemberBeans)) return;
                    UserMemberBean userMemberBean = userMemberBeans.get(0);

                    if (userMemberBean != null) {
                        baseUserBean.setCurrentId(primaryId);
                        baseUserBean.setUserType(UserType.TYPE_ACCOUNT_MEMBER);
                        baseUserBean.setNickName(userMemberBean.getNickName());
                        baseUserBean.setBirthday(userMemberBean.getBirthday());
                        baseUserBean.setGender(userMemberBean.getGender());
                        baseUserBean.setHeadImg(userMemberBean.getHeadImg());
                        baseUserBean.setHeadImgSmall(userMemberBean.getHeadImgSmall());
                        baseUserBean.setHeight(userMemberBean.getHeight());

                        emitter.onNext(baseUserBean);
                    }
                } else {
                    // 主账号信息
                    QueryBuilder<UserBean> qb = AppConfig.getInstance().getDatabase().getUserBeanDao()
                            .queryBuilder();

                    // unique returns null when no row matches and throws when several rows match;
                    // a throw inside subscribe reaches onError.
                    UserBean userBean = qb
                            .where(UserBeanDao.Properties.UserId.eq((long) userId))
                            .build().forCurrentThread().unique();
                    // A missing row calls emitErrorIfEmpty with null and returns only if that
                    // reports empty; otherwise the null check below skips onNext and the stream
                    // just completes.
                    if ((userBean == null) && (emitErrorIfEmpty(emitter, null))) return;

                    if (userBean != null) {
                        // The primary branch copies the mobile phone, which the member branch does
                        // not.
                        baseUserBean.setCurrentId((long) userId);
                        baseUserBean.setUserType(UserType.TYPE_ACCOUNT_PRIMARY);
                        baseUserBean.setNickName(userBean.getNickName());
                        baseUserBean.setMobilePhone(userBean.getMobilePhone());
                        baseUserBean.setBirthday(userBean.getBirthday());
                        baseUserBean.setGender(userBean.getGender());
                        baseUserBean.setHeadImg(userBean.getHeadImg());
                        baseUserBean.setHeadImgSmall(userBean.getHeadImgSmall());
                        baseUserBean.setHeight(userBean.getHeight());

                        emitter.onNext(baseUserBean);
                    }
                }

                emitter.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseUserBean>() {


                    @Override
                    public void onSubscribe(Disposable d) {
                        // Overwrites any subscription stored by an earlier load.
                        disposable = d;
                    }

                    @Override
                    public void onNext(BaseUserBean baseUserBean) {
                        // Delivery goes to onQueryCurUserBean, not to onQueryUserBean as
                        // loadUserBean does.
                        if (BasePresenter.this.view != null) {
                            BasePresenter.this.view.onQueryCurUserBean(baseUserBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (BasePresenter.this.view != null) {
                            BasePresenter.this.view.onFail(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 建立关联
     */
    public void attachView(V view) {
        // Replaces any view attached before; both fragment bases call this from onAttach and
        // onCreateView.
        this.view = view;
        LogUtils2.debug("P onResume");
    }

    public V getView() {
        return this.view;
    }

    /**
     * A raw-typed helper that runs the query on the caller's thread and returns every match.
     */
    public List queryList(AbstractDao dao, WhereCondition where, WhereCondition... params) {
        return dao.queryBuilder().where(where, params).list();
    }

    /**
     * On an empty list it emits a ServerException with code 2999, then onComplete, which RxJava
     * ignores after an error, and returns true so the caller can stop.
     */
    private boolean emitErrorIfEmpty(ObservableEmitter<BaseUserBean> emitter, List userMemberBeans) {
        if (ListUtils.isEmpty(userMemberBeans)) {
            emitter.onError(new ServerException(2999, "查询数据库账号异常"));
            emitter.onComplete();
            return true;
        }
        return false;
    }

}
