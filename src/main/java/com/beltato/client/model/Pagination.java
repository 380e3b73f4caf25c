package com.beltato.client.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a list: its elements, whether a next page exists and the count of all elements.
 */
public class Pagination<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<T> elements;
	private boolean hasNext;
	private int totalCount;

	public ArrayList<T> getElements() {
		return elements;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
