/*
 * Is HomeActivity's start fragment and only supplies BaseFragment with its CartRepository,
 * RepositoryViewModel class and FragmentHomeBinding; createBinding inflates without attaching to
 * the container.
 */
package fragments

import android.view.LayoutInflater
import android.view.ViewGroup
import app.norravik.android.databinding.FragmentHomeBinding
import base.BaseFragment
import repository.CartRepository
import viewmodel.RepositoryViewModel

class HomeFragment : BaseFragment<RepositoryViewModel, FragmentHomeBinding, CartRepository>() {
    override val repository = CartRepository()
    override val viewModelClass = RepositoryViewModel::class.java

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentHomeBinding.inflate(inflater, container)
}
