package com.beltato.client.http.parser;

import java.io.IOException;

import org.json.JSONException;

import com.beltato.client.http.listener.IResultDataParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/**
 * Maps JSON onto model classes by field name (not by accessor: some models name an accessor
 * differently from its field). Fields missing in the JSON keep their defaults.
 */
public class JsonParserFactory {

	private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	/** A parser of a request's answer body (a String) into a modelClass. */
	public static <T> IResultDataParser<T> parseBaseModel(final Class<T> modelClass) {
		return new IResultDataParser<T>() {
			@Override
			public T parse(Object resultInfo) throws JSONException, IOException {
				return parseStringJson(modelClass, (String) resultInfo);
			}
		};
	}

	/** Null for a null or empty json. */
	public static <T> T parseStringJson(Class<T> modelClass, String json) throws JSONException, IOException {
		try {
			return GSON.fromJson(json, modelClass);
		} catch (JsonParseException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public static <T> T parseJson(Class<T> modelClass, String json) throws JSONException, IOException {
		return parseStringJson(modelClass, json);
	}
}
