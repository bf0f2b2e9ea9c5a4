package com.d2.html.struts;

import com.d2.html.struts.action.BaseActionMapping;
import com.d2.util.Props;

import java.util.List;

/**
 * Actions switched off on this server: the paths listed in the environment
 * property struts.restricted.actions.
 */
public class StrutsActionRestrictions
{
    private static final List<String> gRestricted = Props.instance().getEnvProps().getList("struts.restricted.actions");

    public static boolean isAllowed(BaseActionMapping mapping)
    {
        return !gRestricted.contains(mapping.getPath());
    }
}
