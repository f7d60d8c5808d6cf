/*
 * Holds the list of tutorials to show as LiveData. The list is built once at construction from
 * every Tutorials entry in declaration order, minus SHARE unless both bookmarks and sharing are
 * enabled. The session listener is told a tutorial opened.
 */
package app.tutorial

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.data.tutorial.Tutorials

class TutorialsViewModel(readerSession: ReaderSession) : ViewModel() {

    private val _tutorials = MutableLiveData<ArrayList<Tutorials>>()
    val tutorials: LiveData<ArrayList<Tutorials>>
        get() = _tutorials

    init {
        _tutorials.value = Tutorials.values().toCollection(ArrayList())

        // SHARE stays only when both bookmarkEnabled and shareEnabled are true.
        if (!readerSession.readerSettings.bookmarkEnabled || !readerSession.readerSettings.shareEnabled) {
            // bookmark or share disabled

            // remove share tutorial
            this._tutorials.value!!.remove(Tutorials.SHARE)
        }

        // notify listener
        readerSession.readerListener?.onTutorialOpened()
    }

}
