/*
 * Drives StoragePlugin through execute under Robolectric and compares each callback, rendered as
 * its status followed by its JSON text. One test walks key "k" through set, read and remove. The
 * other test checks that appReset with both flags empties the cache, clears stored data and
 * finishes the activity.
 */
package matrix.mobile.plugin.storage

import android.app.Activity

import kotlinx.coroutines.runBlocking

import matrix.mobile.view.core.CallbackContext

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoragePluginTest {
    private val activity = Robolectric.setupActivity(Activity::class.java)
    private val plugin = StoragePlugin(activity)
    private val notMatch = """ERROR {"pluginError":"PREFERENCE_KEY_NOT_MATCH","errorMsg":"No such key"}"""

    private fun call(action: String, rawArgs: String = """{"key":"k"}"""): String {
        var result = ""
        // runBlocking waits for the suspend call. A success with no payload renders as "SUCCESS
        // null", and result stays empty if no callback fires.
        runBlocking { plugin.execute(action, rawArgs, CallbackContext { status, json -> result = "$status $json" }) }
        return result
    }

    @Test
    fun preferencesAreSetReadAndRemoved() {
        // The default arguments have no value, so the set fails with INVALID_PARAM and both error
        // fields are null.
        assertEquals("INVALID_PARAM {}", call("setPreference"))
        assertEquals("SUCCESS null", call("setPreference", """{"key":"k","value":"v"}"""))
        assertEquals("""SUCCESS {"getPreference":"v"}""", call("getPreference"))
        assertEquals("SUCCESS null", call("removePreference"))
        assertEquals(notMatch, call("getPreference"))
    }

    @Test
    fun appResetClearsCacheAndDataThenCloses() {
        call("setPreference", """{"key":"k","value":"v"}""")
        activity.cacheDir.resolve("cached").writeText("x")
        call("appReset", """{"clearData":true,"clearCache":true}""")
        // list() is asserted non-null, so the cache directory itself must survive the reset.
        assertEquals(0, activity.cacheDir.list()!!.size)
        assertTrue(activity.isFinishing)
        assertEquals(notMatch, call("getPreference"))
    }
}
