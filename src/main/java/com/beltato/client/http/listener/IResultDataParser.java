/*
 * Converts one untyped result object into a value of type T, possibly throwing.
 */
package com.beltato.client.http.listener;

import java.io.IOException;

import org.json.JSONException;

public interface IResultDataParser<T> {
	public abstract T parse(Object resultInfo) throws JSONException,
			IOException, Exception;
}
