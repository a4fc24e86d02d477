/*
 * Runs two requests in sequence through SplashViewModel: the token request, then, once it
 * succeeds, the settings request for ApiConfig.clientId. Settings success starts HomeActivity and
 * finishes this screen. A failure at either step only shows a toast and leaves the user here.
 */
package app.norravik.android

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.norravik.android.base.AppDatabase
import app.norravik.android.ui.activities.HomeActivity
import base.RepositoryViewModelFactory
import config.ApiConfig
import core.Resource
import network.ApiClient
import repository.SplashRepository
import utils.AppUtils
import viewmodel.SplashViewModel

/**
 * The splash: loads the app token, then the settings of this client, then opens HomeActivity.
 */
class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        // Applied before the repository is built, since ApiClient.api() reads ApiConfig.apiBaseUrl
        // when called.
        intent.getStringExtra(EXTRA_ENVIRONMENT)?.let { AppUtils.setApiEnvironment(it) }

        val repository = SplashRepository(ApiClient.api(), AppDatabase.getInstance(this))
        val viewModel = ViewModelProvider(this, RepositoryViewModelFactory(repository))[SplashViewModel::class.java]
        viewModel.tokenResult.observe(this) { result ->
            if (result is Resource.Success) viewModel.loadSettings(ApiConfig.clientId.orEmpty()) else showFailure()
        }
        viewModel.settingsResult.observe(this) { result ->
            if (result is Resource.Success) {
                startActivity(Intent(this, HomeActivity::class.java))
                // finish drops the splash, so Back from HomeActivity does not return here.
                finish()
            } else {
                showFailure()
            }
        }
        // Started only after both observers are attached.
        viewModel.loadToken()
    }

    private fun showFailure() {
        Toast.makeText(this, R.string.load_failed, Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val EXTRA_ENVIRONMENT = "environment"
    }
}
