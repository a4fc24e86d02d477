/*
 * Builds the authentication requests as suspend lambdas: nothing is sent until the caller invokes
 * one, and each invocation sends the request again.
 */
package repository

import app.norravik.android.network.response.LoginResponse
import app.norravik.android.network.response.MessageResponse
import app.norravik.android.network.response.UserData
import base.BaseRepository
import network.ApiService

class LoginRepository(val api: ApiService) : BaseRepository()

fun LoginRepository.performLoginRequest(params: HashMap<String, Any?>, fcmToken: String?): suspend () -> LoginResponse =
    { api.login(params + ("fcm_token" to fcmToken)) }

fun LoginRepository.registerUserRequest(userId: String, email: String, password: String): suspend () -> MessageResponse =
    { api.register(mapOf("user_id" to userId, "email" to email, "password" to password)) }

fun LoginRepository.verifyUserRequest(email: String, code: String): suspend () -> MessageResponse =
    { api.verify(mapOf("email" to email, "code" to code)) }

fun LoginRepository.forgotPasswordRequest(email: String, phone: String): suspend () -> MessageResponse =
    { api.forgotPassword(mapOf("email" to email, "phone" to phone)) }

fun LoginRepository.userProfileRequest(userId: String, token: String): suspend () -> UserData =
    { api.userProfile(userId, "Bearer $token") }
