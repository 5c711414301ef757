/*
 * ViewPager whose touch handling is switched by one boolean field: while it is false, touches are
 * neither intercepted nor handled and performClick returns false. The pager starts with touch off,
 * so until setEnabled(true) pages change only from code.
 */
package com.talratix.mycinema.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

// ViewPager that ignores touches and swipes unless enabled via setEnabled
public class CustomViewPager extends ViewPager
{
    private boolean enabled;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Off from construction, so a pager inflated from XML ignores swipes until
        // setEnabled(true) is called.
        enabled = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // performClick runs once a touch that the enabled pager handled ends.
        boolean handled = enabled && super.onTouchEvent(event);
        if (handled && event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return enabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean performClick()
    {
        return enabled && super.performClick();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Only the field changes; super.setEnabled is not called, so View's own enabled state
        // stays as it was.
        this.enabled = enabled;
    }

}
