/*
 * Checks ResponseTransformer.unwrapResult on single-item observables built by answer(). A BaseBean
 * with status 1000 is replaced by its data. Any other status ends the stream with a
 * ServerException that carries the status as its code and statusInfo as its message.
 */
package com.dralerex.bodivis.android.lib_common.http;

import static org.junit.Assert.assertEquals;

import com.dralerex.bodivis.android.lib_common.bean.BaseBean;

import org.junit.Test;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

public class ResponseTransformerTest {

    private static BaseBean<String> answer(int status, String statusInfo, String data) {
        BaseBean<String> bean = new BaseBean<>();
        bean.setStatus(status);
        bean.setStatusInfo(statusInfo);
        bean.setData(data);
        return bean;
    }

    @Test
    public void status1000HandsOnTheDataAnyOtherStatusFailsWithItsCodeAndInfo() {
        TestObserver<String> ok = Observable.just(answer(1000, "ok", "payload"))
                .compose(ResponseTransformer.<String>unwrapResult()).test();
        ok.assertValue("payload");

        TestObserver<String> refused = Observable.just(answer(1005, "session expired", null))
                .compose(ResponseTransformer.<String>unwrapResult()).test();
        refused.assertNoValues();
        // The error is cast, so an error of any other type fails the test with ClassCastException.
        // With null data, nothing is emitted before the error.
        ServerException error = (ServerException) refused.errors().get(0);
        assertEquals(1005, error.getCode());
        assertEquals("session expired", error.getMsg());
    }
}
