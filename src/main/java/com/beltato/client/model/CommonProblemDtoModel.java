/*
 * Holds a read-only id and problem name. With no setters, id reads 0 and problemName reads null
 * unless mapping fills them.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 常见问题
 */
public class CommonProblemDtoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String problemName;

	public long getId() {
		return id;
	}

	public String getProblemName() {
		return problemName;
	}
}
