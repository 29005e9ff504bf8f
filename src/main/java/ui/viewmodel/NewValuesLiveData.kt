package ui.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * LiveData that hands an observer only the values set after it started observing: a screen
 * opened later does not act on an earlier screen's request.
 */
class NewValuesLiveData<T> : MutableLiveData<T>() {
  private var version = 0

  override fun setValue(value: T) {
    version++
    super.setValue(value)
  }

  override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
    val since = version
    super.observe(owner) { if (version > since) observer.onChanged(it) }
  }
}
