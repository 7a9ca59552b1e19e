/*
 * Android application class whose onCreate sets up crash reporting, analytics, the environmental
 * data API client, preference defaults, advisory notification scheduling and Firebase topic
 * subscriptions. It stores the application instance, its application context and a main-thread
 * Handler in static fields, so other code can reach them through static getters.
 * setDefaultAppTimeZone is called separately. It sets the JVM default time zone from stored or
 * configured values, and again from a server-supplied offset. It uses the same private preferences
 * file that onCreate writes the time-representation flag into.
 */
package daltara.max.appollution;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.data.PollutantsInfoManager;
import daltara.max.apiadapter.models.TimeServer;
import daltara.max.apiadapter.security.AuthHeader;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.modules.analytics.AnalyticsType;
import daltara.max.appollution.modules.analytics.FirebaseAnalyticsManager;
import daltara.max.appollution.modules.login.LoginUtils;
import daltara.max.appollution.modules.settings.FragmentSettings;
import daltara.max.appollution.utils.AppStartProfiles;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.LogUtil;

import java.util.List;
import java.util.TimeZone;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.AcraCore;
import org.acra.annotation.AcraDialog;
import org.acra.annotation.AcraMailSender;
import org.acra.annotation.AcraToast;

/**
 * Configures ACRA crash reports with the listed fields, the last 200 logcat lines with timestamps
 * read without blocking, and CUSTOM_DATA, which carries the DB_Source value added in onCreate.
 * Reports are sent by mail in the message body rather than as a file, after a toast and a dialog
 * that prompts the user for a comment.
 */
@AcraCore(buildConfigClass = BuildConfig.class, reportContent = {
        ReportField.APP_VERSION_CODE,
        ReportField.APP_VERSION_NAME,
        ReportField.PHONE_MODEL,
        ReportField.ANDROID_VERSION,
        ReportField.USER_COMMENT,
        ReportField.BUILD_CONFIG,
        ReportField.CUSTOM_DATA,
        ReportField.STACK_TRACE,
        ReportField.LOGCAT,
},
        logcatArguments = {"-t", "200", "-v", "time"},
        logcatReadNonBlocking = true,
        resReportSendSuccessToast = R.string.crash_dialog_ok_toast
)
@AcraMailSender(mailTo = "support@vendor.example", reportFileName = "error.max", reportAsFile = false)
@AcraToast(resText = R.string.crash_toast_text)
@AcraDialog(resIcon = android.R.drawable.ic_dialog_info,
        resTitle = R.string.crash_dialog_title,
        resText = R.string.crash_dialog_text,
        resCommentPrompt = R.string.crash_dialog_comment_prompt
)
public class ApplicationMy extends MultiDexApplication {

    // The Application instance itself, assigned first in onCreate; like the other static fields it
    // is null until then.
    private static Context context;
    private static Context mAppContext;
    // Created in onCreate, which runs on the main thread, so the Handler is bound to the main
    // looper and anything posted to it runs there.
    private static Handler mUIhanlder;
    // Set by installGoogleAnalytics; getDefaultTracker needs it non-null before its first call.
    private static GoogleAnalytics googleAnalytics;
    // Built lazily on the first getDefaultTracker call and then shared by every caller.
    private static Tracker sTracker;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the install methods run, because installFirebaseAnalytics reads this
        // static field.
        context = this;
        setAppContext(getApplicationContext());
        mUIhanlder = new Handler();

        installLeakCanary();
        // Google Analytics
        installGoogleAnalytics();

        installFirebaseAnalytics();
        installFirebaseCrashlytics();

        turnOnStrictMode();

        EnvistaDataManager.getInstance().setContext(getAppContext());
        // Value 102 builds the auth header from user and password, and 103 from user only; any
        // other value skips EnviApi.init entirely.
        switch (AppConfig.Companion.autoHeaderType()) {
            case 102 : EnviApi.init(getString(R.string.HostName), new AuthHeader(getString(R.string.DB_User), getString(R.string.DB_Pass)),
                    getString(R.string.DB_Source), "Haifa", getResources().getInteger(R.integer.HoursBackLatestData_IndexStation),
                    getResources().getInteger(R.integer.defaultDataTimeBase), getResources().getInteger(R.integer.oldStationRangeMinutes),
                    getResources().getInteger(R.integer.unitConvertionIds));
                break;
            case 103: EnviApi.init(getString(R.string.HostName), new AuthHeader( getString(R.string.DB_User) ),
                    getString(R.string.DB_Source), "Haifa", getResources().getInteger(R.integer.HoursBackLatestData_IndexStation),
                    getResources().getInteger(R.integer.defaultDataTimeBase), getResources().getInteger(R.integer.oldStationRangeMinutes),
                    getResources().getInteger(R.integer.unitConvertionIds) );
                break;
        }


        // The returned instance is discarded, so the call matters only for what getInstance does
        // on first use during startup.
        PollutantsInfoManager.Companion.getInstance();
        //ACRA
        ACRA.init(this);
        // Added after ACRA.init and sent in every report through the CUSTOM_DATA field.
        ACRA.getErrorReporter().putCustomData("DB_Source", getResources().getString(R.string.DB_Source));

        FragmentSettings.buildLanguagesOptionsList();

        // Rewritten on every start: the date-time format default and the time-representation flag
        // that setDefaultAppTimeZone reads back from this same file. apply() updates the in-memory
        // values at once and writes to disk in the background.
        SharedPreferences prefs = context.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("DateTimeFormat", getString(R.string.DateTimeFormatDefault));
        editor.putBoolean("DataTimeRepresentation_isTimeEnding", AppConfig.Companion.isTimeEndingDataTimePresentation());
        editor.apply();

        // FIRST_TIME_VERSION schedules the advisory notification and also logs the user out,
        // FIRST_TIME only schedules it, and any other result does nothing.
        switch(new AppStartProfiles().checkAppStart()){
            case FIRST_TIME_VERSION:// When update or after install
                ReceiverAdvisoryNotification.scheduleAdvisoryNotification(getApplicationContext());
                LoginUtils.INSTANCE.logout(getAppContext());
                break;
            case FIRST_TIME:// When after install first use only
                ReceiverAdvisoryNotification.scheduleAdvisoryNotification(getApplicationContext());
                break;
            default:
                break;
        }

        LogUtil.d("getPackageName:"+ getPackageName() + "    APPLICATION_ID:" + BuildConfig.APPLICATION_ID);
        LogUtil.d("firebase token: " + FirebaseInstanceId.getInstance().getToken());

        // Leaves the test topics on every start before subscribing to the topic list built from
        // News and RealTimeNotifications below.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(ConstAppollution.NotificationTopicFCM.TestMax.toString());
        FirebaseMessaging.getInstance().unsubscribeFromTopic("max_test_topic");

        FirebaseMessaging.getInstance().unsubscribeFromTopic(ConstAppollution.NotificationTopicFCM.MaxT.toString());

        for (String s : ConstAppollution.NotificationTopicFCM.getTopicsStringList(ConstAppollution.NotificationTopicFCM.News, ConstAppollution.NotificationTopicFCM.RealTimeNotifications)) {
            FirebaseMessaging.getInstance().subscribeToTopic(s);
        }
    }

    // Private with an empty body, so its call in onCreate does nothing.
    private void turnOnStrictMode() {
    }

    // Empty here; because it is protected, a subclass override would run at this point in
    // onCreate.
    protected void installLeakCanary() {
    }

    // Google Analytics
    protected void installGoogleAnalytics() {
        googleAnalytics = GoogleAnalytics.getInstance(this);
    }

    // Synchronized so concurrent first calls create a single Tracker; it throws
    // NullPointerException if installGoogleAnalytics has not run.
    public synchronized Tracker getDefaultTracker() {
        if (sTracker == null) {
            sTracker = googleAnalytics.newTracker(R.xml.analytics_global_tracker);
        }
        return sTracker;
    }

    // Google FirebaseAnalytics
    protected void installFirebaseAnalytics() {

        FirebaseAnalyticsManager.INSTANCE.initialize(context.getApplicationContext());
        // Logged from onCreate, so the AppStart event is sent once per process start.
        FirebaseAnalyticsManager.INSTANCE.logEvent(AnalyticsType.Event.AppStart);
    }

    // Google FirebaseCrashlytics
    protected void installFirebaseCrashlytics(){
        // Each process starts with this Crashlytics key value, which is attached to crash reports
        // until other code changes it.
        FirebaseCrashlytics.getInstance().setCustomKey("last_UI_action", "ApplicationStart");
    }

    /**
     * According to Build_config TIME ZONE - ending or beginning of the period
     * <p>
     * take the server time and adjust the default time zone to it
     */
    public void setDefaultAppTimeZone() {
        // The listener may run after the code at the end of this method has already applied a
        // zone, and it then overrides that zone; a null time string leaves everything unchanged.
        TimeServer.DOWNLOAD.INSTANCE.getTimeServer(new TimeServer.TimeServerReceivedListener() {
            @Override
            public void onTimeServerReceivedListener(String timeStr) {
                if (timeStr != null) {
                    String offsetZString = DateUtils.getOffset_ZString(timeStr);
                    SharedPreferences prefs = getAppContext().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The flag defaults to true if onCreate has not stored it yet. When it is
                    // true, the server offset is applied as is and cached under DefaultTimeZone
                    // for the next start.
                    if (prefs.getBoolean("DataTimeRepresentation_isTimeEnding", true)) {
                        TimeZone.setDefault(TimeZone.getTimeZone(offsetZString));
                        LogUtil.e("Default From server TimeZone:" + offsetZString);
                        editor.putString("DefaultTimeZone", offsetZString);
                        editor.apply();
                    } else {
                        //GMT[+-]XX:XX
                        editor.putString("DefaultTimeZone", offsetZString);
                        editor.apply();
                        // Otherwise the offset is shifted back one hour. For example, GMT+03:00
                        // splits into +03 and 00, Integer.valueOf gives 3, hours becomes 2 and the
                        // zone is GMT+2:00, while GMT-05:00 gives GMT-6:00. The raw offset stored
                        // just above is overwritten with the shifted one unless parsing throws.
                        String[] splitTimezone = offsetZString.replace("GMT", "").replace("UTC", "").split(":");
                        // A string without a colon yields a single part and is rejected here.
                        if (splitTimezone.length < 2) {
                            throw new RuntimeException("Default TimeZone from Build_config need to be format GMT+-XX:XX" +
                                    "  and was found " + getString(R.string.time_zone_identifier_time_is));
                        }
                        try {
                            Integer hours = Integer.valueOf(splitTimezone[0]) - 1;
                            // A custom time zone id needs an explicit sign
                            offsetZString = "GMT" + (hours >= 0 ? "+" : "") + hours.toString() + ":" + splitTimezone[1];
                            TimeZone.setDefault(TimeZone.getTimeZone(offsetZString));
                            LogUtil.e("Default From server TimeZone:" + offsetZString);
                            editor.putString("DefaultTimeZone", offsetZString);
                            editor.apply();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            throw new RuntimeException("Default TimeZone from Build_config need to be format GMT+-XX:XX" +
                                    "  and was found " + getString(R.string.time_zone_identifier_time_is));
                        }
                    }
                }
            }
        });

        // Runs straight after the listener is registered. When the flag is true, the zone cached
        // from an earlier server response is applied, falling back to the configured resource
        // string when nothing is cached yet.
        SharedPreferences prefs = getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        if (prefs.getBoolean("DataTimeRepresentation_isTimeEnding", true)) {
            String timeZoneName = prefs.getString("DefaultTimeZone", getString(R.string.time_zone_identifier_time_is));
            TimeZone.setDefault(TimeZone.getTimeZone(timeZoneName));
            LogUtil.e("Default TimeZone:" + timeZoneName);
        } else {
            //GMT[+-]XX:XX
            String[] splitTimezone = getString(R.string.time_zone_identifier_time_is).replace("GMT", "").replace("UTC", "").split(":");
            // In this branch the cached value is ignored, and the configured string is shifted
            // back one hour in the same way, so GMT+02:00 becomes GMT+1:00; the result is not
            // written to preferences.
            if (splitTimezone.length < 2) {
                throw new RuntimeException("Default TimeZone from Build_config need to be format GMT+-XX:XX" +
                        "  and was found " + getString(R.string.time_zone_identifier_time_is));
            }
            try {
                Integer hours = Integer.valueOf(splitTimezone[0]) - 1;
                // A custom time zone id needs an explicit sign
                String sign = hours >= 0 ? "+" : "";
                TimeZone.setDefault(TimeZone.getTimeZone("GMT" + sign + hours.toString() + ":" + splitTimezone[1]));
                LogUtil.e("Default TimeZone:GMT" + sign + hours.toString() + ":" + splitTimezone[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                throw new RuntimeException("Default TimeZone from Build_config need to be format GMT+-XX:XX" +
                        "  and was found " + getString(R.string.time_zone_identifier_time_is));
            }
        }
    }

    // Returns true only when the top activity of the most recent task belongs to another package;
    // an empty task list returns false.
    private static boolean isApplicationInBackground() {
        ActivityManager am = (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (!taskList.isEmpty()) {
            ComponentName componentInfo = taskList.get(0).topActivity;
            if (!componentInfo.getPackageName().equals(getAppContext().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    // Returns the Application instance itself, or null if called before onCreate.
    public static Context getContext() {
        return context;
    }

    // Returns the context from getApplicationContext stored in onCreate, or null before onCreate
    // runs.
    public static Context getAppContext() {
        return mAppContext;
    }

    public static void setAppContext(Context mAppContext) {
        ApplicationMy.mAppContext = mAppContext;
    }

    // Returns the main-thread Handler created in onCreate, or null before onCreate runs.
    public static Handler getUIhanlder() {
        return mUIhanlder;
    }
}
