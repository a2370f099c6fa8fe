/*
 * Passes each user operation straight to the injected UserRepository and returns whatever it
 * returns, with no checks or changes of its own; every method suspends, so callers must run them
 * inside a coroutine.
 */
package bratano.isawyoumobile.domain.interactor

import bratano.isawyoumobile.domain.model.updateprofile.UpdateProfileModel
import bratano.isawyoumobile.domain.repository.UserRepository

class UserInteractor(private val userRepository: UserRepository) {
    suspend fun getUserById(id: Int) = userRepository.getUserById(id)
    suspend fun saveUserId(id: Int) = userRepository.saveUserId(id)
    suspend fun getUserId() = userRepository.getUserId()
    suspend fun updateUser(updateProfileModel: UpdateProfileModel) = userRepository.updateUser(updateProfileModel)
    suspend fun deleteUserId() = userRepository.deleteUserId()
    suspend fun deleteUser() = userRepository.deleteUser()
}
