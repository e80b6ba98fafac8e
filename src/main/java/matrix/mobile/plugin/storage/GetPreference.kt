/*
 * Looks up the string preference named by the key in rawArgs in the plugin data store and sends it
 * back as a getPreference JSON field.
 */
package matrix.mobile.plugin.storage

import androidx.datastore.preferences.core.stringPreferencesKey

import com.google.gson.Gson

import matrix.mobile.view.core.CallbackContext
import matrix.mobile.view.core.CallbackStatus

import org.json.JSONObject

internal suspend fun StoragePlugin.getPreference(rawArgs: String, callbackContext: CallbackContext) {
    val preference = Gson().fromJson(rawArgs, StoragePlugin.Preference::class.java)

    // A missing key rejects the call as INVALID_PARAM before the store is read.
    if (preference.key == null)
        throw StoragePlugin.StoragePluginException(callbackStatus = CallbackStatus.INVALID_PARAM)

    val key = stringPreferencesKey(preference.key!!)
    // "null" is returned when the key has no stored value
    val data = storagePluginDataStore.getData(key, "null")

    // A stored literal "null" string cannot be told apart from an absent key, so it also reports
    // PREFERENCE_KEY_NOT_MATCH.
    if (data != "null")
        callbackContext.success(JSONObject().put("getPreference", data))
    else
        throw StoragePlugin.StoragePluginException(
            pluginError = StoragePlugin.StoragePluginError.PREFERENCE_KEY_NOT_MATCH,
            errorMsg = StoragePlugin.StoragePluginError.PREFERENCE_KEY_NOT_MATCH.errorMsg
        )
}
