/*
 * Lays out all emojis from DisplayRules as a set of swipeable pages, with one dot per page.
 * initData loads the list, and initWidget, which needs that list, cuts it into PAGE_SIZE slices
 * and shows each in a seven-column GridView. Swiping checks the dot for the new page, and a tap
 * passes the emoji to the InputActionListener as either a backspace or an emoji selection.
 * EmojiPagerAdapter only attaches and detaches the grids built here, so each page keeps its view.
 */
package com.jaldano.adulttoy.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.adapter.EmojiAdapter;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.bean.Emojicon;
import com.jaldano.adulttoy.widget.DisplayRules;
import com.jaldano.adulttoy.widget.InputActionListener;

import java.util.List;

import org.kymjs.kjframe.ui.SupportFragment;

public class EmojiPageFragment extends SupportFragment {

	private ViewPager facePager;
	private LinearLayout pointContainer;
	private RadioButton[] pointButtons;
	private GridView[] gridViews;
	private Activity activity;
	private InputActionListener listener;
	private List<Emojicon> emojis;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// The activity captured here is used later to build the grids and dots.
		activity = getActivity();
		return inflater.inflate(R.layout.chat_frag_face, null);
	}

	@Override
	protected void initData() {
		super.initData();
		emojis = DisplayRules.getAllEmojis();
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		facePager = parentView.findViewById(R.id.frag_pager_face);
		pointContainer = parentView
				.findViewById(R.id.frag_point);
		int size = emojis.size();
		Logger.logDebug("Emoji size:" + size);
		// Ceiling division: 45 emojis at 20 per page give 2 full pages plus 1, so 3, while 40 give
		// exactly 2. An empty list makes no pages and no dots.
		int mod = (size % DisplayRules.PAGE_SIZE == 0) ? 0 : 1;
		int pageCount = (size / DisplayRules.PAGE_SIZE) + mod;
		Logger.logDebug("Emoji pages:" + pageCount);
		gridViews = new GridView[pageCount];
		pointButtons = new RadioButton[pageCount];
		for (int i = 0; i < pageCount; i++) {
			int mStart = i * DisplayRules.PAGE_SIZE;
			int mEnd = mStart + DisplayRules.PAGE_SIZE;
			// Clamps the last slice, so page 2 of 45 at 20 per page runs from 40 to 45 and holds 5
			// emojis. subList is a view onto emojis, not a copy.
			mEnd = mEnd > size ? size : mEnd;
			final List<Emojicon> pageItems = emojis.subList(mStart, mEnd);
			Logger.logDebug("Emoji itemDatas:" + pageItems.size());
			GridView gridView = new GridView(activity);
			EmojiAdapter adapter = new EmojiAdapter(gridView, pageItems);
			for (Emojicon e : pageItems) {
				Logger.logDebug(e.getName() + " " + e.getValue() + " "
						+ e.getCode());
			}
			gridView.setNumColumns(7);
			gridView.setHorizontalSpacing(1);
			gridView.setVerticalSpacing(1);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(Color.TRANSPARENT);
			gridView.setPadding(2, 0, 2, 0);
			gridView.setBackgroundResource(android.R.color.transparent);
			gridView.setSelector(android.R.color.transparent);
			gridView.setVerticalScrollBarEnabled(false);
			gridView.setGravity(Gravity.CENTER);
			gridView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (listener != null) {
						// position is relative to this page, so it indexes this page's slice; each
						// listener captures its own pageItems.
						Emojicon emojicon = pageItems.get(position);
						if (DisplayRules.isBackspace(emojicon)) {
							listener.onBackspaceSelected(emojicon);
						} else {
							listener.onEmojiSelected(emojicon);
						}
					}
				}
			});
			gridViews[i] = gridView;
			// 添加点
			RadioButton radioButton = new RadioButton(activity);
			radioButton.setBackgroundResource(R.drawable.selector_bg_tip);
			// Dots are 8 by 8 pixels with a 10-pixel gap on the left.
			LinearLayout.LayoutParams lp = new RadioGroup.LayoutParams(8, 8);
			lp.leftMargin = 10;
			pointContainer.addView(radioButton, lp);
			// Page 0 is shown first, so its dot starts checked.
			if (i == 0)// 设置默认选中
				radioButton.setChecked(true);
			pointButtons[i] = radioButton;
		}
		EmojiPagerAdapter pagerAdapter = new EmojiPagerAdapter(gridViews);
		facePager.setAdapter(pagerAdapter);
		facePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Page and dot indexes match one to one.
				pointButtons[position].setChecked(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Read on every tap; with no listener set, taps do nothing.
	 */
	public void setListener(InputActionListener listener) {
		this.listener = listener;
	}

	public class EmojiPagerAdapter extends PagerAdapter {
		private final GridView[] pages;

		public EmojiPagerAdapter(GridView[] pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Removes only the view; the grid stays in pages and is added again when its page returns.
		 */
		@Override
		public void destroyItem(View container, int position, Object view) {
			((ViewPager) container).removeView(pages[position]);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages[position]);
			return pages[position];

		}

		/**
		 * The page object is the GridView itself, so identity is the match test.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

}
