/*
 * Wraps one satisfaction survey object, null until set.
 */
package com.beltato.client.model;

public class FindSatisfactionSurveyDataModel extends AbstractBaseModel
{

	private static final long serialVersionUID = 1L;
	 /**
	  * The field is public, so it can also be assigned directly. Its accessors are named
	  * getSatisfactionSurvey and setSatisfactionSurvey rather than after the field.
	  */
	 public   SatisfactionSurveyDto satisfactionSurveyDto;

	public SatisfactionSurveyDto getSatisfactionSurvey() {
		return satisfactionSurveyDto;
	}

	public void setSatisfactionSurvey(SatisfactionSurveyDto satisfactionSurvey) {
		this.satisfactionSurveyDto = satisfactionSurvey;
	}

	

	
	
}
