/*
 * A view model that takes its repository only as a constructor parameter and stores nothing.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import repository.ProductDetailsRepository

class ProductDetailsViewModel(
    repository: ProductDetailsRepository
) : ViewModel()
