/*
 * Clears only the stored user name and password keys from the Vaymaks preferences, leaving any
 * other keys in that file untouched.
 */
package daltara.max.appollution.modules.login

import android.content.Context
import daltara.max.appollution.data.AppollutionContract

object LoginUtils {
    /**
     * Removes the saved login from the app's prefs.
     */
    fun logout(context: Context) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        context.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE).edit()
            .remove(AppollutionContract.LogInDetails.COLUMN_USER_NAME)
            .remove(AppollutionContract.LogInDetails.COLUMN_PASSWORD)
            .apply()
    }
}
