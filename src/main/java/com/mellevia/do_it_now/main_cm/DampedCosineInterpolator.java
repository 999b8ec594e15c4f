/*
 * Maps animation time through a damped cosine, so the motion starts at 0, swings past 1 and
 * settles toward it.
 */
package com.mellevia.do_it_now.main_cm;

import android.view.animation.Interpolator;

class DampedCosineInterpolator implements Interpolator {

    private double decay = 1.f;
    private double frequency = 4.0f;

    public DampedCosineInterpolator(double decay, double frequency) {
        this.decay = decay;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float t) {
        // For decay 0.2 and frequency 10, t=0 gives 1−1·1=0, and t=1 gives 1−e^−5·cos 10 ≈ 1.006,
        // just past the end value.
        return (float) (1 + -1 * Math.pow(Math.E, -t / decay) * Math.cos(frequency * t));
    }
}
