/*
 * Stores the value from rawArgs under its key as a string preference in the plugin data store,
 * then reports success.
 */
package matrix.mobile.plugin.storage

import androidx.datastore.preferences.core.stringPreferencesKey

import com.google.gson.Gson

import matrix.mobile.view.core.CallbackContext
import matrix.mobile.view.core.CallbackStatus

internal suspend fun StoragePlugin.setPreference(rawArgs: String, callbackContext: CallbackContext) {
    val preference = Gson().fromJson(rawArgs, StoragePlugin.Preference::class.java)

    // Key and value must both be present; if either is missing, INVALID_PARAM is thrown and
    // nothing is written.
    if (preference.key == null || preference.value == null)
        throw StoragePlugin.StoragePluginException(callbackStatus = CallbackStatus.INVALID_PARAM)

    val key = stringPreferencesKey(preference.key!!)
    val value = preference.value!!
    storagePluginDataStore.setData(key, value)

    callbackContext.success()
}
