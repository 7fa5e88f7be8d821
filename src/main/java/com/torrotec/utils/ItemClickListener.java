/*
 * Android hands each touch to onInterceptTouchEvent before the rows get it. The method finds the
 * row under the finger and passes the event to a GestureDetector whose single-tap-up handler
 * returns true. The callback fires only when that detector reports a completed tap. Every event is
 * returned as not taken.
 */
package com.torrotec.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap on a RecyclerView row with the row's view and adapter position. It only watches
 * the touches, so the rows' own click listeners still run.
 */
public class ItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickCallback {
        void onItemClick(View view, int position);
    }

    private OnItemClickCallback callback;
    private GestureDetector gestureDetector;

    public ItemClickListener(Context context, OnItemClickCallback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // The detector returns true only for the up event that ends a single tap, so down and move
        // events and the end of a long press are skipped.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            int position = view.getChildAdapterPosition(child);
            // A row being removed or waiting for an adapter update has no adapter position and is
            // skipped.
            if (position != RecyclerView.NO_POSITION) {
                callback.onItemClick(child, position);
            }
        }
        // False leaves the gesture to the rows and the list's own scrolling.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
