/*
 * Turns web addresses found in annotated text into underlined spans that carry a URL annotation,
 * and opens the annotated URL at a tap offset. withUrls must run first, or the handler finds no
 * annotation and returns false.
 */
package bratano.isawyoumobile.android.util.ext

import android.content.Context
import android.util.Patterns
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.UrlAnnotation
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import bratano.isawyoumobile.android.util.HTTP
import bratano.isawyoumobile.android.util.HTTPS

@OptIn(ExperimentalTextApi::class)
fun AnnotatedString.withUrls(): AnnotatedString {
    val urls = Patterns.WEB_URL.toRegex().findAll(this).toList()
    val style = SpanStyle(textDecoration = TextDecoration.Underline)

    return buildAnnotatedString {
        append(this@withUrls)

        urls.forEach {
            val url = it.value
            // Regex ranges are inclusive but addStyle takes an exclusive end, hence last + 1; a
            // match at 4..10 styles 4 until 11.
            addStyle(style, it.range.first, it.range.last + 1)
            addUrlAnnotation(
                UrlAnnotation(url),
                it.range.first,
                it.range.last + 1
            )
        }
    }
}

@OptIn(ExperimentalTextApi::class)
fun AnnotatedString.handleHyperlinkWithAppendingHttpProtocol(context: Context, uriHandler: UriHandler, offset: Int): Boolean {
    // Returns false when no URL annotation is found at offset, so a tap outside a link does
    // nothing.
    var url = getUrlAnnotations(offset, offset).firstOrNull()?.item?.url ?: return false

    // A match with no scheme, such as a bare domain, gets HTTP prepended; the check ignores case.
    if (!url.startsWith(HTTP, true) && !url.startsWith(HTTPS, true)) {
        url = "$HTTP$url"
    }

    // Any exception from opening the link is caught and reported as false instead of being thrown.
    return runCatching {
        uriHandler.openUriAsNewTask(context, url)
    }.isSuccess
}
