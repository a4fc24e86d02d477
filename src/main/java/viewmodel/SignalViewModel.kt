/*
 * Relays update and dismiss events by setting Unit on LiveData that observers watch, and keeps
 * shared values in an insertion-ordered map.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SignalViewModel : ViewModel() {
    val entries = LinkedHashMap<String, Any>()
    val refreshSignal = MutableLiveData<Unit>()
    val dismissSignal = MutableLiveData<Unit>()
    val updateSignal = MutableLiveData<Unit>()

    fun emitUpdate() {
        updateSignal.value = Unit
    }

    fun emitDismiss() {
        dismissSignal.value = Unit
    }
}
