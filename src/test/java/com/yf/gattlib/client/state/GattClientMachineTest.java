/*
 * Exercises the client state machine through the DeviceController of GattAppInstance and a
 * simulated band. A Recorder is passed in as the OnTransactionCallback, and its calls list is
 * compared as strings such as "event 2,-3". The tests share the app's controller, so each one that
 * needs a band starts with BandSimulator.reset() and connects. Each test lets simulated time pass
 * with BandSimulator.runFor before it reads the recorded calls.
 */
package com.yf.gattlib.client.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorderix.healthassistant.BandTestApplication;
import com.yf.gattlib.BandSimulator;
import com.yf.gattlib.Recorder;
import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.DeviceController;
import com.yf.gattlib.client.transaction.FindPhoneTransaction;
import com.yf.gattlib.client.transaction.callback.OnTransactionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** The state machine's rules: one transaction at a time, none without a link, and passive exchanges that end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BandTestApplication.class)
public class GattClientMachineTest {
    @Test
    public void withoutALinkATransactionFailsOnceAndNeverStarts() {
        Recorder r = new Recorder();
        // This test neither resets nor connects a band, so the request is made while the
        // controller has no link.
        GattAppInstance.instance().getDeviceController().getDeviceStateIgnoreState(r.as(OnTransactionCallback.class));
        BandSimulator.runFor(1000);
        // The list must hold exactly one entry: event 2, which the last test calls the exit event,
        // with status -1. Any start event or a second failure would break the equality.
        assertEquals(Collections.singletonList("event 2,-1"), r.calls);
    }

    @Test
    public void aTransactionArrivingWhileOneRunsIsRefusedAndTheRunningOneEnds() {
        BandSimulator.reset();
        BandSimulator band = new BandSimulator("C0:11:22:33:44:55", "BN01SH01-A1").connect();
        // Delaying every band reply by 1000 ms keeps the first transaction running when the second
        // is submitted straight after it.
        band.replyDelayMs = 1000;
        DeviceController dc = GattAppInstance.instance().getDeviceController();
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        dc.getBleSpeed(first.as(OnTransactionCallback.class));
        dc.getBleSpeed(second.as(OnTransactionCallback.class));
        // 3000 ms covers the delayed reply with room to spare, so the running transaction can
        // finish before the calls are read.
        BandSimulator.runFor(3000);

        // The test does not fix which of the two gets refused, so it picks the one that recorded
        // status -3 and treats the other as the one that ran.
        Recorder busy = first.has("event 2,-3") ? first : second;
        Recorder ran = busy == first ? second : first;
        assertEquals(Collections.singletonList("event 2,-3"), busy.calls);
        assertTrue(ran.has("event 1001,0"));
        // The running transaction must report event 1001 with status 0 and then end with a 0 exit,
        // so refusing the second one did not disturb it.
        assertEquals("event 2,0", ran.calls.get(ran.calls.size() - 1));
    }

    @Test
    public void aPassiveExchangeEndsWithTheExitEvent() {
        BandSimulator.reset();
        BandSimulator band = new BandSimulator("C0:11:22:33:44:55", "BN01SH01-A1").connect();
        Recorder r = new Recorder();
        // The anonymous subclass gives onFindPhone an empty body, so the test observes only the
        // transaction's callbacks and the band's answers.
        FindPhoneTransaction findPhone = new FindPhoneTransaction() {
            @Override
            protected void onFindPhone(String address) {
            }
        };
        findPhone.setCallback(r.as(OnTransactionCallback.class));
        GattAppInstance.instance().getDeviceController().addPassiveTransaction(findPhone);
        // The test relies on request code 0x45 being routed to the passive transaction added just
        // above.
        band.request(0x45, 0);
        BandSimulator.runFor(200);
        // Start, then exit, both with status 0 and nothing else: the passive exchange must end by
        // itself after answering. The non-empty answers list shows that the phone did reply.
        assertEquals(Arrays.asList("event 1,0", "event 2,0"), r.calls);
        assertFalse(band.answers.isEmpty());
    }
}
