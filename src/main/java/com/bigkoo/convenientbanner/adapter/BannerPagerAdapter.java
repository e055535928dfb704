/*
 * Feeds a looping banner pager. With loop on, getCount reports the item count times loopCount, and
 * toRealPosition folds each page index back into the list, so the items repeat: 4 items give 1200
 * pages, and page 605 shows item 605 % 4 = 1. Each page view gets a new Holder, which is kept in
 * the view's tag and fills the view from its item. After each update, a pager resting on the first
 * or last page is moved without animation to a position taken from the attached CBLoopViewPager.
 */
package com.bigkoo.convenientbanner.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.R;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.view.CBLoopViewPager;

import java.util.List;

/**
 * 描述：对pager的简单封装
 */
public class BannerPagerAdapter<T> extends android.support.v4.view.PagerAdapter {
	protected List<T> items;
	protected CBViewHolderCreator holderCreator;
	private CBLoopViewPager viewPager;
	private boolean loop=true;
	private final int loopCount=300;

	public BannerPagerAdapter(CBViewHolderCreator holderCreator, List<T> datas){
		this.holderCreator = holderCreator;
		this.items=datas;
	}

	public int getRealCount(){ return items == null ? 0 : items.size(); }
	
	public int toRealPosition(int position) {
		int realCount = getRealCount();
		if (realCount == 0)
			return 0;
		int realPosition = position % realCount;
		return realPosition;
	}

	public View getItemView(int position, View view, ViewGroup container) {
		Holder holder = null;
		if (view == null) {
			holder = (Holder)holderCreator.createHolder();
			view = holder.createView(container.getContext());
			view.setTag(R.id.cb_item_tag, holder);
		} else {
			holder = (Holder) view.getTag(R.id.cb_item_tag);
		}
		// With no items the view is returned unbound; otherwise position must already be a real
		// index, which instantiateItem ensures.
		if (items == null || items.isEmpty()) return view;
		holder.UpdateUI(container.getContext(), position, items.get(position));
		return view;
	}

	public void setViewPager(CBLoopViewPager viewPager){
		this.viewPager=viewPager;
	}
	public void setLoop(boolean loop){
		this.loop=loop;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void finishUpdate(ViewGroup container){
		// setViewPager must be called before the pager's first update, because viewPager is read
		// here without a null check.
		int position=viewPager.getCurrentItem();
		if(position==0){
			position=viewPager.getFristItem();
		}else if(position==getCount()-1){
			position=viewPager.getLastItem();
		}
		try{
			viewPager.setCurrentItem(position, false);
		}catch (IllegalStateException e){
           //忽略该异常
		}
		
	}
	
	@Override
	public int getCount() {
		return loop ? getRealCount() * loopCount : getRealCount();
	}

	/**
	 * create and fill View
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getItemView(toRealPosition(position), null, container);
		container.addView(view);
        return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
