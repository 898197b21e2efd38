/*
 * Same hash ordering: distinct objects with matching hashCode values compare as zero.
 */
package com.mirelor.common.utils;

import java.util.Comparator;

final class HashCodeOrderComparator implements Comparator<Object>{

	@Override
	public int compare(Object lhs, Object rhs) {
		return Integer.compare(lhs.hashCode(), rhs.hashCode());
	}

}
