/*
 * Takes one untyped object and returns another, so callers cast on both sides.
 */
package com.beltato.client.http.listener;

public interface IResultDbProcess {
	public abstract Object onDbProcess(Object info);
}
