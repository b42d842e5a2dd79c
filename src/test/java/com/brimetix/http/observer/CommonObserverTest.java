/*
 * Feeds an anonymous CommonObserver that logs each onSuccess value and an onFinish marker into one
 * list, checking that items arrive in order followed by a single finish, that an error produces
 * only the finish, and that dispose detaches it from its upstream.
 */
package com.brimetix.http.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonObserverTest {
    private final List<Object> events = new ArrayList<>();

    /**
     * JUnit makes a new test instance per test, so each test starts with an empty events list and
     * an undisposed observer.
     */
    private final CommonObserver<Integer> observer = new CommonObserver<Integer>() {
        @Override
        public void onSuccess(Integer value) {
            events.add(value);
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    };

    @Test
    public void itemsReachOnSuccessInOrderThenOnFinish() {
        Observable.just(1, 2, 3).subscribe(observer);
        assertEquals(Arrays.<Object>asList(1, 2, 3, "finish"), events);
    }

    @Test
    public void errorCallsOnFinish() {
        Observable.<Integer>error(new IllegalStateException("boom")).subscribe(observer);
        assertEquals(Arrays.<Object>asList("finish"), events);
    }

    @Test
    public void disposeDisposesUpstream() {
        PublishSubject<Integer> subject = PublishSubject.create();
        subject.subscribe(observer);
        assertFalse(observer.isDisposed());
        observer.dispose();
        // The subject reporting no observers shows that disposing cancelled the upstream
        // subscription.
        assertFalse(subject.hasObservers());
        assertTrue(observer.isDisposed());
    }
}
