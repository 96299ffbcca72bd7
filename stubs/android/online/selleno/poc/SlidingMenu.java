/*
 * Stand-in for the SlidingMenu library (a left slide-out menu), which no registry serves. It holds
 * only the members NowPlayingActivity calls: the activity's content is wrapped, the menu lies over
 * its left side, hidden until toggle() shows it with its shadow and the content faded behind it.
 */
package online.selleno.poc;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private final View shadow;
	private View content;
	private View menu;
	private int shadowWidth;
	private int behindOffset;
	private float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		shadow = new View(context);
		shadow.setVisibility(GONE);
	}

	/** Only the left menu (0) is offered. */
	public void setMode(int mode) {
	}

	/** The menu opens by toggle() alone; no swipe opens it. */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	/** The width of the content that stays in view beside the open menu. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	/** How far the content fades while the menu is open, 0 to 1. */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/**
	 * This stub ignores slideStyle and always wraps the first child of the content view, unlike
	 * the SlidingMenu library, where SLIDING_WINDOW wraps the whole window.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
		content = frame.getChildAt(0);
		frame.removeView(content);
		addView(content);
		frame.addView(this);
	}

	public void setMenu(int layoutResId) {
		int menuWidth = getResources().getDisplayMetrics().widthPixels - behindOffset;
		menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		menu.setClickable(true);
		menu.setVisibility(GONE);
		addView(menu, new LayoutParams(menuWidth, LayoutParams.MATCH_PARENT));
		LayoutParams shadowParams = new LayoutParams(shadowWidth, LayoutParams.MATCH_PARENT);
		shadowParams.leftMargin = menuWidth;
		addView(shadow, shadowParams);
	}

	/**
	 * Here the menu appears and hides at once, while the library slides it with an animation.
	 */
	public void toggle() {
		boolean open = menu.getVisibility() != VISIBLE;
		menu.setVisibility(open ? VISIBLE : GONE);
		shadow.setVisibility(menu.getVisibility());
		content.setAlpha(open ? 1 - fadeDegree : 1);
	}
}
