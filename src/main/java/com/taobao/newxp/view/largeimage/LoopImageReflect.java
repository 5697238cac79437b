/*
 * Sets the text of the gallery title TextView found under a given parent view; a null parent is
 * ignored.
 */
package com.taobao.newxp.view.largeimage;

import android.view.ViewGroup;
import android.widget.TextView;

import com.telnenor.mobile.sdk.loopimage.R;

public class LoopImageReflect {

	public static void setTitle(ViewGroup parent, String title) {
		if(null!=parent) {
			TextView textView = (TextView) parent.findViewById(R.id.taobao_xp_gallery_title);
			textView.setText(title);
		}
		
	}
	
}
