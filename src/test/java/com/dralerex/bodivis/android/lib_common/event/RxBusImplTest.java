/*
 * Exercises RxBusImpl through IBus. register hooks up an object's @Subscribe methods, post
 * delivers to them until unregister, and postSticky holds an event for a registrant that comes
 * later. Screen and StickyScreen only record what reaches their handlers, so every assertion reads
 * a list size.
 */
package com.dralerex.bodivis.android.lib_common.event;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RxBusImplTest {

    public static class Screen {
        final List<IEvent> received = new ArrayList<>();

        @Subscribe
        public void onEvent(IEvent event) {
            received.add(event);
        }
    }

    @Test
    public void handlersGetPostedEventsAndAStickyEventReachesOnlyTheFirstLaterRegistrant() {
        IBus bus = new RxBusImpl();
        Screen open = new Screen();
        bus.register(open);
        RemindEvent remind = new RemindEvent();
        bus.post(remind);
        assertEquals(1, open.received.size());
        assertEquals(remind, open.received.get(0));

        bus.unregister(open);
        bus.post(new RemindEvent());
        // Still one after the second post, so unregister stops delivery at once.
        assertEquals(1, open.received.size());

        // A sticky event waits for a subscriber of exactly its class; an IEvent handler is not one.
        EventModel sticky = new EventModel().setShareClick(true);
        bus.postSticky(sticky);
        StickyScreen later = new StickyScreen();
        bus.register(later);
        assertEquals(1, later.received.size());
        StickyScreen evenLater = new StickyScreen();
        bus.register(evenLater);
        // The first StickyScreen took the sticky event, so a second one of the same class,
        // registered afterwards, receives nothing.
        assertEquals(0, evenLater.received.size());
        // Unregistering both leaves the bus with no subscriptions from this test.
        bus.unregister(later);
        bus.unregister(evenLater);
    }

    public static class StickyScreen {
        final List<EventModel> received = new ArrayList<>();

        @Subscribe
        public void onShare(EventModel event) {
            received.add(event);
        }
    }
}
