package com.d2.html.struts.reg;

import org.apache.struts.action.Action;

/**
 * Base of the registration actions.
 */
public abstract class BaseAction extends Action {
}
