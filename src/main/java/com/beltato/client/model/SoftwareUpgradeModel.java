/*
 * Carries a version-upgrade result on the shared base model: a data-version payload and a flag
 * saying whether an upgrade is needed.
 */
package com.beltato.client.model;

/**
 * 版本升级业务模型
 */
public class SoftwareUpgradeModel  extends AbstractBaseModel{

	private static final long serialVersionUID = 5214575791975324351L;
	
	private DataVersionDtoModel dataVersionDto;
	private boolean needUp;
	
	public DataVersionDtoModel getDataVersionDto() {
		return dataVersionDto;
	}
	public void setDataVersionDto(DataVersionDtoModel dataVersionDto) {
		this.dataVersionDto = dataVersionDto;
	}
	public boolean getNeedUp() {
		return needUp;
	}
	/**
	 * Returns the value just stored, so a caller can set the flag and test it in one expression.
	 */
	public boolean setNeedUp(boolean needUp) {
		this.needUp = needUp;
		return needUp;
	}
	
}
