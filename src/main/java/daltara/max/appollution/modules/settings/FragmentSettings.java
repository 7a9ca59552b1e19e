/*
 * Keeps the language choices in a static list shared across the app, filled on demand from the
 * languages_options string array.
 */
package daltara.max.appollution.modules.settings;

import android.app.Fragment;

import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentSettings extends Fragment {
    public static List<String> languagesOptionsList = new ArrayList<>();

    /**
     * Fills the language options from the app's languages_options array.
     */
    public static void buildLanguagesOptionsList() {
        // Each call builds a new list rather than appending to the old one, so repeated calls
        // leave no duplicates.
        languagesOptionsList = new ArrayList<>(Arrays.asList(ApplicationMy.getAppContext().getResources().getStringArray(R.array.languages_options)));
    }
}
