/*
 * Unwraps the BaseBean envelope of each response. Status 1000 emits the wrapped data, while any
 * other status or a null envelope becomes a ServerException error that carries a code and a
 * message.
 */
package com.dralerex.bodivis.android.lib_common.http;

import com.dralerex.bodivis.android.lib_common.bean.BaseBean;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class ResponseTransformer {

    /**
     * Emits one value, then completes. With null data, RxJava2's create emitter signals a
     * NullPointerException error instead of a value, and the following onComplete is ignored.
     */
    private static <T> ObservableSource<T> just(final T data) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) {
                try {
                    emitter.onNext(data);
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    public static <T> ObservableTransformer<BaseBean<T>, T> unwrapResult() {
        return new ObservableTransformer<BaseBean<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<BaseBean<T>> baseBeanObservable) {
                return baseBeanObservable.flatMap(new Function<BaseBean<T>, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(BaseBean<T> baseBean) throws Exception {
                        if (baseBean == null) {
                            // A null envelope is reported with the fixed code 9999 and a fixed
                            // message.
                            return Observable.error(new ServerException(9999, "服务器升级中，请稍后"));
                        }
                        // 1000 is the only success status. For example, status 1001 yields
                        // ServerException(1001, statusInfo) and no data.
                        if (baseBean.getStatus() == 1000) {
                            return just(baseBean.getData());
                        } else {
                            int code = baseBean.getStatus();
                            return Observable.error(new ServerException(code, baseBean.getStatusInfo()));
                        }
                    }
                });

            }
        };
    }

}
