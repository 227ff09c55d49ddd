/*
 * Shows four tab fragments in a ViewPager that the bottom navigation bar switches between.
 * Selecting an item hides the soft keyboard, jumps to the matching page without animation and sets
 * the screen title; the title differs only for the contacts tab. A back press goes first to the
 * current page if it is a BackHandler. If the page does not consume it, the first press shows a
 * hint and briefly locks the guard, and a press while the guard is still locked closes the task.
 */
package com.wellalio.travelapp

import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.wellalio.travelapp.tabs.AeroexpressFragment
import com.wellalio.travelapp.tabs.AviaFragment
import com.wellalio.travelapp.tabs.ContactsFragment
import com.wellalio.travelapp.tabs.TrainFragment
import com.wellalio.travelapp.view.ClickGuard
import com.wellalio.travelapp.web.BackHandler
import com.wellalio.travelapp.web.BaseFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : AppCompatActivity() {
    private val bottomNavigation by lazy { findViewById<BottomNavigationView>(R.id.navigation) }
    private val viewPager by lazy { findViewById<ViewPager>(R.id.viewPager) }
    /**
     * Its locked state decides whether a back press exits or only warns.
     */
    private val exitGuard = ClickGuard()
    private lateinit var manager: InputMethodManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        bottomNavigation.setOnNavigationItemSelectedListener {
            manager.hideSoftInputFromWindow(bottomNavigation.windowToken, 0)
            // Every tab but contacts keeps the common title.
            var titleResource = R.string.title_common
            when (it.itemId) {
                R.id.avia -> {
                    viewPager.setCurrentItem(0, false)
                }
                R.id.train -> {
                    viewPager.setCurrentItem(1, false)
                }
                R.id.express -> {
                    viewPager.setCurrentItem(2, false)
                }
                R.id.contacts -> {
                    viewPager.setCurrentItem(3, false)
                    titleResource = R.string.title_contacts
                }
                else -> return@setOnNavigationItemSelectedListener true
            }
            title = getString(titleResource)
            true
        }
        title = getString(R.string.title_common)
        viewPager.adapter = adapter
        // With four pages, a limit of four keeps every page alive once created, since no page is
        // ever more than three positions away.
        viewPager.offscreenPageLimit = 4
        bottomNavigation.setOnNavigationItemReselectedListener(ReselectListener)
        supportActionBar?.elevation = 0f
    }

    override fun onBackPressed() {
        val fragment = items[viewPager.currentItem]
        if (fragment !is BackHandler || !fragment.handleBack()) {
            if (exitGuard.locked) {
                super.finishAndRemoveTask()
            } else {
                exitGuard.lockBriefly()
                Toast.makeText(this@MainActivity, R.string.tap_back_twice, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Built when the activity is constructed, before onCreate. The adapter and onBackPressed both
     * index this list by page position, so its order must match the page numbers used in the
     * navigation listener.
     */
    private val items: ArrayList<BaseFragment> = arrayListOf(
        AviaFragment.factory.create(),
        TrainFragment.factory.create(),
        AeroexpressFragment.factory.create(),
        ContactsFragment.factory.create()
    )

    val adapter: FragmentPagerAdapter by lazy {
        object : FragmentPagerAdapter(supportFragmentManager) {
            /**
             * Fixed at four to match items; a larger count would reach the exception below.
             */
            override fun getCount() = 4

            override fun getItem(position: Int): Fragment {
                return if (position < items.size) (items[position])
                else throw RuntimeException("There is no page with number \"$position\"")
            }
        }
    }
}
