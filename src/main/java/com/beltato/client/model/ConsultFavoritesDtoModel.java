/*
 * Declares no fields of its own, so an instance carries nothing beyond its type.
 */
package com.beltato.client.model;

import java.io.Serializable;

/**
 * 问诊收藏
 */
public class ConsultFavoritesDtoModel implements Serializable {

	private static final long serialVersionUID = 1L;

}
