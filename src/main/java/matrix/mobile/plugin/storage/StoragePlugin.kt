/*
 * Routes named actions from a callback bridge to string preferences kept in one Preferences
 * DataStore file, and wipes app storage on reset. execute picks the operation by action name and
 * reports through the CallbackContext. A StoragePluginException thrown by an operation becomes an
 * error callback carrying its status, pluginError and errorMsg. The extension functions at the end
 * read, write and remove single string keys on any DataStore<Preferences>.
 */
package matrix.mobile.plugin.storage

import android.app.Activity

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

import kotlinx.coroutines.flow.first

import matrix.mobile.view.core.CallbackContext
import matrix.mobile.view.core.CallbackStatus

import org.json.JSONObject

import java.io.File

class StoragePlugin(val pluginActivity: Activity) {
    class Preference(var key: String? = null, var value: String? = null)

    enum class StoragePluginError(val errorMsg: String) { PREFERENCE_KEY_NOT_MATCH("No such key") }

    class StoragePluginException(
        val callbackStatus: CallbackStatus = CallbackStatus.ERROR,
        val pluginError: StoragePluginError? = null,
        val errorMsg: String? = null
    ) : Exception()

    internal val storagePluginDataStore =
        PreferenceDataStoreFactory.create { File(pluginActivity.filesDir, "storage.preferences_pb") }

    /**
     * An action name that matches no branch does nothing and sends no callback. Only
     * StoragePluginException is caught, so a JSONException from malformed appReset arguments
     * reaches the caller.
     */
    suspend fun execute(action: String, rawArgs: String, callbackContext: CallbackContext) {
        try {
            when (action) {
                "setPreference" -> setPreference(rawArgs, callbackContext)
                "getPreference" -> getPreference(rawArgs, callbackContext)
                "removePreference" -> removePreference(rawArgs, callbackContext)
                "appReset" -> JSONObject(rawArgs).let { appReset(it.optBoolean("clearData"), it.optBoolean("clearCache")) }
            }
        } catch (e: StoragePluginException) {
            // org.json drops keys put with null, so an exception with neither field set reports
            // {}.
            callbackContext.error(e.callbackStatus, JSONObject().put("pluginError", e.pluginError).put("errorMsg", e.errorMsg))
        }
    }

    /**
     * Empties cacheDir but keeps the directory. A null listFiles result, from a path that is not a
     * directory or from an I/O error, deletes nothing.
     */
    internal fun clearCache() = pluginActivity.cacheDir.listFiles()?.forEach { it.deleteRecursively() }

    internal suspend fun clearData() = storagePluginDataStore.edit { it.clear() }
}

/**
 * Reads one snapshot of the stored data, and an absent key gives defaultValue.
 */
internal suspend fun DataStore<Preferences>.getData(key: Preferences.Key<String>, defaultValue: String) =
    data.first()[key] ?: defaultValue

internal suspend fun DataStore<Preferences>.setData(key: Preferences.Key<String>, value: String) = edit { it[key] = value }

internal suspend fun DataStore<Preferences>.removeData(key: Preferences.Key<String>) = edit { it.remove(key) }
