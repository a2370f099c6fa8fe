package bratano.isawyoumobile.android.util.common

import android.content.Context
import android.content.Intent

object MessageUtils {

    /**
     * Opens the system share sheet with [text] as plain text.
     */
    fun sendExternalMessage(context: Context, text: String) {
        val sendIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        // With a null title the chooser shows its default heading; the chooser appears even when
        // only one app can handle text.
        context.startActivity(Intent.createChooser(sendIntent, null))
    }
}
