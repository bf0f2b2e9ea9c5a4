package com.d2.html.struts;

/**
 * Register web-specific errors, intuitively enough, in this utility class.
 */
public class ErrorRegistry
{

	/** default page for invalid urls */
	public static final String ERR_INVALID_URL = "/error/invalidurl";
    /** default page for malformatted urls */
    public static final String ERR_BAD_URL = "/error/url-messed-up";
    /** default page called when no suitable site can be determined from the url */
    public static final String ERR_NO_SITE = "/error/nosite";
	/**
	 * These paths are used as redirect targets. HitRequestProcessor sends restricted actions and
	 * null redirect paths to ERR_BAD_URL.
	 */
	public static final String ERR_UNAUTHORIZED = "/error/unauthorized";
	public static final String ERR_AUTH_FAILED = "/error/authenticationfailed";

}
