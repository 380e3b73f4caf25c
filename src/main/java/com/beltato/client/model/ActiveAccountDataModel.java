/*
 * Adds no fields or methods; all behaviour comes from AbstractBaseModel.
 */
package com.beltato.client.model;

public class ActiveAccountDataModel extends AbstractBaseModel {

}
