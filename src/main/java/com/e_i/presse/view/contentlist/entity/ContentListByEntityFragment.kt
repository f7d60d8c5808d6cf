/*
 * Lists contents for one entity, passing the entity and tracking properties to its view model,
 * sending the user back when that entity has no label and forwarding link clicks.
 */
package com.e_i.presse.view.contentlist.entity

import androidx.lifecycle.ViewModelProvider

import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.entity.Entity
import com.e_i.presse.view.contentlist.ContentListFragmentBase
import com.e_i.presse.view.contentlist.ContentListFragmentListener

abstract class ContentListByEntityFragment: ContentListFragmentBase<ContentListByEntityFragmentViewModel>() {
    var entity: Entity? = null
    var trackingProperties: Map<String, String>? = mapOf()

    override fun createViewModel(): ContentListByEntityFragmentViewModel {
        val application = BaseApplication.getApplication()
        val factory = ContentListByEntityFragmentViewModel.Factory(application, entity, trackingProperties)
        // The provider reuses this fragment's existing instance, so entity and trackingProperties
        // must be set before the first call; later changes to them don't reach the view model.
        return ViewModelProvider(this, factory).get(ContentListByEntityFragmentViewModel::class.java)
    }

    override fun checkIfUserShouldBeSentBack() {
        // A null entity, null label and empty label all yield 0 here, since the elvis operator
        // binds tighter than ==.
        if (viewModel.entity?.label?.length ?: 0 == 0) {
            (listener as? ContentListFragmentListener)?.userHasClickedOnBackButton()
        }
    }

    override fun tagContentOpening(content: ContentLight) {
        // Do nothing
    }

    override fun userHasClickedOnLink(url: String?) {
        listener?.userHasClickedOnLink(url)
    }
}
