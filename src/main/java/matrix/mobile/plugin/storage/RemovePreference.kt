/*
 * Deletes the string preference named by the key in rawArgs from the plugin data store and reports
 * success.
 */
package matrix.mobile.plugin.storage

import androidx.datastore.preferences.core.stringPreferencesKey

import com.google.gson.Gson

import matrix.mobile.view.core.CallbackContext
import matrix.mobile.view.core.CallbackStatus

internal suspend fun StoragePlugin.removePreference(rawArgs: String, callbackContext: CallbackContext) {
    val preference = Gson().fromJson(rawArgs, StoragePlugin.Preference::class.java)

    // Only the key is required here; any value is ignored, and a missing key throws INVALID_PARAM.
    if (preference.key == null)
        throw StoragePlugin.StoragePluginException(callbackStatus = CallbackStatus.INVALID_PARAM)

    val key = stringPreferencesKey(preference.key!!)
    storagePluginDataStore.removeData(key)
    callbackContext.success()
}
