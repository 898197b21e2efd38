/*
 * Remaps animation progress t from 0..1 as (t-1)^3+1, starting fast and easing into a stop.
 */
package com.mirelor.treasure.view;

import android.view.animation.Interpolator;

final class CubicEaseOutInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float t) {
		t -= 1.0f;
		return t * t * t + 1.0f;
	}
}
