package com.daimajia.slider.library.a;

import android.view.View;

import c.e.a.g_2;

import com.daimajia.slider.library.c_2;

/**
 * Hides the description overlay in two of the callbacks and slides it in during d; views without
 * the overlay are left untouched.
 */
public class b_2 implements a_2 {
    @Override
    public void a(View view) {
        if (view.findViewById(c_2.description_layout) != null) {
            // Visibility 4 is INVISIBLE, so the view keeps its layout space and the later slide
            // can start from its measured height.
            view.findViewById(c_2.description_layout).setVisibility(4);
        }
    }

    @Override
    public void b(View view) {
        if (view.findViewById(c_2.description_layout) != null) {
            view.findViewById(c_2.description_layout).setVisibility(4);
        }
    }

    @Override
    public void c(View view) {
    }

    @Override
    public void d(View view) {
        View descriptionLayout = view.findViewById(c_2.description_layout);
        if (descriptionLayout != null) {
            // The current y is taken as the end position, and the animation starts one view-height
            // below it.
            float y = c.e.c.a_2.a(descriptionLayout);
            view.findViewById(c_2.description_layout).setVisibility(0);
            // Slide the description up from below into its resting position
            g_2 animator = g_2.G(descriptionLayout, "y", y + descriptionLayout.getHeight(), y);
            // Runs for 500 ms.
            animator.H(500L);
            animator.B();
        }
    }
}
