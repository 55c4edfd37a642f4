package com.bokecc.sdk.mobile.exception;

import b7.ErrorCode;

/**
 * A failed ad request or parse. The message says what failed; the code and the detail go to the
 * listener.
 */
public class HuodeException extends Exception
{
    private final ErrorCode errorCode;

    private final String detail;

    public HuodeException(ErrorCode errorCode, String message, String detail)
    {
        super(message);
        this.errorCode = errorCode;
        this.detail = detail;
    }

    public ErrorCode getErrorCode()
    {
        return errorCode;
    }

    public String getDetail()
    {
        return detail;
    }
}
