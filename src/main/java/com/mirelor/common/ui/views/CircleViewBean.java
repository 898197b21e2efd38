/*
 * Two named constants for circle-shaped display variants.
 */
package com.mirelor.common.ui.views;

public enum CircleViewBean {

    CalorieCircle , CalorieArc;
}
