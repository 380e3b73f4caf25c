/*
 * Wraps one system message object, null until setMsgDto is called.
 */
package com.beltato.client.model;

public class FindSystemMsgDataModel extends AbstractBaseModel {
	private static final long serialVersionUID = 1L;

	private SystemMessageDto msgDto;

	public SystemMessageDto getMsgDto() {
		return msgDto;
	}

	public void setMsgDto(SystemMessageDto msgDto) {
		this.msgDto = msgDto;
	}

}
