package daltara.max.appollution.modules.map;

import android.app.Activity;

import daltara.max.apiadapter.models.Region;
import daltara.max.appollution.utils.LogUtil;

class MapGoogleFragment$13 implements Region.RegionIndexLatestReceivedListener {
    final MapGoogleFragment fragment;
    final Region region;

    MapGoogleFragment$13(MapGoogleFragment fragment, Region region) {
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
        activity.runOnUiThread(new MapGoogleFragment$13$1(this));
        // Only a non-null region dismisses the markers dialog. A null response still advances the
        // progress count.
        if(receivedRegion != null) {
            LogUtil.e(this.region.getRegionId() + "");
            receivedRegion.getRegionId();
            this.region.getRegionId();
            activity.runOnUiThread(() -> {
                LogUtil.e("drawRegion(" + this.region.toString() + ") WAS(not) called here");
                this.fragment.progressMarkersDialog.dismiss();
            });
        }

    }
}
