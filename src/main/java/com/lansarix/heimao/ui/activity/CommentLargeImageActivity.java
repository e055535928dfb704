/*
 * Displays comment images full screen in a ViewPager, lets the user delete them, and hands the
 * remaining URLs back to the caller. setupTitleBar reads the start index and URL list from the
 * intent extras, drops placeholder URLs, and builds the pager. onPageSelected keeps currentIndex
 * and the "n / total" label in step with the visible page. The remove button deletes the image at
 * currentIndex and rebuilds the adapter, and back, a banner item click or removing the last image
 * returns the adapter's list with result code 1.
 */
package com.lansarix.heimao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansarix.heimao.R;
import com.lansarix.heimao.tools.CommentImageHelper;
import com.lansarix.heimao.ui.adapter.ImagePagerAdapter;

import java.util.ArrayList;

public class CommentLargeImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, com.bigkoo.convenientbanner.listener.OnItemClickListener {

    private ViewPager viewPager;
    private TextView indexText;

    private LinearLayout backButton;
    private LinearLayout removeButton;

    private ImagePagerAdapter adapter;
    private int currentIndex;
    private ArrayList<String> imageList;
    /**
     * Passed to setResult on every exit, whether or not any image was removed.
     */
    private final int resultCode = 1;

    /**
     * Drops the URL at position and rebuilds the pager with a new adapter. Example: removing index
     * 2 of [A,B,C] leaves [A,B]; the target item is 2 == 1 ? 3 : 1, so item 1 is shown and
     * onPageSelected sets the label to "2 / 2".
     */
    private void removeImage(int position) {
        imageList.remove(position);
        updateIndexText(position);
        // Clears the old adapter's page views before the new adapter fills the pager.
        viewPager.removeAllViews();
        viewPager.setAdapter(this.adapter = new ImagePagerAdapter(this, imageList));
        // ViewPager clamps the target into 0..count-1. For example, removing index 0 asks for -1,
        // which becomes 0, and removing index 1 of [A,B,C] asks for 2, which becomes 1.
        viewPager.setCurrentItem(position == imageList.size()-1 ? position+1 : position-1);
        // setCurrentItem calls no page listener when the new adapter already shows that page
        onPageSelected(viewPager.getCurrentItem());
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns a zero-based position into a one-based label by checking it against the
     * already-shortened list. Example: 0 shows "1 / n", while the last index keeps its raw value.
     * In removeImage, onPageSelected then rewrites the label from the item actually shown.
     */
    private void updateIndexText(int position) {
        if (position == 0 || imageList.size() == 1) {
            position = 1;
        } else if (position != imageList.size()-1) {
            position++;
        }
        indexText.setText(position+" / " + imageList.size());
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_comment_large_image);
    }

    /**
     * A banner item click leaves the screen the same way as back, so the current list is still
     * returned.
     */
    @Override
    public void onItemClick(int i) {
        onBackPressed();
    }

    @Override
    public void setupTitleBar() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        indexText = (TextView) findViewById(R.id.tv_index);
        backButton = (LinearLayout) findViewById(R.id.ll_back);
        removeButton = (LinearLayout) findViewById(R.id.ll_remove);
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            currentIndex = bd.getInt("key_current_index");
            imageList = bd.getStringArrayList("key_image_list");
            // Placeholder URLs are stripped before the adapter is built, so the pager and the
            // count only cover real images.
            imageList = CommentImageHelper.INSTANCE.removePlaceholderUrls(imageList);
            viewPager.setAdapter(adapter = new ImagePagerAdapter(this, imageList));
            // The limit equals the list size, so every page stays created while the user swipes.
            viewPager.setOffscreenPageLimit(imageList.size());
            viewPager.setCurrentItem(currentIndex);
            // The label is one-based, while currentIndex must stay zero-based for removeImage, so
            // the value is raised for display and then restored.
            currentIndex++;
            indexText.setText(currentIndex +" / " + imageList.size());
            currentIndex--;
        }
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The adapter's list is returned, not imageList, and the cast holds only when getImageUrls
        // returns an ArrayList.
        intent.putStringArrayListExtra("key_image_list", (ArrayList<String>) adapter.getImageUrls());
        setResult(resultCode, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.ll_remove:
                // With one image left, the list is cleared and the screen closes instead of
                // rebuilding the pager with no pages.
                if (imageList.size() == 1) {
                    imageList.clear();
                    onBackPressed();
                } else {
                    removeImage(currentIndex);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeping currentIndex equal to the visible page makes the remove button delete the image
        // being shown.
        this.currentIndex = position;
        indexText.setText((position+1) +" / " + imageList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
