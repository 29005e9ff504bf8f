package app.base

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.network.ApiClient
import app.network.ApiService

/**
 * Makes the view models whose constructor takes their repository: the one [presenter] makes, or
 * else one of the constructor's repository type built on the app's ApiService. Any other view
 * model goes to [fallback].
 */
class RepositoryViewModelFactory(
    private val context: Context,
    private val fallback: ViewModelProvider.Factory? = null,
    private val presenter: (() -> BaseRepository)? = null,
) : ViewModelProvider.Factory {

  override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
    val constructor = modelClass.constructors.firstOrNull {
      it.parameterTypes.size == 1 && BaseRepository::class.java.isAssignableFrom(it.parameterTypes[0])
    } ?: return fallback?.create(modelClass, extras) ?: error("${modelClass.name} takes no repository")
    val repository = presenter?.invoke() ?: newRepository(constructor.parameterTypes[0])
    return modelClass.cast(constructor.newInstance(repository))!!
  }

  private fun newRepository(type: Class<*>): Any {
    val constructor = type.constructors.first { it.parameterTypes.firstOrNull() == ApiService::class.java }
    val args = arrayOfNulls<Any>(constructor.parameterTypes.size)
    args[0] = ApiClient.create(context)
    return constructor.newInstance(*args)
  }
}
