package com.daimajia.slider.library.g;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.daimajia.slider.library.c_2;
import com.daimajia.slider.library.d_2;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Default slider item: inflates the default layout and binds its rounded image view through the
 * base class.
 */
public class b_2 extends a_2 {
    public b_2(Context context) {
        super(context);
    }

    @Override
    public View h() {
        // Inflated with no parent, so the caller attaches the returned view.
        View view = LayoutInflater.from(e()).inflate(d_2.render_type_default, null);
        b(view, (RoundedImageView) view.findViewById(c_2.daimajia_slider_image));
        return view;
    }
}
