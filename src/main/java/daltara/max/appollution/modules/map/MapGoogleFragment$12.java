package daltara.max.appollution.modules.map;

import daltara.max.apiadapter.models.Region;

class MapGoogleFragment$12 implements Region.RegionDataLatestReceivedListener {
    final MapGoogleFragment fragment;

    MapGoogleFragment$12(MapGoogleFragment fragment) {
        this.fragment = fragment;
    }

    public void onRegionDataLatestReceivedListener(Region region) {
        // Callbacks that arrive after the fragment is detached are ignored.
        if(this.fragment.getActivity() == null) {
            return;
        }
        (this.fragment.getActivity()).runOnUiThread(() -> {
            fragment.getActivity();
        });
    }
}
