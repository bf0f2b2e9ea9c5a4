/*
 * LabelValueBean whose label is the CollationKey's source string. Against another bean of this
 * class it orders by collation key, following the collator's rules instead of plain string order;
 * against anything else it falls back to LabelValueBean's comparison.
 */
package com.d2.html.util;

import java.text.CollationKey;

import org.apache.struts.util.LabelValueBean;

/**
 * A label and value ordered by the label's collation key.
 */
public class CollationLabelValueBean extends LabelValueBean {

    private CollationKey mKey;

    public CollationLabelValueBean(CollationKey key, String value) {
        super(key.getSourceString(), value);
        mKey = key;
    }

    public int compareTo(Object o) {
        if (o instanceof CollationLabelValueBean) {
            return mKey.compareTo(((CollationLabelValueBean) o).mKey);
        }
        return super.compareTo(o);
    }
}
