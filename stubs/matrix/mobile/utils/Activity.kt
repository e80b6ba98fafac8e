// Stand-in for the app container's closeApplication.
package matrix.mobile.utils

import android.app.Activity

fun Activity.closeApplication() = finishAffinity()
