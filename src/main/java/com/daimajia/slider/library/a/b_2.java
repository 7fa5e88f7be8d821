package com.daimajia.slider.library.a;

import android.view.View;

import com.daimajia.slider.library.Animations.BaseAnimationInterface;
import com.daimajia.slider.library.R;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * Hides the description overlay in two of the callbacks and slides it in when the next item
 * appears; views without the overlay are left untouched.
 */
public class b_2 implements BaseAnimationInterface {
    @Override
    public void onPrepareCurrentItemLeaveScreen(View view) {
        if (view.findViewById(R.id.description_layout) != null) {
            // Visibility 4 is INVISIBLE, so the view keeps its layout space and the later slide
            // can start from its measured height.
            view.findViewById(R.id.description_layout).setVisibility(4);
        }
    }

    @Override
    public void onPrepareNextItemShowInScreen(View view) {
        if (view.findViewById(R.id.description_layout) != null) {
            view.findViewById(R.id.description_layout).setVisibility(4);
        }
    }

    @Override
    public void onCurrentItemDisappear(View view) {
    }

    @Override
    public void onNextItemAppear(View view) {
        View descriptionLayout = view.findViewById(R.id.description_layout);
        if (descriptionLayout != null) {
            // The current y is taken as the end position, and the animation starts one view-height
            // below it.
            float y = ViewHelper.getY(descriptionLayout);
            view.findViewById(R.id.description_layout).setVisibility(0);
            // Slide the description up from below into its resting position
            ObjectAnimator animator = ObjectAnimator.ofFloat(descriptionLayout, "y", y + descriptionLayout.getHeight(), y);
            // Runs for 500 ms.
            animator.setDuration(500L);
            animator.start();
        }
    }
}
