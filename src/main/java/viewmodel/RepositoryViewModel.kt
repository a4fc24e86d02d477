/*
 * A view model constructed with a Repository that declares no properties or methods.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import repository.Repository

class RepositoryViewModel(
  repository: Repository
): ViewModel() {


}
