/*
 * Holds one page of kindness entries and a share URL string, both on the shared base model.
 * Neither field is checked, and both are null until set.
 */
package com.beltato.client.model;

import java.io.Serializable;

public class UserKindnessModel extends AbstractBaseModel implements Serializable{

	private static final long serialVersionUID = -7443083840128773344L;
	private Pagination<UserKindnessDto> pager;
	private String shareUrl;
	
	public Pagination<UserKindnessDto> getPager() {
		return pager;
	}
	public void setPager(Pagination<UserKindnessDto> pager) {
		this.pager = pager;
	}
    public String getShareUrl() {
        return shareUrl;
    }
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

}
