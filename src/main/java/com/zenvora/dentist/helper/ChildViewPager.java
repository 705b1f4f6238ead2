/*
 * ViewPager meant to sit inside another scrolling or paging parent. On touch down it asks the
 * parent not to intercept. During a move it hands the gesture back when the swipe runs past the
 * first or last page or drifts vertically. The start point x, y is recorded on each down and
 * compared on every move.
 */
package com.zenvora.dentist.helper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager {  
	float x=0,y=0;

    public ChildViewPager(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  

    public ChildViewPager(Context context) {  
        super(context);  
    }  

    private GestureDetector mDetector;  

    public GestureDetector getGestureDetector() {  
        return mDetector;  
    }  


    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = ev.getX();
			y = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int curIndex =  getCurrentItem();
			int lastIndex = getAdapter().getCount()-1;
			// Let the parent take over horizontal swipes past the first or last page
			if((ev.getX()-x)<-10&&Math.abs(ev.getY()-y)<10){
				// A leftward drag on the last page has no further page to go to, so the parent may
				// take it.
				if (curIndex==lastIndex) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}else {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			// Rightward drag of more than 10 px with under 10 px vertical movement: on page 0 the
			// parent may take it, on any other page this pager keeps it.
			if((ev.getX()-x)>10&&Math.abs(ev.getY()-y)<10){
				if (curIndex==0) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}else {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			// Runs after both checks and overrides them. For example, dx -30 with dy 7 first keeps
			// the gesture and then releases it here, so the parent can scroll.
			if(Math.abs(ev.getY()-y)>5){
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			break;

		default:
			break;
		}
    	// The pager's own paging logic still runs; these calls only decide whether ancestors may
    	// intercept.
    	return super.onInterceptTouchEvent(ev);
	}
    @Override
    public boolean onTouchEvent(MotionEvent event) {  
    return super.onTouchEvent(event);
    }  
}
