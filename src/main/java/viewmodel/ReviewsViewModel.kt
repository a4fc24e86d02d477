/*
 * A view model that takes its repository only as a constructor parameter and stores nothing.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import repository.ReviewsRepository

class ReviewsViewModel(
    repository: ReviewsRepository
) : ViewModel()
