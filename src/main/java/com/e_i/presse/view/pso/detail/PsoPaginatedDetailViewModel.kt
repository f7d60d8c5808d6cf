package com.e_i.presse.view.pso.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Keeps the list of detail URLs shown in the pager and the page last selected.
 */
class PsoPaginatedDetailViewModel private constructor(var lastIndex: Int, val detailUrlList: List<String>) : ViewModel() {

    class Factory(private val selectedIndex: Int, private val detailUrlList: List<String>) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return PsoPaginatedDetailViewModel(selectedIndex, detailUrlList) as T
        }
    }
}
