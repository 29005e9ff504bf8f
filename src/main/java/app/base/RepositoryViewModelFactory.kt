package app.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Builds a view model whose constructor takes one repository with the repository that
 * repositoryFor gives for that repository class; any other view model comes from fallback.
 */
class RepositoryViewModelFactory(
    private val fallback: ViewModelProvider.Factory,
    private val repositoryFor: (Class<*>) -> Any,
) : ViewModelProvider.Factory {
  override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
    val constructor =
        modelClass.constructors.singleOrNull {
          it.parameterTypes.size == 1 && BaseRepository::class.java.isAssignableFrom(it.parameterTypes[0])
        } ?: return fallback.create(modelClass, extras)
    return modelClass.cast(constructor.newInstance(repositoryFor(constructor.parameterTypes[0])))!!
  }
}
