package b7;

/**
 * Why a front or pause ad could not be loaded.
 */
public enum ErrorCode
{
    AD_FRONT_REQUEST_FAIL,
    AD_FRONT_JSON_FAIL,
    AD_FRONT_JSON_IS_NULL,
    AD_FRONT_JSON_IS_ERROR,
    AD_PAUSE_REQUEST_FAIL,
    AD_PAUSE_JSON_FAIL,
    AD_PAUSE_JSON_IS_NULL,
    AD_PAUSE_JSON_IS_ERROR
}
