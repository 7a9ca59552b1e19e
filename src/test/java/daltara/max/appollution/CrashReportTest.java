/*
 * Checks that a handled exception reported through ACRA stores exactly one unapproved report,
 * holding the flavor as DB_Source and the exception message, and starts ACRA's dialog that asks
 * the user.
 */
package daltara.max.appollution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    @Test
    public void aHandledExceptionStoresAReportAndAsksTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reports from a separate thread, so the test thread stays free to idle the main looper
        // until the reporter finishes.
        Thread reporter = new Thread(() -> ACRA.getErrorReporter().handleException(new IllegalStateException("map failed")));
        reporter.start();
        // Up to 60 rounds, each idling one simulated second and joining for 100 ms.
        for (int i = 0; i < 60 && reporter.isAlive(); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            reporter.join(100);
        }

        assertEquals("org.acra.dialog.CrashReportDialog", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        File[] reports = app.getDir("ACRA-unapproved", Context.MODE_PRIVATE).listFiles();
        assertEquals(1, reports.length);
        String report = Files.readString(reports[0].toPath());
        assertTrue(report.contains("\"DB_Source\":\"Haifa\""));
        assertTrue(report.contains("map failed"));
    }
}
