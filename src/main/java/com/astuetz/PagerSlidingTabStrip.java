/*
 * Shows a row of icon buttons of fixed width inside a horizontal scroller, with an indicator bar
 * drawn under the current page. setViewPager must come first, because notifyDataSetChanged and
 * updateTabIcons both read the pager, and the pager's adapter must implement IconTabProvider or
 * the cast in updateTabIcons fails. Page events from the pager update currentPosition and
 * currentPositionOffset. onDraw reads those two fields to place the bar, and each event is then
 * passed on to the single delegate listener.
 */
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A strip of icon tabs over a ViewPager: one tab per page, the current page's tab shows its
 * DOWN icon and an indicator line under it. A tap on a tab turns the pager to that page; page
 * changes move the indicator and reach the listener given to setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Gives two icons for each page: the plain one, and the DOWN one that is shown while that page
	 * is current.
	 */
	public interface IconTabProvider {
		int getPageIconResId(int position);

		int getPageIconDOWNResId(int position);
	}

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private final int tabWidth;
	private final int indicatorHeight;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill-viewport stretches the container to the scroller's width when the tabs need less
		// room than the view has.
		setFillViewport(true);
		// ViewGroups skip onDraw by default, so without this the indicator would never be painted.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// One fixed width serves both the tab layout and the indicator's x arithmetic, so the bar
		// lines up only because every tab has exactly this width.
		tabWidth = dp(56);
		indicatorHeight = dp(3);
		indicatorPaint.setColor(0xFF666666);
	}

	private int dp(int value) {
		// The cast truncates the pixel value, so at density 2.0 dp(56) gives 112 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// The listener is added rather than replaced, so a second call with the same pager
		// registers a second PageListener.
		pager.addOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	/**
	 * Only one delegate is kept, and a later call replaces the earlier one.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	public void setIndicatorColor(int indicatorColor) {
		indicatorPaint.setColor(indicatorColor);
		invalidate();
	}

	/**
	 * Every tab is rebuilt from scratch. A null pager, from calling this before setViewPager,
	 * throws here.
	 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			ImageButton tab = new ImageButton(getContext());
			tab.setBackgroundColor(Color.TRANSPARENT);
			tab.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The bottom padding keeps the icon out of the band where the indicator is drawn.
			tab.setPadding(0, 0, 0, indicatorHeight);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each iteration captures its own final position, so each tab opens its own
					// page.
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(tabWidth, LayoutParams.MATCH_PARENT));
		}
		// Resyncs the indicator with the pager and drops any half-finished scroll offset.
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		updateTabIcons();
		invalidate();
	}

	private void updateTabIcons() {
		IconTabProvider provider = (IconTabProvider) pager.getAdapter();
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			ImageButton tab = (ImageButton) tabsContainer.getChildAt(i);
			// Checks against the pager's current item rather than currentPosition, so icons change
			// only on selection, not while dragging.
			tab.setImageResource(i == pager.getCurrentItem() ? provider.getPageIconDOWNResId(i) : provider.getPageIconResId(i));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		// With currentPosition 2, offset 0.5 and tabWidth 112, the bar's left edge is 280 px.
		float left = (currentPosition + currentPositionOffset) * tabWidth;
		canvas.drawRect(left, getHeight() - indicatorHeight, left + tabWidth, getHeight(), indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// Centres the moving tab. With a view width of 720, tabWidth 112 and position 3 at
			// offset 0, this gives 336 - 304 = 32. A negative result is clamped to 0 by the
			// scroller.
			scrollTo((int) ((position + positionOffset) * tabWidth) - (getWidth() - tabWidth) / 2, 0);
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Selection clears the fractional offset, so the bar snaps onto the chosen tab and the
			// icons swap to match.
			currentPosition = position;
			currentPositionOffset = 0f;
			updateTabIcons();
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
