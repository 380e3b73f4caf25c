/*
 * Declares nothing of its own and reuses whatever AbstractBaseModel carries.
 */
package com.beltato.client.model;

public class PersonalizedDtoSaveDataModel extends AbstractBaseModel
{

}
