/*
 * Clears the cache and/or data as flagged, then always closes the application.
 */
package matrix.mobile.plugin.storage

import matrix.mobile.utils.closeApplication

internal suspend fun StoragePlugin.appReset(clearData: Boolean, clearCache: Boolean) {
    // With both flags set, the cache is cleared before the data.
    if (clearData && clearCache) {
        clearCache()
        clearData()
    } else if (clearData) {
        clearData()
    } else if (clearCache) {
        clearCache()
    }
    this.pluginActivity.closeApplication()
}
