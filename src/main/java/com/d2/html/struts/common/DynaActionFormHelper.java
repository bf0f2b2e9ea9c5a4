/*
 * Copies a MasterAccount's screen name, nickname, e-mail, gender, country and birth date into a
 * DynaActionForm's string fields, for showing an existing account in the form.
 */
package com.d2.html.struts.common;

import com.d2.client.user.MasterAccount;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.struts.action.DynaActionForm;

/**
 * Fills forms from accounts.
 */
public class DynaActionFormHelper {

    /**
     * Fills the signup form's fields from the account.
     */
    public static void populateFormFromMasterAccount(MasterAccount account, DynaActionForm form) {
        // A null account leaves every field of the form as it was.
        if (account == null) {
            return;
        }
        form.set("screenname", account.getScreenName().getName());
        form.set("nickname", account.getNickName().getName());
        // A missing e-mail becomes "", while a missing address or birth date leaves the country or
        // birth fields untouched.
        form.set("email", account.getEmailAddress() == null ? "" : account.getEmailAddress().getEmail());
        form.set("gender", account.getGender().name().toLowerCase());
        if (account.getAddress() != null) {
            form.set("country", account.getAddress().getCountry().getIso2Code());
        }
        if (account.getBirthDate() != null && account.getBirthDate().isSet()) {
            Date date = account.getBirthDate().getDate();
            // The date is formatted in the default time zone, one part at a time with zero
            // padding. For example, 5 March 2001 gives "05", "03" and "2001".
            form.set("birth_day", new SimpleDateFormat("dd").format(date));
            form.set("birth_month", new SimpleDateFormat("MM").format(date));
            form.set("birth_year", new SimpleDateFormat("yyyy").format(date));
        }
    }
}
