package com.beltato.client.model;

import java.io.Serializable;

/**
 * Every response of the server: state 1 ok, -1 token invalid (log in again), 0 refused with
 * errorMsg. Subclasses add the response's data; JSON names are the field names.
 */
public class AbstractBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int state;
	private String errorMsg;

	public int getState() {
		return state;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
