/*
 * A ViewPager that ignores all touch input, so pages change only when code selects them. Each of
 * its constructors swaps the pager's internal scroller for one whose scroll always takes 350 ms,
 * whatever duration the pager asks for. If that swap fails, the error is printed and the pager
 * keeps its default scroll timing.
 */
package com.wellalio.travelapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Field;

public final class NoSwipeViewPager extends ViewPager {

    /** Scroller that always uses a fixed scroll duration. */
    public final class FixedScroller extends Scroller {
        public FixedScroller(Context context) {
            super(context, new DecelerateInterpolator());
            Intrinsics.checkParameterIsNotNull(context, "context");
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is ignored; every animated page change, near or far, takes
            // 350 ms.
            super.startScroll(startX, startY, dx, dy, 350);
        }
    }

    public NoSwipeViewPager(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // This must run after the super constructor, because ViewPager creates its own scroller
        // there and would otherwise replace this one.
        installScroller();
    }

    public NoSwipeViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // This constructor throws if attrs is null.
        Intrinsics.checkParameterIsNotNull(attributeSet, "attrs");
        installScroller();
    }

    // Replaces ViewPager's private scroller through reflection
    private final void installScroller() {
        try {
            // A missing or inaccessible field throws, is caught below, and leaves the default
            // scroller in place.
            Field declaredField = ViewPager.class.getDeclaredField("mScroller");
            Intrinsics.checkExpressionValueIsNotNull(declaredField, "scroller");
            declaredField.setAccessible(true);
            Context context = getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            declaredField.set(this, new FixedScroller(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkParameterIsNotNull(motionEvent, "event");
        // Returning false never steals a gesture from child views, so pages still get their own
        // touches.
        return false;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkParameterIsNotNull(motionEvent, "event");
        // Returning false ignores every drag, so the user can never swipe between pages.
        return false;
    }
}
