package com.beltato.client.http.exception;

public class QdocApiException extends Exception
{
    private int mErrorState;
    private String mErrorMsg;
    
    private static final long serialVersionUID = -1460894893738016580L;

    public QdocApiException(int errorState , String errorMsg)
    {
        super(errorMsg);
        mErrorState = errorState;
        mErrorMsg = errorMsg; 
    }
    
    public int getErrorState()
    {
        return mErrorState;
    }
    
    public String getErrorMsg()
    {
        return mErrorMsg;
    }
    
    @Override
    public String getMessage()
    {
        // super.getMessage() is errorMsg again, so it is not added: state 0 and "x" give
        // "state = 0 errorMsg = x".
        return "state = " + mErrorState + " errorMsg = " + mErrorMsg;
    }
    
}
