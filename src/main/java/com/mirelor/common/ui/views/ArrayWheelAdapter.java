package com.mirelor.common.ui.views;

import java.util.List;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	
	/** The default items length */
	public static final int DEFAULT_LENGTH = -1;
	
	// length
	private int length;
	
	// items
	private List<String> items;

	/**
	 * Constructor
	 * @param items the items
	 */
	public ArrayWheelAdapter(List<String> items) {
		// Uses DEFAULT_LENGTH, so getMaximumLength() returns -1.
		this(items,DEFAULT_LENGTH);
	}
	
	/**
	 * Constructor
	 * @param items the items
	 * @param length the max items length
	 */
	public ArrayWheelAdapter(List<String> items, int length) {
		this.items = items;
		this.length = length;
	}

	@Override
	public String getItem(int index) {
		// Indexes outside 0..size-1 return null instead of throwing; in-range items come back
		// trimmed, so " a " becomes "a".
		if (index >= 0 && index < items.size()) {
			Object item = items.get(index);
			return item.toString().trim();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
