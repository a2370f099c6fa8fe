/*
 * Reads all the content behind a Uri into memory, off the calling thread on the IO dispatcher.
 */
package bratano.isawyoumobile.android.util.ext

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.io.readBytes
import kotlin.io.use

suspend fun Uri.toByteArray(context: Context): ByteArray {
    return withContext(Dispatchers.IO) {
        // Stays empty when openInputStream returns null.
        var byteArray = ByteArray(0)
        context.contentResolver.openInputStream(this@toByteArray)?.use { inputStream ->
            byteArray = inputStream.readBytes()
        }

        return@withContext byteArray
    }
}
