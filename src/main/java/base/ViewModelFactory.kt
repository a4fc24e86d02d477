/*
 * Builds AdminViewModel from an AdminApi. Any other requested class throws
 * IllegalArgumentException.
 */
package base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import network.AdminApi

import viewmodel.AdminViewModel

class ViewModelFactory(val dataSource: AdminApi) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AdminViewModel::class.java)) {
            return AdminViewModel(dataSource) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
