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

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads the regions and asks each region's latest index and data, showing how many have answered.
 * No anonymous classes here: their compiled names would clash with the listener classes of this
 * package.
 */
public class MapGoogleFragment extends MapBaseFragment {
    ProgressBar progressBar;
    TextView tvProgressBar;
    ProgressDialog progressMarkersDialog;
    List<Region> regionListGlobal;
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
        Region.getRegions(regionList -> {
            Activity activity = getActivity();
            if (regionList == null || activity == null) {
                return;
            }
            activity.runOnUiThread(() -> loadRegions(regionList));
        });
    }

    private void loadRegions(List<Region> regionList) {
        if (getActivity() == null) {
            return;
        }
        regionListGlobal = regionList;
        progressBar.setMax(regionList.size());
        progressMarkersDialog = ProgressDialog.show(getActivity(), null, getString(R.string.regions));
        for (Region region : regionList) {
            new Index(region).getLatestIndexAllByRegionId(region, EnviApi.getHoursBackLatestData_IndexStation(), new MapGoogleFragment$13(this, region));
            region.getDataLatest(EnviApi.getHoursBackLatestData_IndexStation(), new MapGoogleFragment$12(this));
        }
    }

    void progressStatusIncrement() {
        progressStatus.incrementAndGet();
    }

    int progressStatusValue() {
        return progressStatus.get();
    }
}
