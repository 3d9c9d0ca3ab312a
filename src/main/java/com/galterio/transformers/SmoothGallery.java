/*
 * A Gallery that reports every touch to its slideshow listener before handling it as usual, so the
 * owner can push back its next automatic step; setSlideShowListener must be called before the
 * first touch, since onTouchEvent uses the listener unchecked.
 */
package com.galterio.transformers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The gallery of activity_main. A user's touch fires the slideshow listener, so MainActivity
 * pushes the next automatic step a full delay away.
 */
public class SmoothGallery extends Gallery {
    private CustomHandlerInterface slideShowListener;

    public SmoothGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideShowListener(CustomHandlerInterface listener) {
        slideShowListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        slideShowListener.onSlideShow();
        return super.onTouchEvent(event);
    }
}
