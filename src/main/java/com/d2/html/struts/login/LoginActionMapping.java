package com.d2.html.struts.login;

import com.d2.html.struts.action.BaseActionMapping;

/**
 * Mapping of the login actions.
 */
public class LoginActionMapping extends BaseActionMapping {
}
