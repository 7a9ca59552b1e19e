/*
 * Fetches the region list once the view exists, then sends two asynchronous requests for every
 * region: the latest index of all its stations, and its latest data. Callbacks may arrive after
 * the fragment has detached, so each one checks for an activity and moves onto the UI thread
 * before touching views. A single atomic counter, shared by every index listener, drives the
 * progress bar and its label, and both are hidden once the count reaches the number of regions.
 * loadRegions depends on onCreateView having run first, because it writes to the bar and label
 * found there.
 */
package daltara.max.appollution.modules.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.models.Index;
import daltara.max.apiadapter.models.Region;
import daltara.max.appollution.R;
import daltara.max.appollution.utils.LogUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads the regions and asks each region's latest index and data, showing how many have answered.
 */
public class MapGoogleFragment extends MapBaseFragment {
    /**
     * The progress bar and its label are looked up in onCreateView and stay null until then.
     */
    ProgressBar progressBar;
    TextView tvProgressBar;
    ProgressDialog progressMarkersDialog;
    /**
     * Set only in loadRegions, so that ProgressUpdate can compare the answer count with the number
     * of regions.
     */
    List<Region> regionListGlobal;
    /**
     * Atomic because index callbacks raise it while ProgressUpdate reads it on the UI thread. It
     * starts at zero and only ever rises, since nothing in this class sets it back.
     */
    private final AtomicInteger progressStatus = new AtomicInteger();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_google, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        tvProgressBar = view.findViewById(R.id.tvProgressBar);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The callback can come after the fragment has detached, hence the checks before posting
        // to the UI thread. A null list ends the work with no progress shown.
        Region.getRegions(regionList -> {
            Activity activity = getActivity();
            if (regionList == null || activity == null) {
                return;
            }
            activity.runOnUiThread(() -> loadRegions(regionList));
        });
    }

    private void loadRegions(List<Region> regionList) {
        // Checked again because the fragment may detach between the runnable being posted and it
        // running, and getString and ProgressDialog.show need an attached activity.
        if (getActivity() == null) {
            return;
        }
        regionListGlobal = regionList;
        // The bar's maximum is the region count, so each index answer is one step: with 10
        // regions, the bar is full at the tenth answer.
        progressBar.setMax(regionList.size());
        progressMarkersDialog = ProgressDialog.show(getActivity(), null, getString(R.string.regions));
        for (Region region : regionList) {
            // Each index request gets its own listener, which remembers the region that asked.
            // Only index answers move the counter; data answers do not. Both requests use
            // EnviApi's hours-back window.
            new Index(region).getLatestIndexAllByRegionId(region, EnviApi.getHoursBackLatestData_IndexStation(), new RegionIndexLatestListener(this, region));
            region.getDataLatest(EnviApi.getHoursBackLatestData_IndexStation(), new RegionDataLatestListener(this));
        }
    }

    /**
     * Called by RegionIndexLatestListener before it checks whether the fragment is still attached.
     */
    void progressStatusIncrement() {
        progressStatus.incrementAndGet();
    }

    int progressStatusValue() {
        return progressStatus.get();
    }

    /**
     * A static nested class, so the only fragment it refers to is the one passed to its
     * constructor.
     */
    static class RegionDataLatestListener implements Region.RegionDataLatestReceivedListener {
        final MapGoogleFragment fragment;

        RegionDataLatestListener(MapGoogleFragment fragment) {
            this.fragment = fragment;
        }

        public void onRegionDataLatestReceivedListener(Region region) {
            // Callbacks that arrive after the fragment is detached are ignored.
            final Activity activity = this.fragment.getActivity();
            if(activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                fragment.getActivity();
            });
        }
    }

    /**
     * Keeps the region it was created for, separately from the region the callback hands back,
     * which can be null.
     */
    static class RegionIndexLatestListener implements Region.RegionIndexLatestReceivedListener {
        final MapGoogleFragment fragment;
        final Region region;

        RegionIndexLatestListener(MapGoogleFragment fragment, Region region) {
            this.fragment = fragment;
            this.region = region;
        }

        public void onRegionIndexLatestReceivedListener(final Region receivedRegion) {
            // The counter rises before the activity check, so responses that arrive after detaching
            // are still counted.
            this.fragment.progressStatusIncrement();
            final Activity activity = this.fragment.getActivity();
            if(activity == null) {
                return;
            }
            // Posted for every answer, null or not, so the label and bar follow the counter.
            activity.runOnUiThread(new ProgressUpdate(this));
            // Only a non-null region dismisses the markers dialog. A null response still advances the
            // progress count.
            if(receivedRegion != null) {
                LogUtil.e(this.region.getRegionId() + "");
                activity.runOnUiThread(() -> {
                    LogUtil.e("drawRegion(" + this.region.toString() + ") WAS(not) called here");
                    this.fragment.progressMarkersDialog.dismiss();
                });
            }

        }

        /**
         * Reads the counter when it runs, not when it was posted, so several queued updates can
         * all show the newest count.
         */
        static class ProgressUpdate implements Runnable {
            final RegionIndexLatestListener listener;

            ProgressUpdate(RegionIndexLatestListener listener) {
                this.listener = listener;
            }

            public void run() {
                // The fragment can detach between posting and running, and getString on a detached
                // fragment throws.
                if(this.listener.fragment.getActivity() == null) {
                    return;
                }
                // With a count of 3 and a maximum of 10, the label reads "3/10" followed by the regions
                // string.
                int progressValue = this.listener.fragment.progressStatusValue();
                this.listener.fragment.progressBar.setProgress(progressValue);
                String progressText = this.listener.fragment.progressStatusValue() + "/" + this.listener.fragment.progressBar.getMax() + " " + this.listener.fragment.getString(R.string.regions);
                this.listener.fragment.tvProgressBar.setText(progressText);
                // Uses <= so that the views still hide if the count has passed the region total.
                if(this.listener.fragment.regionListGlobal.size() <= this.listener.fragment.progressStatusValue()) {
                    this.listener.fragment.progressBar.setVisibility(View.GONE);
                    this.listener.fragment.tvProgressBar.setVisibility(View.GONE);
                }

            }
        }
    }
}
