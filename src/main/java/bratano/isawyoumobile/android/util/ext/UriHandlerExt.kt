package bratano.isawyoumobile.android.util.ext

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.platform.UriHandler

/**
 * Opens [url] with ACTION_VIEW in a new task, so the browser does not join the app's task; throws
 * when no app can open it.
 */
fun UriHandler.openUriAsNewTask(context: Context, url: String) {
    // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity; starting an activity
    // from such a context without it throws.
    context.startActivity(
        Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
}
