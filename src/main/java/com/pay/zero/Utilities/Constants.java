/*
 * App-wide constants: the service base path, the generic error text shown when calls fail, a
 * preferences file name and a set of key names.
 */
package com.pay.zero.Utilities;

public class Constants
{
    /**
     * Not final, so it can be reassigned at run time; it ends in a slash so relative paths such as
     * "Category" resolve beneath it.
     */
    public static String WebServicePath = "https://backend.example/api/Service/";

    public static final String API_ERROR_MESSAGE = "The server encountered an error";

    static final String PREFERENCES_NAME = "session_PayZero";

    /**
     * Each key is matched exactly, including case, so changing a value detaches it from anything
     * stored under the old string.
     */
    public static final String KEY_IS_LOGIN = "KEY_IS_LOGIN";
    public static final String KEY_ID = "ID";
    public static final String KEY_FIRST_NAME = "FIRST_NAME";
    public static final String KEY_LAST_NAME = "LAST_NAME";
    public static final String KEY_MOBILE = "MOBILE";
    public static final String KEY_EMAIL = "EMAIl";
    public static final String KEY_ADDRESS = "ADDRESS";
    public static final String KEY_ADDRESS1 = "ADDRESS1";
    public static final String KEY_PINCODE = "PINCODE";
    public static final String KEY_CITY = "CITY";
    public static final String KEY_STATE = "STATE";
    public static final String KEY_POINTS = "POINTS";
    public static final String ORDER_PINCODE_IS_GUJARAT = "ORDER_PINCODE_IS_GUJARAT";
}
