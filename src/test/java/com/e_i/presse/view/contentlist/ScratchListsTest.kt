package com.e_i.presse.view.contentlist

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.StandInBackend
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.menu.*
import com.e_i.presse.view.contentlist.portal.PortalFragment
import com.e_i.presse.view.contentlist.portal.PortalFragmentBase
import com.e_i.presse.view.contentlist.byblock.mynews.MyNewsFragment
import com.e_i.presse.view.horizontalmenu.MenuContentFragment
import com.e_i.presse.view.menu.BurgerMenuFragment
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class J5HomePortalTest {

    private fun View.texts(): List<String> = if (this is TextView && visibility == View.VISIBLE && text.isNotEmpty()) listOf(text.toString())
        else if (this is android.view.ViewGroup && visibility == View.VISIBLE) (0 until childCount).flatMap { getChildAt(it).texts() } else emptyList()

    private fun lay(v: View) { v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY)); v.layout(0, 0, 1080, 6000) }

    private fun main(a: androidx.fragment.app.FragmentActivity) = a.supportFragmentManager.findFragmentById(R.id.main_container)!!

    private fun dump(tag: String, f: Fragment) {
        val list = f.view!!.findViewById<RecyclerView>(R.id.content_list_recyclerview) ?: f.view!!.findViewById<RecyclerView>(R.id.contents_recyclerview)
        if (list == null) { println("$tag NO LIST ${f.view!!.texts()}"); return }
        lay(list)
        println("$tag ${f.javaClass.simpleName} COUNT ${list.adapter?.itemCount} children ${list.childCount}: ${list.texts()}")
    }

    private fun reqs() = StandInBackend.start().requests.filter { !it.path.contains("/files/") }.joinToString("\n  ") { it.toString() }

    @Test
    fun j5() {
        StandInBackend.start().reset()
        val activity = launchHome().get()
        val home = activity.supportFragmentManager.findFragmentByTag("home") as MenuContentFragment
        waitFor { home.childFragmentManager.fragments.any { it is PortalFragmentBase<*,*,*> && it.recyclerView?.adapter?.itemCount ?: 0 > 0 } }
        println("FRAGS " + home.childFragmentManager.fragments)
        val portal = home.childFragmentManager.fragments.first { it is PortalFragmentBase<*,*,*> } as PortalFragmentBase<*,*,*>
        dump("J5a", portal)
        val list = portal.recyclerView!!
        list.scrollToPosition(list.adapter!!.itemCount - 1); lay(list)
        waitFor { false.also { lay(list) } }
        dump("J5b", portal)
        portal.onRefresh()
        waitFor { false }
        dump("J5c", portal)
        println("REQS J5\n  " + reqs())
    }

    @Test
    fun j7j9j21() {
        StandInBackend.start().reset()
        val activity = launchHome().get()
        activity.userHasClickedOnMenu(MenuListContent("m-culture", "Culture", null, null, "/culture"))
        waitFor { false }
        dump("J7", main(activity))
        val home = activity.supportFragmentManager.findFragmentByTag("home") as MenuContentFragment
        println("HOME CHILDREN " + home.childFragmentManager.fragments)
        activity.supportFragmentManager.popBackStackImmediate()
        val pager = home.view!!.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager)
        println("TABS " + (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })
        pager.currentItem = 2; waitFor { false }
        println("HOME CHILDREN2 " + home.childFragmentManager.fragments)
        home.childFragmentManager.fragments.forEach { if (it.view != null) dump("TAB", it) }
        pager.currentItem = 3; waitFor { false }
        home.childFragmentManager.fragments.forEach { if (it.view != null) dump("TAB3", it) }
        activity.userHasValidateResearch("grenoble")
        waitFor { false }
        dump("J21", main(activity))
        println("REQS J7\n  " + reqs())
    }

    @Test
    fun j8j10() {
        StandInBackend.start().reset()
        val activity = launchHome().get()
        val burger = activity.supportFragmentManager.findFragmentByTag("menu") as BurgerMenuFragment
        waitFor { false }
        println("BURGER " + burger.view!!.texts())
        val vmField = burger.javaClass.getDeclaredField("viewModel").apply { isAccessible = true }
        val vm = vmField.get(burger) as com.e_i.presse.view.menu.BurgerMenuFragmentViewModel
        vm.userHasSelectedEditionCode("HSA")
        waitFor { false }
        println("SELECTED " + BaseApplication.getApplication().screenLayoutRepository.selectedHomeValue?.key)
        println("PIANO " + io.piano.analytics.PianoAnalytics.getInstance(activity).properties)
        val home = activity.supportFragmentManager.findFragmentByTag("home") as MenuContentFragment
        home.childFragmentManager.fragments.forEach { if (it.view != null) dump("J10", it) }
        val mn = MyNewsFragment()
        activity.supportFragmentManager.beginTransaction().replace(R.id.main_container, mn).commitNow()
        waitFor { false }
        println("MYNEWS " + mn.view!!.texts() + " children " + mn.childFragmentManager.fragments)
        println("REQS J10\n  " + reqs())
    }
}
