/*
 * Drives a full app start under Robolectric, with the server serving the unchanged sample data,
 * then inspects the screen MainActivity produced. No assertion is made: the output is the printed
 * state and the image file, so a run that times out still reports how far it got.
 */
package daltara.max.appollution;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpServer;

import envista.EnvistaServer;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, run in Robolectric: the API stand-in on HostName's port with the sample data,
 * then MainActivity as the launcher starts it. Prints what the screen shows and writes
 * target/screenshot.png. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // This test does not re-point EnviApi, so the server has to sit on the port named in the
        // HostName resource.
        int port = Uri.parse(ApplicationMy.getAppContext().getString(R.string.HostName)).getPort();
        HttpServer server = EnvistaServer.start(port, Paths.get("stubs/envista/sample-data.json"));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView progress = activity.findViewById(R.id.tvProgressBar);
            ViewFlipper advisories = activity.findViewById(R.id.viewFlipperAdvisory);
            // Up to 100 rounds of 100 ms, about ten seconds. It stops early once the progress
            // label is hidden and at least one advisory is shown.
            for (int i = 0; i < 100 && (progress.getVisibility() == View.VISIBLE || advisories.getChildCount() == 0); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A hidden label means MapGoogleFragment's counter reached the region count.
            System.out.println("Progress: " + progress.getText() + (progress.getVisibility() == View.VISIBLE ? "" : " (hidden: every region answered)"));
            for (int i = 0; i < advisories.getChildCount(); i++) {
                System.out.println("Advisory " + (i + 1) + ": " + ((TextView) advisories.getChildAt(i)).getText());
            }
            System.out.println("Default time zone: " + TimeZone.getDefault().getID());
            System.out.println("Subscribed topics: " + FirebaseMessaging.getInstance().subscribedTopics);

            View screen = activity.getWindow().getDecorView();
            // The decor view has been measured by setup, so its size gives the bitmap's size.
            // Native graphics mode makes draw paint real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screenshot.png");
        } finally {
            // Stopped in finally, so a failure does not leave the fixed port bound for later
            // tests.
            server.stop(0);
        }
    }
}
