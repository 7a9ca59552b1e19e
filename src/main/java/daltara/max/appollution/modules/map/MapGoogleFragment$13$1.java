package daltara.max.appollution.modules.map;

import android.view.View;

import daltara.max.appollution.R;

class MapGoogleFragment$13$1 implements Runnable {
    final MapGoogleFragment$13 listener;

    MapGoogleFragment$13$1(MapGoogleFragment$13 listener) {
        this.listener = listener;
    }

    public void run() {
        if(this.listener.fragment.getActivity() == null) {
            return;
        }
        // With a count of 3 and a maximum of 10, the label reads "3/10" followed by the regions
        // string.
        int progressValue = this.listener.fragment.progressStatusValue();
        this.listener.fragment.progressBar.setProgress(progressValue);
        String progressText = this.listener.fragment.progressStatusValue() + "/" + this.listener.fragment.progressBar.getMax() + " " + this.listener.fragment.getString(R.string.regions);
        this.listener.fragment.tvProgressBar.setText(progressText);
        if(this.listener.fragment.regionListGlobal.size() <= this.listener.fragment.progressStatusValue()) {
            this.listener.fragment.progressBar.setVisibility(View.GONE);
            this.listener.fragment.tvProgressBar.setVisibility(View.GONE);
        }

    }
}
