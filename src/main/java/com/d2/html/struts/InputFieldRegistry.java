/*
 * Names form inputs and maps validation fields to those input names. A static map is filled once
 * when the class loads, and getInputNameByVF only reads from it afterwards.
 */
package com.d2.html.struts;

import com.d2.client.validation.ValidationField;

import java.util.HashMap;
import java.util.Map;

/**
 * Define standard names for input fields here.
 */
public final class InputFieldRegistry
{
    public static final String PAGE_ERROR = "pageerror";

    public static final String INPUT_ERRORS = "errors";
    public static final String DUMMY = "dummy";
    public static final String PRICING_SELECTION_ID = "pricingselectionid";
    public static final String WORD_VERIFICATION = "wordverification";
    public static final String SCREENNAME = "screenname";
    public static final String PASSWORD = "password";
    public static final String TERMS = "terms";
    public static final String GEM_BUNDLE = "gemBundle";

    //map validationFields to abc form field names.
    private static final Map<ValidationField, String> vf2abcMap = new HashMap<ValidationField, String>();

    /**
     * Both ACCOUNT_SCREENNAME and SCREENNAME map to the same input, as do the two password fields,
     * so distinct validation fields can share one input name.
     */
    static
    {
        vf2abcMap.put(ValidationField.ACCOUNT_SCREENNAME,SCREENNAME);
        vf2abcMap.put(ValidationField.ACCOUNT_PASSWORD,PASSWORD);
        vf2abcMap.put(ValidationField.ACCOUNT_EMAILADDRESS,"email");
        vf2abcMap.put(ValidationField.ACCOUNT_DAYPHONE,"day_phone");
        vf2abcMap.put(ValidationField.ACCOUNT_ADDRESS_ZIP,"address_zip");
        vf2abcMap.put(ValidationField.ACCOUNT_ADDRESS_COUNTRY,"country");
        vf2abcMap.put(ValidationField.ACCOUNT_FIRST_NAME,"firstname");
        vf2abcMap.put(ValidationField.ACCOUNT_MIDDLE_NAME,"middlename");
        vf2abcMap.put(ValidationField.ACCOUNT_LAST_NAME,"lastname");
        vf2abcMap.put(ValidationField.ACCOUNT_REALNAME,"real_name");
        vf2abcMap.put(ValidationField.ACCOUNT_SID,"account_sid");
        // A birthdate maps only to the birth_month input, not to any day or year input.
        vf2abcMap.put(ValidationField.ACCOUNT_BIRTHDATE,"birth_month");
        vf2abcMap.put(ValidationField.ACCOUNT_GENDER,"gender");
        vf2abcMap.put(ValidationField.SCREENNAME,SCREENNAME);
        vf2abcMap.put(ValidationField.PASSWORD,PASSWORD);
    }

    /**
     * Map validationField to abc input field.
     * And if there is no match then return the field name in the vf.
     */
    public static String getInputNameByVF(ValidationField vfield)
    {
        // The lookup relies on ValidationField equals and hashCode. A field with no entry, say one
        // whose getName() returns "city", yields "city" unchanged. A null vfield misses the map
        // and then throws on getName.
        String result = vf2abcMap.get(vfield);
        if(result == null)
        {
            result = vfield.getName();
        }
        return result;
    }
}
