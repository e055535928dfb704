/*
 * A full-screen image viewer. initData reads a start index and a list of image strings from the
 * intent extras and hands the list to ImagePagerAdapter. It then jumps the pager to the start page
 * and writes a "current / total" counter. onPageSelected keeps that counter in step as the user
 * swipes.
 */
package com.lansarix.heimao.ui.activity

import android.support.v4.view.ViewPager
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.lansarix.heimao.R
import com.lansarix.heimao.ui.adapter.ImagePagerAdapter
import kotlinx.android.synthetic.main.activity_large_image.*

class LargeImageActivity : BaseActivity(), ViewPager.OnPageChangeListener, OnItemClickListener {
    private var currentIndex = 0
    private var imageList: List<String>? = null

    override fun setLayout() {
        setContentView(R.layout.activity_large_image)
    }

    override fun setupTitleBar() {

    }

    override fun initListeners() {
        vp_large_image?.addOnPageChangeListener(this)
    }

    override fun initData() {
        // Without extras nothing runs, so the pager gets no adapter and the counter keeps its
        // layout text.
        intent.extras?.let {
            currentIndex = it.getInt("key_current_index")
            imageList = it.getStringArrayList("key_image_list")
            vp_large_image?.adapter = ImagePagerAdapter(this, imageList)
            // A limit equal to the list size keeps every page loaded, so swiping back does not
            // rebuild pages.
            vp_large_image?.offscreenPageLimit = imageList!!.size
            vp_large_image?.currentItem = currentIndex
            // The pre-increment turns the zero-based index into a one-based number, for example
            // index 0 of 4 shows "1 / 4". currentIndex keeps that one-based value afterwards.
            tv_current_index.text = "${++currentIndex} / ${imageList!!.size}"
        }
    }

    // A click on an item closes the viewer through normal back navigation.
    override fun onItemClick(position: Int) {
        onBackPressed()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Same format as in initData, for example position 2 in a list of 4 shows "3 / 4".
        tv_current_index.text = "${position + 1} / ${imageList?.size}"
    }
}
