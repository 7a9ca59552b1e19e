package daltara.max.appollution.modules.map;

import android.app.Activity;

import daltara.max.apiadapter.models.Region;

class MapGoogleFragment$12 implements Region.RegionDataLatestReceivedListener {
    final MapGoogleFragment fragment;

    MapGoogleFragment$12(MapGoogleFragment fragment) {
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
