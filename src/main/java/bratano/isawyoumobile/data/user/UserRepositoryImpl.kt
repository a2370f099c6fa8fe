/*
 * Backs the user repository: profile fetch, update and delete go straight to UserApi, while the
 * current user id is kept in a Settings store under USER_ID_KEY.
 */
package bratano.isawyoumobile.data.user

import com.russhwolf.settings.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.model.response.ErrorResponseModel
import bratano.isawyoumobile.domain.model.updateprofile.UpdateProfileModel
import bratano.isawyoumobile.domain.model.user.UserModel
import bratano.isawyoumobile.domain.repository.UserRepository
import bratano.isawyoumobile.util.USER_ID_DEFAULT_VALUE
import bratano.isawyoumobile.util.USER_ID_KEY

class UserRepositoryImpl(
    private val api: UserApi,
    private val encryptedKeyValueStorage: Settings
) : UserRepository {
    override suspend fun getUserById(id: Int): ApiResponse<UserModel, ErrorResponseModel> {
        return api.getUserById(id)
    }

    override suspend fun saveUserId(id: Int) {
        // The storage write and read of the id run on Dispatchers.IO.
        withContext(Dispatchers.IO) {
            encryptedKeyValueStorage.putInt(USER_ID_KEY, id)
        }
    }

    override suspend fun getUserId(): Int {
        return withContext(Dispatchers.IO) {
            // Yields USER_ID_DEFAULT_VALUE if no id was saved or after deleteUserId.
            encryptedKeyValueStorage.getInt(USER_ID_KEY, USER_ID_DEFAULT_VALUE)
        }
    }

    override suspend fun deleteUserId() {
        // Clears the id by writing the default rather than removing the key, so getUserId reads it
        // as unset; this write runs on the caller's dispatcher, not IO.
        encryptedKeyValueStorage.putInt(USER_ID_KEY, USER_ID_DEFAULT_VALUE)
    }

    override suspend fun updateUser(updateProfileModel: UpdateProfileModel): ApiResponse<Unit, ErrorResponseModel> {
        return api.updateUser(updateProfileModel)
    }

    override suspend fun deleteUser(): ApiResponse<Unit, ErrorResponseModel> {
        return api.deleteUser()
    }
}
