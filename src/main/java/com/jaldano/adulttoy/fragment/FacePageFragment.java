/*
 * Builds a paged sticker picker from one folder of pictures. initData reads the folder path from
 * the arguments and sorts the file names. It keeps the .png, .jpg and .jpeg files as Faceicon
 * entries in faces. initWidget then cuts that list into grids of eight, shows them in a ViewPager
 * and adds one dot per page that follows the current page. Because the grids are built from faces,
 * initData must have run before initWidget, and a tap on a cell passes that page's Faceicon to
 * whatever listener is set at the time.
 */
package com.jaldano.adulttoy.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.adapter.FaceAdapter;
import com.jaldano.adulttoy.bean.Faceicon;
import com.jaldano.adulttoy.widget.InputActionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.kymjs.kjframe.ui.SupportFragment;

/**
 * One sticker folder under the chat input: the folder's pictures in pages of 8, a dot per page,
 * and a tapped sticker reported to the listener. The folder comes in the "face_folder_path"
 * argument.
 */
public class FacePageFragment extends SupportFragment {

	private static final int PAGE_SIZE = 8;
	private InputActionListener listener;
	/**
	 * Filled once by initData; the pages hold subList views over it, so it must not change after
	 * initWidget has built them.
	 */
	private List<Faceicon> faces = new ArrayList<>();

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return inflater.inflate(R.layout.chat_frag_face, null);
	}

	@Override
	protected void initData() {
		super.initData();
		String folderPath = getArguments() == null ? null : getArguments().getString("face_folder_path");
		// File.list gives null when the path is not a readable directory, and a missing argument
		// also leaves names null; either way faces stays empty and the picker shows no pages.
		String[] names = folderPath == null ? null : new File(folderPath).list();
		if (names == null) {
			return;
		}
		// The same picture types the tab strip takes its icon from, in name order.
		Arrays.sort(names);
		for (String name : names) {
			if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
				Faceicon face = new Faceicon();
				face.setPath(folderPath + File.separator + name);
				faces.add(face);
			}
		}
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		ViewPager facePager = parentView.findViewById(R.id.frag_pager_face);
		LinearLayout pointContainer = parentView.findViewById(R.id.frag_point);
		// Rounds up: 17 faces give (17 + 7) / 8 = 3 pages holding 8, 8 and 1; no faces give 0
		// pages and no dots.
		int pageCount = (faces.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		final List<GridView> pages = new ArrayList<>();
		final RadioButton[] points = new RadioButton[pageCount];
		for (int i = 0; i < pageCount; i++) {
			final List<Faceicon> pageItems = faces.subList(i * PAGE_SIZE, Math.min(faces.size(), (i + 1) * PAGE_SIZE));
			GridView gridView = new GridView(getActivity());
			// Four columns with eight items per page make two rows.
			gridView.setNumColumns(4);
			gridView.setSelector(android.R.color.transparent);
			gridView.setAdapter(new FaceAdapter(gridView, pageItems));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (listener != null) {
						// position counts within this page's grid, so it indexes pageItems, not
						// faces.
						listener.onFaceSelected(pageItems.get(position));
					}
				}
			});
			pages.add(gridView);
			RadioButton point = new RadioButton(getActivity());
			point.setBackgroundResource(R.drawable.selector_bg_tip);
			LinearLayout.LayoutParams lp = new RadioGroup.LayoutParams(8, 8);
			lp.leftMargin = 10;
			pointContainer.addView(point, lp);
			// Only the first dot starts checked, matching the pager's first page.
			point.setChecked(i == 0);
			points[i] = point;
		}
		facePager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				// The grid itself serves as the page key, which is what isViewFromObject compares
				// against.
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The grid stays in pages, so the same view is added back when the page is
				// instantiated again.
				container.removeView((View) object);
			}
		});
		facePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The dots sit in a plain LinearLayout, so the others are cleared here.
				for (int i = 0; i < points.length; i++) {
					points[i].setChecked(i == position);
				}
			}
		});
	}

	public void setListener(InputActionListener listener) {
		this.listener = listener;
	}
}
