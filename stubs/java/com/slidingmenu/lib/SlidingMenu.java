// A small working replacement for the SlidingMenu library (com.slidingmenu.lib.SlidingMenu), written here from the
// app's calls. It holds the activity's content view and a "behind" menu view. While the menu shows, the menu is
// VISIBLE at the left, as wide as this view minus the behind offset, and the content is moved right by that width
// (the shadow drawn along its left edge); otherwise the menu is GONE and the content fills the view.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Unlike the SlidingMenu library, this view handles no touch input, so the menu opens and closes
 * only through these calls.
 */
public class SlidingMenu extends FrameLayout {
    private View menu;
    private View content;
    private boolean menuShowing;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;

    public SlidingMenu(Context context) {
        super(context);
    }

    /** Sets the view behind the content (replacing any earlier one); it starts hidden. */
    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        detach(view);
        addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        apply();
    }

    /** Sets the content view (replacing any earlier one), drawn above the menu. */
    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        detach(view);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        apply();
    }

    /**
     * Switches at once, unlike the SlidingMenu library, which animates the slide.
     */
    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        menuShowing = true;
        apply();
    }

    public void showContent() {
        menuShowing = false;
        apply();
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /** The width of content left uncovered while the menu shows, in pixels. */
    public void setBehindOffset(int pixels) {
        behindOffset = pixels;
        requestLayout();
    }

    public void setBehindOffsetRes(int dimenId) {
        setBehindOffset(getResources().getDimensionPixelSize(dimenId));
    }

    public void setShadowWidth(int pixels) {
        shadowWidth = pixels;
        invalidate();
    }

    public void setShadowWidthRes(int dimenId) {
        setShadowWidth(getResources().getDimensionPixelSize(dimenId));
    }

    public void setShadowDrawable(int drawableId) {
        shadowDrawable = getContext().getDrawable(drawableId);
        invalidate();
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void apply() {
        if (menu != null) {
            menu.setVisibility(menuShowing ? VISIBLE : GONE);
        }
        if (content != null) {
            content.setTranslationX(menuShowing ? menuWidth() : 0);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (menu != null && menu.getVisibility() != GONE) {
            int width = Math.max(0, getMeasuredWidth() - behindOffset);
            int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            menu.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (content != null) {
            content.setTranslationX(menuShowing ? menuWidth() : 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (menuShowing && shadowDrawable != null && shadowWidth > 0) {
            int edge = menuWidth();
            shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
            shadowDrawable.draw(canvas);
        }
    }
}
