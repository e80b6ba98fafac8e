// Stand-in for the app container's CallbackContext and CallbackStatus.
package matrix.mobile.view.core

import org.json.JSONObject

enum class CallbackStatus { SUCCESS, ERROR, INVALID_PARAM }

class CallbackContext(private val onResult: (CallbackStatus, JSONObject?) -> Unit) {
    fun success(result: JSONObject? = null) = onResult(CallbackStatus.SUCCESS, result)

    fun error(status: CallbackStatus, result: JSONObject) = onResult(status, result)
}
