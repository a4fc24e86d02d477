/*
 * Builds logout headers from the current Session token type and access token, calls the admin
 * logout endpoint, and stores the response in logoutResult.
 */
package viewmodel

import session.Session

class AdminLogoutCoroutine(
    private val viewModel: AdminViewModel
) {
    suspend fun execute() {
        val headers = HashMap<String, String>().apply {
            put("Authorization", "${Session.tokenType} ${Session.accessToken}")
            put("key", "YOUR_API_KEY")
            put("Content-Type", "application/json")
            put("X-App-Device-Type", "android")
        }
        viewModel.logoutResult.value = viewModel.api.logout(headers)
    }
}
