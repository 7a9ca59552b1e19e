/*
 * Converts density-independent pixels to screen pixels, dropping any fraction: at a density of
 * 2.0, 10 dp gives 20.
 */
package daltara.max.appollution.utils;

import android.content.Context;
import android.util.TypedValue;

public class UiUtils {
    public static int convertToPixels(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
