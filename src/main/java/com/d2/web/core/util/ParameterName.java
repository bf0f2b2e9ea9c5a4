package com.d2.web.core.util;

import java.util.Locale;

public class ParameterName  {
    //~ Instance fields --------------------------------------------------------

    private String mName;

    //~ Constructors -----------------------------------------------------------

    // be nice. our equals/hashcodes are meaningless with null  :)
    public ParameterName(String name) {
        // Rejecting null here lets equals and hashCode use mName without null checks.
        if (name == null) {
            throw new NullPointerException("The name passed for parameter is null");
        }
        mName = name;
    }

    //~ Methods ----------------------------------------------------------------

    public String getName() {
        return mName;
    }

    public boolean equals(Object o) {
        return ( (o instanceof ParameterName) && ((ParameterName)o).mName.equalsIgnoreCase(mName) );
    }

    // names compare case-insensitively, so the hash must ignore case too
    public int hashCode() {
        return mName.toLowerCase(Locale.ROOT).hashCode();
    }

    public String toString() {
        return "The name of parameter " + mName;
    }
}
