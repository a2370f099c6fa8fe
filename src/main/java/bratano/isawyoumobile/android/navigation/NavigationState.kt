/*
 * Keeps two observable registries keyed by NavHostName: the controller attached to each nav host,
 * and the set of nav hosts currently marked active. Each registry is a MutableStateFlow over a
 * persistent collection. Every change goes through update, which applies a copy-on-write put, add
 * or remove atomically. Collectors therefore receive a new immutable snapshot rather than a
 * collection changed in place.
 */
package bratano.isawyoumobile.android.navigation

import androidx.navigation.NavHostController
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.collections.immutable.persistentHashSetOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import bratano.isawyoumobile.android.screens.NavHostName

/**
 * A class that holds data about all registered [NavHost] in the application,
 * including their [NavHostController] and a 'display' status.
 * Can be used to change [NavHost] visibility dynamically.
 */
class NavigationState {

    private val _registeredNavHostControllers: MutableStateFlow<PersistentMap<NavHostName, NavHostController>> =
        MutableStateFlow(persistentHashMapOf())
    val registeredNavHostControllers: StateFlow<ImmutableMap<NavHostName, NavHostController>>
        get() = _registeredNavHostControllers.asStateFlow()

    private val _activeNavHosts: MutableStateFlow<PersistentSet<NavHostName>> =
        MutableStateFlow(persistentHashSetOf())
    val activeNavHosts: StateFlow<ImmutableSet<NavHostName>>
        get() = _activeNavHosts.asStateFlow()

    fun registerNavHostController(navHostName: NavHostName, controller: NavHostController) {
        // Registering again under the same name replaces the earlier controller.
        _registeredNavHostControllers.update { it.put(navHostName, controller) }
    }

    fun setThatNavHostIsActive(navHostName: NavHostName) {
        // Adding a name that is already active returns an equal set, so the StateFlow emits
        // nothing new.
        _activeNavHosts.update { it.add(navHostName) }
    }

    fun setThatNavHostIsInactive(navHostName: NavHostName) {
        // Removing a name that is not present also leaves the value equal, so collectors are not
        // notified.
        _activeNavHosts.update { it.remove(navHostName) }
    }
}
