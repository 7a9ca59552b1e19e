package daltara.max.appollution.modules.map;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import daltara.max.apiadapter.models.Advisory;
import daltara.max.appollution.R;

/**
 * The map screen's advisory panel. No anonymous classes here: their compiled names would clash
 * with the listener classes of this package.
 */
public class MapBaseFragment extends Fragment {
    Advisory advisoryGlobal;
    View advisoryLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        advisoryLayout = view.findViewById(R.id.advisoryLayout);
        Advisory.getCurrentAdvisory(new MapBaseFragment$4(this));
    }
}
