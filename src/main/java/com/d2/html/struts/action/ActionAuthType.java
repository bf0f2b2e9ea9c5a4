package com.d2.html.struts.action;

/**
 * The authentication an action asks for, by its name in struts-config.xml.
 */
public enum ActionAuthType
{
    NONE("none", "no authentication"),
    AUTHENTICATED("auth", "a logged-in user"),
    SILENT_AUTHENTICATED("silent", "the user when logged in, without forcing a login"),
    RE_AUTHENTICATED("reauth", "a logged-in user who has just re-entered the password");

    private final String mAuthType;
    private final String mDescription;

    ActionAuthType(String authType, String description)
    {
        mAuthType = authType;
        mDescription = description;
    }

    /**
     * @param authType the name of the type
     * @return the type, or null when the name is unknown
     */
    public static ActionAuthType getByAuthType(String authType)
    {
        for (ActionAuthType type : values())
        {
            if (type.mAuthType.equals(authType))
            {
                return type;
            }
        }
        return null;
    }

    public String getAuthType()
    {
        return mAuthType;
    }

    public String getAuthTypeDescription()
    {
        return mDescription;
    }
}
