package bratano.isawyoumobile.android.util.ext

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Decoding and encoding both run on the IO dispatcher, off the caller's thread. Bytes that are no
 * image give null.
 */
suspend fun ByteArray.compress(format: Bitmap.CompressFormat, quality: Int) = withContext(Dispatchers.IO) {
    val bitmap =
        BitmapFactory.decodeByteArray(this@compress, 0, size) ?: return@withContext null
    val byteArrayOutputStream = ByteArrayOutputStream()
    bitmap.compress(
        format,
        quality,
        byteArrayOutputStream
    )
    byteArrayOutputStream.toByteArray()
}
