/*
 * Holds string constants for the struts layer: forward names, request attribute names, request
 * parameter names and navigation commands. It has no behaviour or state.
 */
package com.d2.html.struts;

public class ApplicationConstants
{
	// ---------------------------------------------  Navigation Forwards
	
	public static final String FORWARD_servererror = "servererror";

	public static final String FORWARD_success = "success";
	/**
	 * These are plain strings compared by exact text. FORWARD_cancel and NAV_CANCEL share the
	 * value "cancel", so a check against one also matches the other.
	 */
	public static final String FORWARD_failure = "failure";

	/** name of forward that does a cancel action. */
	public static final String FORWARD_cancel = "cancel";

	/** name of forward that does a view action. */
	public static final String FORWARD_view = "view";

    
	// ---------------------------------------------  Struts

	public static final String ACTION_MESSAGES = "ACTION_MESSAGES";

	/**
	 * Attribute names act as keys, so changing a value breaks any reader that still uses the old
	 * literal.
	 */
	public static final String ATTRIBUTE_masterAccount = "masterAccount";
	public static final String ATTRIBUTE_account = "account";
	public static final String ATTRIBUTE_reputation = "reputation";
	
	public static final String ATTRIBUTE_accountForm = "accountForm";

	public static final String ATTRIBUTE_billingAccountForm = "billingAccountForm";
	
	public static final String PARAMETER_followup_URL = "followupURL";
	/**
	 * The two follow-up names differ only by the APO suffix, so both can appear in one request
	 * without clashing.
	 */
	public static final String PARAMETER_followup_URL_APO = "followupURLAPO";

	public static final String PARAMETER_FROM_APO = "fromAPO";

	/**
	 * Short values such as "es" and "lid" are the literal parameter keys and must be kept as they
	 * are.
	 */
	public static final String PARAMETER_encrypted_string = "es";

	public static final String PARAMETER_login_id = "lid";

	public static final String PARAMETER_password = "password";


	//Navigation 

	public static final String NAV_OK = "ok";
	/**
	 * navigation command for canceling an action.
	 */
	public static final String NAV_CANCEL = "cancel";
}
