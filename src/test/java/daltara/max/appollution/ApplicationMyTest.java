/*
 * Checks what ApplicationMy sets up on a first start, and how onCreate behaves when run again as
 * an update start and then as a normal start. Robolectric creates the application before each
 * test, so the first test sees the state a fresh first start leaves. The second test edits the
 * prefs and calls onCreate again by hand.
 */
package daltara.max.appollution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import daltara.max.apiadapter.EnviApi;
import daltara.max.appollution.modules.settings.FragmentSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ApplicationMyTest {
    private final ApplicationMy app = (ApplicationMy) RuntimeEnvironment.getApplication();
    /**
     * The same prefs file that AppStartProfiles reads, so editing last_app_version_code here
     * decides which kind of start onCreate sees.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final ShadowAlarmManager alarms = shadowOf(alarmManager);

    @Test
    public void firstStartSetsUpTheApp() {
        assertEquals("Haifa", EnviApi.getFlavor());
        assertEquals(3, EnviApi.getHoursBackLatestData_IndexStation().intValue());
        assertTrue(FirebaseAnalytics.getInstance(app).loggedEvents.contains("AppStart"));
        assertEquals("ApplicationStart", FirebaseCrashlytics.getInstance().customKeys.get("last_UI_action"));
        assertEquals(3, FragmentSettings.languagesOptionsList.size());
        assertEquals("dd/MM/yyyy HH:mm", prefs.getString("DateTimeFormat", null));
        assertTrue(prefs.getBoolean("DataTimeRepresentation_isTimeEnding", false));
        assertEquals(ReceiverAdvisoryNotification.class.getName(),
                shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        // Only these two topics are subscribed after a first start; TestMax and MaxT are not.
        assertEquals("[News, RealTimeNotifications]", FirebaseMessaging.getInstance().subscribedTopics.toString());
    }

    @Test
    public void anUpdateStartLogsOutAndANormalStartDoesNot() {
        FirebaseMessaging.getInstance().subscribeToTopic("TestMax");
        // One below the build's version code makes onCreate see an update start. commit, unlike
        // apply, finishes the write before onCreate reads it.
        prefs.edit().putInt("last_app_version_code", BuildConfig.VERSION_CODE - 1).putString("UserName", "dana").commit();
        // Cancelling the alarm set by the earlier start means the counts below show only what this
        // onCreate schedules.
        alarmManager.cancel(alarms.getNextScheduledAlarm().operation);
        app.onCreate();
        assertNull(prefs.getString("UserName", null));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertFalse(FirebaseMessaging.getInstance().subscribedTopics.contains("TestMax"));

        prefs.edit().putString("UserName", "dana").commit();
        // The update start stored the build's code, so this run is a normal start: the name is
        // kept and no alarm is scheduled.
        alarmManager.cancel(alarms.getNextScheduledAlarm().operation);
        app.onCreate();
        assertEquals("dana", prefs.getString("UserName", null));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
