package bratano.isawyoumobile.android.screens.chat

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.theme.CaperGreen
import bratano.isawyoumobile.android.theme.DustyGray

/**
 * Placeholder for the message input, drawn in DustyGray at 16sp bold. The 24dp height holds
 * exactly one line at that size.
 */
internal val enterMessageText: @Composable () -> Unit = {
    Text(
        text = stringResource(id = R.string.enter_message),
        modifier = Modifier
            .height(24.dp),
        color = DustyGray,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * Trailing send icon, tinted CaperGreen at 22dp. Its content description is null, so accessibility
 * services skip it; any spoken label must come from the surrounding control.
 */
internal val sendMessageIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.send_icon),
        contentDescription = null,
        modifier = Modifier
            .size(22.dp),
        tint = CaperGreen,
    )
}
