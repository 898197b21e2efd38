package com.mirelor.common.ui.views;

/**
 * 空占位者
 */
class EmptyPlaceholder {}
