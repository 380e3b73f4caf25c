/*
 * Holds one page of consults. elements holds the page's entries and is null when absent; hasNext
 * reads false unless the answer sets it.
 */
package com.beltato.client.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 问诊单的一页
 */
public class ConsultModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<ElementsModel> elements;
	private boolean hasNext;

	public ArrayList<ElementsModel> getElements() {
		return elements;
	}

	public boolean isHasNext() {
		return hasNext;
	}
}
