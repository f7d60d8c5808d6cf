/*
 * Observer for a remote user datalayer fetch. Once a final result arrives, it detaches itself,
 * copies the datalayer and its expiration date into the helper, and forwards the xiti id to
 * analytics.
 */
package com.e_i.presse.helpers.usertagmanager

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.e_i.presse.businessmodel.user.UserDatalayer
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.helpers.analytics.AnalyticsHelper

internal class UserTagManagerRemoteUserDatalayerObserver(
    val data: LiveData<ResourceBase<UserDatalayer>>,
    val helper: UserTagManagerHelper,
) : Observer<ResourceBase<UserDatalayer>> {

    override fun onChanged(it: ResourceBase<UserDatalayer>?) {
        it?:return
        if(it.isFinal) {
            data.removeObserver(this)
            // A final result without data sets both helper fields to null.
            helper.currentUserDatalayer = it.data
            helper.expirationDate = it.data?.expirationDate
            AnalyticsHelper.setXitiXtId(it.data?.xitiId)
        }
    }
}
