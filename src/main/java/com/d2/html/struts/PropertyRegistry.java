package com.d2.html.struts;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the message keys of a MsgContainer to the form field they belong to.
 */
public class PropertyRegistry
{
    private static final Map<String, String> gProperties = new HashMap<String, String>();

    static
    {
        gProperties.put("LNAME_EMPTY", InputFieldRegistry.SCREENNAME);
        gProperties.put("ACCT_INVALID", InputFieldRegistry.SCREENNAME);
        gProperties.put("PASSWD_EMPTY", InputFieldRegistry.PASSWORD);
        gProperties.put("PWD_INVALID", InputFieldRegistry.PASSWORD);
        gProperties.put("TOO_MANY_PWD_INVALID", InputFieldRegistry.PASSWORD);
    }

    /**
     * @param msgKey a MsgContainer key
     * @return the field name, or the page error group for other keys
     */
    public static String getProperty(String msgKey)
    {
        String property = gProperties.get(msgKey);
        return (property != null) ? property : InputFieldRegistry.PAGE_ERROR;
    }
}
