/*
 * Serializable holder of a single AboutUsInfoDto with a plain getter and setter; the field is null
 * until the setter runs.
 */
package com.beltato.client.model;

import java.io.Serializable;

public class AboutUsDataModel extends AbstractBaseModel implements Serializable{

	private static final long serialVersionUID = 6313487458642095111L;
	private AboutUsInfoDto aboutUsInfoDto;

	    public AboutUsInfoDto getAboutUsInfoDto() {
	        return aboutUsInfoDto;
	    }

	    public void setAboutUsInfoDto(AboutUsInfoDto aboutUsInfoDto) {
	        this.aboutUsInfoDto = aboutUsInfoDto;
	    }

}
