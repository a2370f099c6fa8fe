/*
 * Declares user profile calls and local storage of the current user id: fetch a user by id, update
 * or delete the user, and save, read or delete the id.
 */
package bratano.isawyoumobile.domain.repository

import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.model.response.ErrorResponseModel
import bratano.isawyoumobile.domain.model.updateprofile.UpdateProfileModel
import bratano.isawyoumobile.domain.model.user.UserModel

interface UserRepository {
    suspend fun getUserById(id: Int): ApiResponse<UserModel, ErrorResponseModel>
    /**
     * Nullable, so callers must handle a missing id.
     */
    suspend fun getUserId(): Int?
    suspend fun saveUserId(id: Int)
    suspend fun deleteUserId()
    suspend fun deleteUser(): ApiResponse<Unit, ErrorResponseModel>
    suspend fun updateUser(updateProfileModel: UpdateProfileModel): ApiResponse<Unit, ErrorResponseModel>
}
