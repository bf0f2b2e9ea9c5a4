/*
 * Turns a map of request parameters into a MasterAccount, either a new one or one passed in.
 * buildAccount copies each value that is present into the account, trimming the nickname and
 * email, and uses makeBirthDate and makeAccountCategory for the derived fields; the other make
 * helpers read the screen-name suggestion parameters on their own. Values are cast to String, so a
 * map holding other types throws ClassCastException.
 */
package com.d2.web.core.account;

import com.d2.client.user.Account;
import com.d2.client.user.AccountCategory;
import com.d2.client.user.BirthDate;
import com.d2.client.user.EmailAddress;
import com.d2.client.user.Gender;
import com.d2.client.user.MasterAccount;
import com.d2.client.user.NameSpaceId;
import com.d2.client.user.NickName;
import com.d2.client.user.PhoneNumber;
import com.d2.client.user.ScreenName;
import com.d2.client.user.ScreenNameGeneratorId;
import com.d2.core.client.Country;
import com.d2.util.DateUtil;
import com.d2.util.StringUtils;

import java.util.Calendar;
import java.util.Map;

/**
 * Builds a new account from a request's parameters (name to value), as
 * AccountRebuilder does for an existing one.
 */
public class AccountBuilder {

    public static Account buildAccount(Map params) {
        // Starts from an empty MasterAccount, so only the keys present in params end up set.
        return buildAccount(params, new MasterAccount());
    }

    /**
     * Sets the account's fields from the parameters that are present.
     */
    public static Account buildAccount(Map params, Account account) {
        // The account passed in must be a MasterAccount, or this cast throws ClassCastException.
        MasterAccount masterAccount = (MasterAccount) account;
        String screenName = (String) params.get("screenname");
        if (screenName != null) {
            masterAccount.setScreenName(new ScreenName(NameSpaceId.DEFAULT_NS, StringUtils.removeWhiteSpace(screenName)));
        }
        // Fields are guarded only against null: an absent key keeps the existing value, while an
        // empty string still overwrites it. The password is stored as given, untrimmed.
        if (params.get("password") != null) {
            masterAccount.setPassword((String) params.get("password"));
        }
        if (params.get("nickname") != null) {
            masterAccount.setNickName(new NickName(NameSpaceId.DEFAULT_NS, ((String) params.get("nickname")).trim()));
        }
        if (params.get("email") != null) {
            masterAccount.setEmailAddress(new EmailAddress(((String) params.get("email")).trim()));
        }
        if (params.get("gender") != null) {
            masterAccount.setGender(Gender.getById((String) params.get("gender")));
        }
        if (params.get("mobile") != null) {
            masterAccount.setMobilePhone(new PhoneNumber((String) params.get("mobile")));
        }
        if (params.get("country") != null) {
            masterAccount.getAddressNonNull().setCountry(Country.getByIsoAny((String) params.get("country")));
        }
        if (params.get("address_zip") != null) {
            masterAccount.getAddressNonNull().setPostalCode((String) params.get("address_zip"));
        }
        BirthDate birthDate = makeBirthDate(params);
        // When the three date parts do not make a date, any birth date the account already has is
        // kept.
        if (birthDate != null) {
            masterAccount.setBirthDate(birthDate);
        }
        // The category is set unconditionally, so rebuilding an account from params without
        // account_category resets it to MAIN.
        masterAccount.setAccountCategory(makeAccountCategory(params));
        return masterAccount;
    }

    /**
     * @return the date of birth_day, birth_month and birth_year, or null when they do not make one
     */
    public static BirthDate makeBirthDate(Map params) {
        Calendar c = DateUtil.getCalendar(StringUtils.nullable((String) params.get("birth_day")),
                StringUtils.nullable((String) params.get("birth_month")),
                StringUtils.nullable((String) params.get("birth_year")));
        return (c == null) ? null : new BirthDate(c.getTime());
    }

    /** The base for suggested screen names. */
    public static ScreenName makeScreenNameBase(Map params) {
        // suggest_base is not checked for null, so a missing key passes null on to
        // removeWhiteSpace.
        return new ScreenName(NameSpaceId.DEFAULT_NS, StringUtils.removeWhiteSpace((String) params.get("suggest_base")));
    }

    /** The account_category parameter, MAIN when absent. */
    public static AccountCategory makeAccountCategory(Map params) {
        String category = (String) params.get("account_category");
        // The value is upper-cased before lookup, so "main" and "Main" both select MAIN.
        return StringUtils.isEmpty(category) ? AccountCategory.MAIN : AccountCategory.valueOf(category.toUpperCase());
    }

    /** The suggest_generator parameter, GENERAL when absent. */
    public static ScreenNameGeneratorId makeScreenNameGeneratorId(Map params) {
        String generator = (String) params.get("suggest_generator");
        return StringUtils.isEmpty(generator) ? ScreenNameGeneratorId.GENERAL : ScreenNameGeneratorId.valueOf(generator.toUpperCase());
    }
}
