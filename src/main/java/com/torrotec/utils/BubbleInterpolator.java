package com.torrotec.utils;

import android.view.animation.Interpolator;

/**
 * A damped bounce: overshoots and settles at 1. amplitude sets how fast the swing dies out,
 * frequency how many swings there are.
 */
public class BubbleInterpolator implements Interpolator {

    private double amplitude;
    private double frequency;

    public BubbleInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // Starts at 0 (e^0 · cos 0 = 1). With amplitude 0.2 the swing at time 1 is within e^-5 ≈
        // 0.007 of 1.
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
