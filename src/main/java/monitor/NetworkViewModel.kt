/*
 * Publishes default-network availability as LiveData for the ViewModel's lifetime; the callback is
 * registered at construction and unregistered in onCleared.
 */
package monitor

import android.app.Application
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * Follows the default network's connectivity callbacks.
 */
class NetworkViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Has no value until the first callback arrives.
     */
    val isOnlineLiveData = MutableLiveData<Boolean>()

    private val connectivityManager = application.getSystemService(ConnectivityManager::class.java)!!
    private val callback = object : ConnectivityManager.NetworkCallback() {
        // postValue, because ConnectivityManager callbacks do not run on the main thread.
        override fun onAvailable(network: Network) = isOnlineLiveData.postValue(true)

        override fun onLost(network: Network) = isOnlineLiveData.postValue(false)
    }

    init {
        connectivityManager.registerDefaultNetworkCallback(callback)
    }

    override fun onCleared() {
        connectivityManager.unregisterNetworkCallback(callback)
    }
}
