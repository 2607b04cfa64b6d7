/*
 * Static helpers that move a view inside a RelativeLayout, either by a 100 ms translate animation
 * from a zero left margin or by setting its left margin directly.
 */
package com.gardera.newsclient.view;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

//栏目移动背景
public class MoveBg {

	public static void moveFrontBg(View view,int fX, int toX,int fY,int tY) {
		TranslateAnimation trans = new TranslateAnimation(fX, toX, fY, tY);

		trans.setDuration(100);
		trans.setFillAfter(true);
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		rl.leftMargin = 0;
		view.setLayoutParams(rl);
		view.startAnimation(trans);

	}
	
	public static void moveFrontBg1(View view,int fX, int toX,int fY,int tY) {
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) ((TextView)view)
				.getLayoutParams();
		// Only toX is used: the move is instant, and the view must be a TextView with
		// RelativeLayout.LayoutParams.
		rl.leftMargin = toX;
		((TextView)view).setLayoutParams(rl);
	}
}
