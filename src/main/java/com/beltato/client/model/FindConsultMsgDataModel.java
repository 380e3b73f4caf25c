/*
 * Wraps one consult message object, which is null until setMsgDto is called.
 */
package com.beltato.client.model;

public class FindConsultMsgDataModel extends AbstractBaseModel {
	private static final long serialVersionUID = 1L;
	
	private ConsultMsgDtoModel msgDto;

	public ConsultMsgDtoModel getMsgDto() {
		return msgDto;
	}

	public void setMsgDto(ConsultMsgDtoModel msgDto) {
		this.msgDto = msgDto;
	}
	
	

}
