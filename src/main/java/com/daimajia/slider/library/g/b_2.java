package com.daimajia.slider.library.g;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.daimajia.slider.library.R;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Default slider item: inflates the default layout and binds its rounded image view through the
 * base class.
 */
public class b_2 extends BaseSliderView {
    public b_2(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // Inflated with no parent, so the caller attaches the returned view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.render_type_default, null);
        bindEventAndShow(view, (RoundedImageView) view.findViewById(R.id.daimajia_slider_image));
        return view;
    }
}
