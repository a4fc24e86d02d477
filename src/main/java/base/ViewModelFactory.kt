package base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import core.DataSource

import viewmodel.AdminViewModel

class ViewModelFactory(val dataSource: DataSource) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only AdminViewModel, or a type it can be assigned to, is built. Every other class
        // throws.
        if (modelClass.isAssignableFrom(AdminViewModel::class.java)) {
            return AdminViewModel(dataSource) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
