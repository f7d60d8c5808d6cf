/*
 * Creates TutorialsViewModel instances bound to the given reader session.
 */
package app.tutorial

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evdarix.onereader.data.session.ReaderSession

class TutorialsViewModelFactory(private val readerSession: ReaderSession) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return TutorialsViewModel(readerSession) as T
    }
}
