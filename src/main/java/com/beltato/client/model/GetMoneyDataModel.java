/*
 * Adds no fields or methods; it only gives AbstractBaseModel a distinct type.
 */
package com.beltato.client.model;

public class GetMoneyDataModel extends AbstractBaseModel{

}
