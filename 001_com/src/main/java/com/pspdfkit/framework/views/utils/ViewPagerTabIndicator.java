/*
 * Draws a filled bar, one tab wide, that slides across the view as the attached ViewPager scrolls.
 * As a page-change listener, it stores the position and fraction reported by onPageScrolled and
 * then redraws. onDraw divides the canvas width by the adapter's page count and shifts the bar by
 * position plus fraction. Nothing is drawn until the viewPager field is set, which
 * OutlinePagerTabView does. The color starts from the pspdf__color resource and can be replaced
 * with setIndicatorColor.
 */
package com.pspdfkit.framework.views.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.pspdfkit.PspdfkitResourceIds;

public class ViewPagerTabIndicator extends View implements ViewPager.OnPageChangeListener {

    private final RectF indicatorRect;
    private final Paint paint;

    /**
     * The page index and the fraction from 0 to 1 last reported by onPageScrolled. They start at
     * 0, so the bar first covers the first tab.
     */
    private int currentPosition;
    private float positionOffset;

    /**
     * Package-private so OutlinePagerTabView can assign it directly. While it is null, onDraw
     * draws nothing.
     */
    @Nullable
    ViewPager viewPager;

    public ViewPagerTabIndicator(final Context context) {
        super(context);
        indicatorRect = new RectF();
        paint = new Paint();

        currentPosition = 0;
        positionOffset = 0f;

        initColor();
    }

    public ViewPagerTabIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        indicatorRect = new RectF();
        paint = new Paint();

        currentPosition = 0;
        positionOffset = 0f;

        initColor();
    }

    public ViewPagerTabIndicator(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicatorRect = new RectF();
        paint = new Paint();

        currentPosition = 0;
        positionOffset = 0f;

        initColor();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewPagerTabIndicator(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        indicatorRect = new RectF();
        paint = new Paint();

        currentPosition = 0;
        positionOffset = 0f;

        initColor();
    }

    /**
     * Each constructor calls this, so the default color is set on the paint before any
     * setIndicatorColor call replaces it.
     */
    private void initColor() {
        paint.setColor(ContextCompat.getColor(getContext(), PspdfkitResourceIds.ColorResources.pspdf__color));
    }

    public void setIndicatorColor(@ColorInt final int color) {
        paint.setColor(color);
    }

    @ColorInt
    public int getTabIndicatorColor() {
        return paint.getColor();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (viewPager != null) {
            // Example: on a 300 px canvas with 3 pages, each tab is 100 px wide. At position 1
            // with offset 0.5, the bar spans 150 to 250 px, halfway between the second and third
            // tabs.
            final float tabWidth = canvas.getWidth() / (float) (viewPager.getAdapter().getCount());
            indicatorRect.left = tabWidth * (currentPosition + positionOffset);
            indicatorRect.top = 0f;
            indicatorRect.right = indicatorRect.left + tabWidth;
            indicatorRect.bottom = canvas.getHeight();
            canvas.drawRect(indicatorRect, paint);
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        currentPosition = position;
        this.positionOffset = positionOffset;
        // invalidate schedules onDraw, so the bar moves with every reported scroll step.
        invalidate();
    }

    /**
     * Selection and scroll-state changes are ignored, and the bar follows onPageScrolled alone.
     */
    @Override
    public void onPageSelected(final int position) {
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }
}
