/*
 * Holds a list of ElementsModel items and a boolean page flag.
 */
package com.beltato.client.model;

import java.util.ArrayList;

public class ConsultMsgListDataModel extends AbstractBaseModel{

  
    private static final long serialVersionUID = 1L;
    
    /**是否有下一页*/
    private boolean ifNextPage;
    /**
     * When unset, the flag reads false and the list reads null, so callers should null-check the
     * list before iterating.
     */
    private ArrayList<ElementsModel> list;
    
	public boolean isIfNextPage() {
		return ifNextPage;
	}
	public void setIfNextPage(boolean ifNextPage) {
		this.ifNextPage = ifNextPage;
	}
	public ArrayList<ElementsModel> getList() {
		return list;
	}
	public void setList(ArrayList<ElementsModel> list) {
		this.list = list;
	}
    
    

}
