/*
 * Checks that firing the app's scheduled alarm posts the advisory items as one notification, and
 * that it posts nothing when the advisory list is empty. Each test starts a local API with
 * TestApi, fires the next alarm held by Robolectric's AlarmManager shadow, then reads the
 * NotificationManager shadow. The server is stopped after every test.
 */
package daltara.max.appollution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import daltara.max.TestApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ReceiverAdvisoryNotificationTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records every posted notification, so tests can count them and read their extras.
     */
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** Fires the alarm that the app's first start scheduled. */
    private void fireAlarm() throws Exception {
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
    }

    @Test
    public void theAlarmPostsTheAdvisoryItems() throws Exception {
        server = TestApi.start("Haifa");
        fireAlarm();
        // The notification appears asynchronously, so the test polls until exactly one is posted.
        TestApi.waitFor(() -> notifications.size() == 1);
        String text = notifications.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
        // Both advisory items end up in the big-text extra of a single notification, one item per
        // line.
        assertEquals("Ozone is expected to be high in Haifa Bay this afternoon.\nPeople with asthma should limit outdoor activity.", text);
    }

    @Test
    public void noAdvisoryPostsNothing() throws Exception {
        // The extra pair of strings turns the advisory array in the served data into an empty one
        // and leaves the old items under an unused key.
        server = TestApi.start("Haifa", "\"advisory\": [", "\"advisory\": [], \"unused\": [");
        fireAlarm();
        // The absence of a notification cannot be polled for, so the test waits a fixed half
        // second before checking.
        Thread.sleep(500);
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
