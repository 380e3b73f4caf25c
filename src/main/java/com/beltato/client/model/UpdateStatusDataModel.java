/*
 * Wraps one status snapshot inside the shared base model; the snapshot stays null until set.
 */
package com.beltato.client.model;

public class UpdateStatusDataModel extends AbstractBaseModel{

    private static final long serialVersionUID = 1L;
    
    private StatusUpdateDtoModel statusUpdateDto;

    public StatusUpdateDtoModel getStatusUpdateDto() {
        return statusUpdateDto;
    }

    public void setStatusUpdateDto(StatusUpdateDtoModel statusUpdateDto) {
        this.statusUpdateDto = statusUpdateDto;
    }
    
}
