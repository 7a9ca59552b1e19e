/*
 * Runs MainActivity under Robolectric with the map fragment in R.id.container and checks the map
 * screen. It covers the progress bar that counts answered regions, station index and data values,
 * and the advisory panel with its flipper, its play, previous and next buttons and its show/hide
 * toggle. Each test either starts TestApi's local server or points the app at port 1, where
 * nothing answers, and then calls the fragment's listeners directly. Any started server is stopped
 * after the test.
 */
package daltara.max.appollution.modules.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import daltara.max.TestApi;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.MainActivity;
import daltara.max.appollution.R;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
    private HttpServer server;
    private MainActivity activity;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    private MapGoogleFragment showMap() {
        // setup() runs the activity through create, start and resume, so the fragment is already
        // attached when it is looked up.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (MapGoogleFragment) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Returns the drawable resource id the button's background was created from, so the play/pause
     * state can be compared with R.drawable ids.
     */
    private int icon(int buttonId) {
        return shadowOf(activity.findViewById(buttonId).getBackground()).getCreatedFromResId();
    }

    @Test
    public void everyRegionAnswersWithItsIndexAndData() throws Exception {
        server = TestApi.start("Haifa");
        MapGoogleFragment fragment = showMap();
        // Waits until both regions have been counted and the first region's second station has
        // received its data values.
        TestApi.waitFor(() -> fragment.progressStatusValue() == 2 && fragment.regionListGlobal.get(0).getStationsList().get(1).values != null);
        // Runs the UI updates queued on the main looper before the views are read.
        ShadowLooper.idleMainLooper();

        TextView tvProgressBar = activity.findViewById(R.id.tvProgressBar);
        // The bar's text keeps its final count even after the bar is hidden.
        assertEquals("2/2 regions", tvProgressBar.getText().toString());
        assertEquals(View.GONE, tvProgressBar.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Station kiryatAta = fragment.regionListGlobal.get(0).getStationsList().get(1);
        // 61 and the values 22.0 and 37.5 come from the data that TestApi serves for Haifa.
        assertEquals(61, kiryatAta.getIndexLatest().getWorstIndex().getIndexValueInt().intValue());
        assertArrayEquals(new float[]{22.0f, 37.5f}, kiryatAta.values, 0);
    }

    @Test
    public void theBarStaysUntilEveryRegionHasAnswered() {
        TestApi.pointAt(1, "Haifa"); // nothing answers: the answers come from this test alone
        MapGoogleFragment fragment = showMap();
        // Replaces the region list with two regions so that the count runs out of 2.
        fragment.regionListGlobal = Arrays.asList(new Gson().fromJson("[{regionId: 1}, {regionId: 2}]", Region[].class));
        fragment.progressBar.setMax(2);

        // A null answer still counts its region as answered.
        new MapGoogleFragment.RegionIndexLatestListener(fragment, fragment.regionListGlobal.get(0)).onRegionIndexLatestReceivedListener(null);
        ShadowLooper.idleMainLooper();
        assertEquals("1/2 regions", fragment.tvProgressBar.getText().toString());
        assertEquals(View.VISIBLE, fragment.progressBar.getVisibility());

        // The second answer completes the count, so the bar is hidden.
        new MapGoogleFragment.RegionIndexLatestListener(fragment, fragment.regionListGlobal.get(1)).onRegionIndexLatestReceivedListener(null);
        ShadowLooper.idleMainLooper();
        assertEquals("2/2 regions", fragment.tvProgressBar.getText().toString());
        assertEquals(View.GONE, fragment.progressBar.getVisibility());
    }

    @Test
    public void theAdvisoryPanelFlipsAndRollsOutAndIn() throws Exception {
        server = TestApi.start("Haifa");
        showMap();
        ViewFlipper flipper = activity.findViewById(R.id.viewFlipperAdvisory);
        // Each of the two advisory items becomes one child of the flipper.
        TestApi.waitFor(() -> flipper.getChildCount() == 2);
        assertEquals("People with asthma should limit outdoor activity.", ((TextView) flipper.getChildAt(1)).getText().toString());
        // Flipping starts by itself once the items are shown.
        assertTrue(flipper.isFlipping());

        // Next stops the automatic flipping and shows child 1. The play/pause button then shows
        // the play icon.
        activity.findViewById(R.id.btPagerNext).performClick();
        assertFalse(flipper.isFlipping());
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals(R.drawable.icon_pager_play, icon(R.id.btPagerPlay_Pause));
        // Play resumes flipping and switches the icon back to pause.
        activity.findViewById(R.id.btPagerPlay_Pause).performClick();
        assertTrue(flipper.isFlipping());
        assertEquals(R.drawable.icon_pager_pause, icon(R.id.btPagerPlay_Pause));
        // Previous also stops flipping and steps back to child 0.
        activity.findViewById(R.id.btPagerPrev).performClick();
        assertFalse(flipper.isFlipping());
        assertEquals(0, flipper.getDisplayedChild());

        activity.findViewById(R.id.btAdvisory).performClick();
        // Hiding the panel is animated, so the looper is run for one second before GONE is
        // checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, flipper.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llAdvisoryControlButtons).getVisibility());
        // Showing the panel again sets both views to VISIBLE at once, without running the looper.
        activity.findViewById(R.id.btAdvisory).performClick();
        assertEquals(View.VISIBLE, flipper.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llAdvisoryControlButtons).getVisibility());
    }

    @Test
    public void anAdvisoryThatComesAfterTheMapHasGoneIsDropped() throws Exception {
        TestApi.pointAt(1, "Haifa"); // nothing answers: the answer comes from this test alone
        MapGoogleFragment fragment = showMap();
        // The answer is delivered from another thread. join() makes sure it has been handed over
        // before the fragment is removed.
        Thread answer = new Thread(() -> new MapBaseFragment.AdvisoryPanelListener(fragment).onAdvisoryReceivedListener(null));
        answer.start();
        answer.join();
        // commitNow() detaches the fragment synchronously. Running the looper afterwards executes
        // whatever the answer posted, which must not fail on a detached fragment.
        activity.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        ShadowLooper.idleMainLooper();
        // getActivity() returning null confirms the fragment was detached before the posted work
        // ran.
        assertEquals(null, fragment.getActivity());
    }

    @Test
    public void noAdvisoryShowsThePlaceholderAndHidesThePanel() throws Exception {
        // Serves the Haifa data with an empty advisory array.
        server = TestApi.start("Haifa", "\"advisory\": [", "\"advisory\": [], \"unused\": [");
        showMap();
        ViewFlipper flipper = activity.findViewById(R.id.viewFlipperAdvisory);
        // With no items, the flipper holds one placeholder child.
        TestApi.waitFor(() -> flipper.getChildCount() == 1);
        assertEquals("No current advisories", ((TextView) flipper.getChildAt(0)).getText().toString());
        // The whole advisory layout is hidden, not just the flipper.
        assertEquals(View.GONE, activity.findViewById(R.id.advisoryLayout).getVisibility());
    }
}
