/*
 * Sets up Napier to log through its debug antilog.
 */
package bratano.isawyoumobile.util.logging

import io.github.aakira.napier.DebugAntilog
import io.github.aakira.napier.Napier

object NapierInitHelper {
    fun init() {
        Napier.base(DebugAntilog())

    }
}
