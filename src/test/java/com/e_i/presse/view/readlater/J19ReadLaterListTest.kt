package com.e_i.presse.view.readlater

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StandInBackend
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J19: a content kept to read later is listed by the read-later screen, whose contents come from grdc/listbykeys. */
@RunWith(RobolectricTestRunner::class)
class J19ReadLaterListTest {

    @Test
    fun j19_contentKeptToReadLaterIsListed() {
        val activity = launchHome().get()
        val backend = StandInBackend.start()
        var article: ContentBase? = null
        BaseApplication.getApplication().contentRepository.getContent("/isere/grenoble/2024/05/01/le-tramway-e-prolonge-jusqu-au-centre")
            .observeForever { if (it != null && it.isSuccess) article = it.data }
        assertTrue(waitFor { article != null })
        BaseApplication.getApplication().readLaterHelper.addOrRemoveContent(article!!)

        activity.userHasClickedOnReadLater()
        assertTrue(waitFor { activity.supportFragmentManager.findFragmentById(R.id.main_container) is ReadLaterFragment })
        val list = activity.findViewById<RecyclerView>(R.id.read_later_recyclerview)
        assertTrue(waitFor {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 2000)
            list.childCount == 1 && list.getChildAt(0).findViewById<TextView>(R.id.tv_title).text.contains("Le tramway E prolongé")
        })
        assertTrue(backend.requestsTo("grdc/listbykeys").last().params["keys"]!!.contains(article!!.key))
    }
}
