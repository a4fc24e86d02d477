/*
 * Creates view models for BaseFragment from a single repository. It picks the view-model type
 * requested and casts the repository to the type that view model needs. Each view-model class is
 * paired with one repository class, so a fragment's repository and viewModelClass must belong to
 * the same pair.
 */
package base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import repository.BookmarkRepository
import repository.CartRepository
import repository.LoginRepository
import repository.ProductDetailsRepository
import repository.ProfileRepository
import repository.ReviewsRepository
import repository.SplashRepository

import viewmodel.LoginViewModel
import viewmodel.ProductDetailsViewModel
import viewmodel.ProfileViewModel
import viewmodel.RepositoryViewModel
import viewmodel.ReviewsViewModel
import viewmodel.SplashViewModel
import viewmodel.UserProfileViewModel

class RepositoryViewModelFactory(val repository: BaseRepository) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return when {
            // Branches are tried in order and the first isAssignableFrom match wins. The
            // repository cast throws ClassCastException when the fragment supplies a different
            // repository type. An unlisted class reaches the IllegalArgumentException.
            modelClass.isAssignableFrom(SplashViewModel::class.java) ->
                SplashViewModel(repository as SplashRepository) as T

            modelClass.isAssignableFrom(LoginViewModel::class.java) ->
                LoginViewModel(repository as LoginRepository) as T

            modelClass.isAssignableFrom(ProductDetailsViewModel::class.java) ->
                ProductDetailsViewModel(repository as ProductDetailsRepository) as T

            modelClass.isAssignableFrom(ReviewsViewModel::class.java) ->
                ReviewsViewModel(repository as ReviewsRepository) as T

            modelClass.isAssignableFrom(UserProfileViewModel::class.java) ->
                UserProfileViewModel(repository as ProfileRepository) as T

            // The pairings do not follow the names: RepositoryViewModel takes a CartRepository and
            // ProfileViewModel takes a BookmarkRepository.
            modelClass.isAssignableFrom(RepositoryViewModel::class.java) ->
                RepositoryViewModel(repository as CartRepository) as T

            modelClass.isAssignableFrom(ProfileViewModel::class.java) ->
                ProfileViewModel(repository as BookmarkRepository) as T


            else -> throw IllegalArgumentException("------ViewModel Class not found!")
        }
    }
}
