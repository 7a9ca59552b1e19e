/*
 * Sets the main layout, then places the map fragment in its container.
 */
package daltara.max.appollution;

import android.app.Activity;
import android.os.Bundle;

import daltara.max.appollution.modules.map.MapGoogleFragment;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((ApplicationMy) getApplication()).setDefaultAppTimeZone();
        // On recreation the fragment manager restores the existing fragment, so only the first
        // creation adds a new one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.container, new MapGoogleFragment()).commit();
        }
    }
}
