/*
 * Drives the Analytics wrapper inside a Robolectric application and checks the result on its
 * Google Analytics Tracker. The property id and a custom dimension end up on the tracker itself. A
 * screen view and two events arrive as three sent hits, in call order. The static trackEvent takes
 * a category, an action, a label, a value, a non-interaction flag and a trailing mask. Tracking
 * work runs on a shared dispatcher, so the test waits for its executor before it reads the hits.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import com.google.android.gms.analytics.Tracker;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void viewsEventsAndDimensionsReachTheTrackerInOrder() throws InterruptedException {
        Analytics analytics = new Analytics(RuntimeEnvironment.getApplication(), "UA-TEST-1", false);
        analytics.setDimension(2, "3402-A");
        analytics.trackView("Home");
        // Mask 8 drops the value that was passed: the event goes out without one.
        Analytics.trackEvent(analytics, "Friends", "Accept", "list", 7L, false, 8);
        Analytics.trackEvent(analytics, "Friends", "Shown", null, null, true, 0);

        // A countdown task is queued on the same executor after the tracking work. Once it has
        // run, work queued earlier in submission order has had its turn, and the tracker can be
        // read.
        CountDownLatch done = new CountDownLatch(1);
        Analytics.dispatcher.getExecutor().execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);

        Tracker tracker = Analytics.getTracker(analytics);
        // The id and the dimension are read from the tracker, not from a hit, so they apply to
        // every hit sent after them.
        assertEquals("UA-TEST-1", tracker.get("&tid"));
        assertEquals("3402-A", tracker.get("&cd2"));
        List<Map<String, String>> hits = tracker.getSentHits();
        assertEquals(3, hits.size());
        assertEquals("screenview", hits.get(0).get("&t"));
        assertEquals("Home", hits.get(0).get("&cd"));
        assertEquals("event", hits.get(1).get("&t"));
        assertEquals("Friends", hits.get(1).get("&ec"));
        assertEquals("Accept", hits.get(1).get("&ea"));
        assertEquals("list", hits.get(1).get("&el"));
        assertEquals(null, hits.get(1).get("&ev"));
        // The false flag leaves non-interaction unset on this hit.
        assertEquals(null, hits.get(1).get("&ni"));
        // A non-interaction event is marked as such and leaves the session as it is.
        assertEquals("1", hits.get(2).get("&ni"));
        assertEquals(null, hits.get(2).get("&sc"));
    }
}
