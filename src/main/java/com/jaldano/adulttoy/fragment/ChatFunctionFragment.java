/*
 * Shows a three-entry menu from chat_item_menu and turns each tap into an index for an
 * InputActionListener: 0 for images, 1 for photo, 2 for voice. The fragment itself is the click
 * listener, and widgetClick maps the tapped view to its index.
 */
package com.jaldano.adulttoy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.InputActionListener;

import org.kymjs.kjframe.ui.SupportFragment;

public class ChatFunctionFragment extends SupportFragment {

	private LinearLayout imagesMenu;
	private LinearLayout photoMenu;
	private LinearLayout voiceMenu;
	private InputActionListener menuListener;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return View.inflate(getActivity(), R.layout.chat_item_menu, null);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		imagesMenu = parentView
				.findViewById(R.id.chat_menu_images);
		photoMenu = parentView.findViewById(R.id.chat_menu_photo);
		voiceMenu = parentView.findViewById(R.id.chat_menu_voice);
		imagesMenu.setOnClickListener(this);
		photoMenu.setOnClickListener(this);
		voiceMenu.setOnClickListener(this);
	}

	/**
	 * May be set at any time; until it is set, dispatchMenuClick drops taps.
	 */
	public void setMenuListener(InputActionListener listener) {
		this.menuListener = listener;
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		// Views are compared by identity, so only the three menu views produce an index.
		if (v == imagesMenu) {
			dispatchMenuClick(0);
		} else if (v == photoMenu) {
			dispatchMenuClick(1);
		} else if (v == voiceMenu) {
			dispatchMenuClick(2);
		}
	}

	private void dispatchMenuClick(int type) {
		if (menuListener != null) {
			menuListener.onMenuSelected(type);
		}
	}

}
