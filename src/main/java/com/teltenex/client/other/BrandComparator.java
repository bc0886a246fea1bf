/*
 * Orders CarBrand objects by ascending firstLetter char value, treating null on either side as
 * equal.
 */
package com.teltenex.client.other;

import com.teltenex.client.model.api.response.CarBrand;

import java.util.Comparator;

public class BrandComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		// Raw Comparator: anything that is not a CarBrand throws ClassCastException here.
		return compareBrands((CarBrand) lhs, (CarBrand) rhs);
	}

	public int compareBrands(CarBrand lhs, CarBrand rhs) {
		if (lhs == null || rhs == null || lhs.getFirstLetter() == rhs.getFirstLetter()) {
			return 0;
		}
		return lhs.getFirstLetter() > rhs.getFirstLetter() ? 1 : -1;
	}
}
