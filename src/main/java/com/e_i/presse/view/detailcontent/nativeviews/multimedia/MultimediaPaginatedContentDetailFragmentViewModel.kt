/*
 * Holds the multimedia list and the last shown page across view rebuilds, and sends swipe events
 * to analytics. The factory passes the list and starting position into the constructor. The list
 * is delivered once through LiveData.
 */
package com.e_i.presse.view.detailcontent.nativeviews.multimedia

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.businessmodel.editorial.multimedia.MultimediaContent
import com.e_i.presse.helpers.analytics.AnalyticsHelper

internal class MultimediaPaginatedContentDetailFragmentViewModel(private val contents: List<MultimediaContent>?, initialPosition: Int) : ViewModel() {

    /**
     * NewInstanceFactory can only call no-argument constructors, so this factory passes both
     * arguments itself.
     */
    class Factory(private val contents: List<MultimediaContent>?, private val initialPosition: Int) : ViewModelProvider.NewInstanceFactory() {

        override fun <T : ViewModel> create(modelClass: Class<T>) =
            MultimediaPaginatedContentDetailFragmentViewModel(this.contents, initialPosition) as T
    }

    val multimediaContents: MediatorLiveData<List<MultimediaContent>> =
        MediatorLiveData()

    var lastPosition: Int = initialPosition
        set(value) {
            // With three contents, setting 5 or -1 keeps the previous value. With null contents
            // every set is ignored, so initialPosition remains.
            if (value in 0 until (contents?.size ?: 0)) {
                field = value
            }
        }

    fun tagSwipe(position: Int) {
        // An unknown position or an empty LiveData value means nothing is tagged.
        multimediaContents.value?.getOrNull(position)?.let { contents ->
            AnalyticsHelper.Content.tagSwipeToArticle(contents.url)
        }
    }

    init {
        // postValue delivers the list on the main thread later. With null contents nothing is
        // posted and observers never fire.
        contents?.let { multimediaContents.postValue(it) }
    }
}
