/*
 * Renders UserBaseContent once with a filled-in sample user, an empty image card slot and the
 * press-me button as its content. The user starts from AndroidUserModel.empty(), and copy()
 * overrides only phone, name, city, about and the two activity lists, so every other field keeps
 * its empty default.
 */
package bratano.isawyoumobile.android.screens.base

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import kotlinx.collections.immutable.persistentListOf

import bratano.isawyoumobile.android.domain.user.AndroidUserModel

/**
 * The about text joins two literals with plus(), giving one continuous string with no separator
 * added.
 */
internal val userBaseContentSample: @Composable () -> Unit = @Composable {
    // fieldsOfActivity and lookingForActivities hold the same five entries, so both lists render
    // identically.
    UserBaseContent(
        modifier = Modifier,
        userModel = AndroidUserModel.empty().copy(
            phone = "88005553535",
            name = "Peter",
            city = "Moscow",
            about = "Работаю в продвижении через инстаграмм, могу ".plus("помочь раскрутить аккаунт. Рад сотрудничать!"),
            fieldsOfActivity = persistentListOf(
                "SMM",
                "tageting",
                "instagram boost",
                "dropshipping",
                "p2p cryptocurrency op"
            ),
            lookingForActivities = persistentListOf(
                "SMM",
                "tageting",
                "instagram boost",
                "dropshipping",
                "p2p cryptocurrency op"
            )
        ),
        imageCardContent = emptyImageCardContent,
        content = previewPressMeButton,
    )
}
