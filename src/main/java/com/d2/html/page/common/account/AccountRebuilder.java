package com.d2.html.page.common.account;

import com.d2.client.user.Account;
import com.d2.client.user.Address;
import com.d2.client.user.BirthDate;
import com.d2.client.user.EmailAddress;
import com.d2.client.user.Gender;
import com.d2.client.user.MasterAccount;
import com.d2.client.user.PhoneNumber;
import com.d2.core.client.Country;
import com.d2.html.util.PageUtils;
import com.d2.util.log.GlobalLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Updates an existing account in place from parsed request parameters, overriding only the values
 * that are supplied.
 */
public class AccountRebuilder {
    /**
     * Names of the setters that p_setValue may invoke. A setter that is not in this list is
     * skipped.
     */
    public static final ArrayList<String> RESTRICT_PREPOPULATION_LIST = new ArrayList<String>();

    //**Mutation list, you can add more elements as need later**
    static {
        RESTRICT_PREPOPULATION_LIST.add("setAccountType");
    }
    /**
     * Takes in the servlet request, parses parameters into a generic map and returns them
     *
     * @param request  is the current http servlet request
     * @return Map     a map containing request parameters
     */
    public static Map parseHttpRequest(HttpServletRequest request) {
        return PageUtils.parseHttpRequest(request);
    }

    /**
     * Rebuild an account from given parameters. Rebuild will only overwrite supplied values, and not modify supplied values
     * @param params a map of parsed http request parameters
     * @param existingAccount the current persistent account
     */
    public static Account rebuildAccount(Map params, Account existingAccount) {
        return rebuildAccount(params, existingAccount, true);
    }

    /**
     * Rebuild an account from given parameters. Rebuild will only overwrite supplied values, and not modify supplied values
     *
     * @param params       a map of parsed http request parameters
     * @param existingAccount the current account
     * @param restrict     currently unused
     */
    public static Account rebuildAccount(Map params, Account existingAccount, boolean restrict) {
        // A null account gives null, and params are never read.
        if (existingAccount == null) return null;

        makeBirthDate(params, existingAccount);
        makeEmailAddress(params, existingAccount);
        makeGender(params, existingAccount);
        // Every account passed here must be a MasterAccount. For any other type the cast throws
        // ClassCastException after birth date, email and gender have already been written to the
        // account.
        MasterAccount masterAccount = (MasterAccount) existingAccount;
        makeAddress(params, masterAccount);
        makeDayPhone(params, masterAccount);
        makeMobilePhone(params, masterAccount);
        return masterAccount;
    }

    /**
     * Private setter method to set values on account
     * @param name name of the setter
     * @param value value for the setter
     * @param account the account instance for IO
     * @param restrict mutation list; only setters contained in it are invoked
     * @throws Exception general reflection exception
     */
    private static void p_setValue(String name, Object value, Account account, List restrict) throws Exception {
        // Only public methods declared on the runtime class itself are searched. Methods inherited
        // from a superclass are never matched.
        final Object[] valueArray = new Object[] {value};
        Class clazz = account.getClass();
        Method[] methods = clazz.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            final Method method = methods[i];
            if (Modifier.isPublic(method.getModifiers())) {
                String mname = method.getName();
                GlobalLog.lh("The name being tried :set"+name.substring(3));
                // The first three characters of name are replaced by "set", so "getCity" or
                // "putCity" both look for "setCity". The setter runs only when restrict is
                // non-null and contains it.
                if (mname.equals("set"+name.substring(3))) {
                    GlobalLog.lh("The setter :"+mname);
                    if (restrict != null && restrict.contains(mname)) {
                        method.invoke(account, valueArray);
                    }
                }
            }
        }
    }

    private static void makeDayPhone(Map params, Account account) {

        // A null value means the parameter was absent, and the current phone is kept. Any value
        // that is present, even an empty one, replaces it.
        String val = (String) params.get("day_phone");
        if (val == null)
            return;

        ((MasterAccount) account).setDayPhone(new PhoneNumber(val));
    }

    private static void makeMobilePhone(Map params, Account account) {

        String val = (String) params.get("mobile");
        if (val == null)
            return;

        ((MasterAccount) account).setMobilePhone(new PhoneNumber(val));
    }

    /**
     * Override from parameters if any, ignore otherwise
     *
     * @param params
     * @param account
     */
    private static void makeGender(Map params, Account account) {

        String val = (String) params.get("gender");
        if (val == null)
            return;

        // A blank or whitespace-only value resets the gender to UNKNOWN. Any other value is looked
        // up by id.
        Gender gender = null;

        //**Overridden values**//
        if (val.trim().equals("")) {
            gender = Gender.UNKNOWN;
        } else {
            gender = Gender.getById(val);
        }

        account.setGender(gender);
    }

    /**
     * Override from parameters if any, ignore otherwise
     * TODO: unit test
     *
     * @param params
     * @param account
     */
    private static void makeAddress(Map params, Account account) {

        MasterAccount masterAcct = (MasterAccount) account;

        String addr1 = (String) params.get("address_1");
        String addr2 = (String) params.get("address_2");
        String city = (String) params.get("city");
        String state = (String) params.get("state");
        String province = (String) params.get("province");
        String zip = (String) params.get("address_zip");
        String country = (String) params.get("country");
        // A new Address always replaces the stored one. Each field falls back to the current
        // address when its parameter is absent, so getAddressNonNull is relied on even for an
        // account with no stored address.
        Address addr = new Address();

        //**Override payload**//
        if (addr1 != null) addr.setAddr1(addr1);
        else addr.setAddr1(masterAcct.getAddressNonNull().getAddr1());
        if (addr2 != null) addr.setAddr2(addr2);
        else addr.setAddr2(masterAcct.getAddressNonNull().getAddr2());
        if (city != null) addr.setCity(city);
        else addr.setCity(masterAcct.getAddressNonNull().getCity());
        if (country != null) {
            Country countryObj = Country.getByIsoAny(country);
            addr.setCountry(countryObj);

            //**Location decision**//
            if (countryObj.equals(Country.US)) {
                if (state != null) {
                    addr.setState(state);
                } else {
                    addr.setState(masterAcct.getAddressNonNull().getState());
                }
            } else {             // N/A and intl locations take the same.. for now..
                if (province != null) {
                    addr.setState(province);
                } else {
                    addr.setState(masterAcct.getAddressNonNull().getState());
                }
            }
            // **Already has the country object
        } else {
            addr.setCountry(masterAcct.getAddressNonNull().getCountry());
        }
        if (zip != null) addr.setPostalCode(zip);
        else addr.setPostalCode(masterAcct.getAddressNonNull().getPostalCode());

        masterAcct.setAddress(addr);
    }

    /**
     * NOTE: this is not the primary emailaddress, this is the registered email address
     * @param params
     * @param account
     */
    private static void makeEmailAddress(Map params, Account account) {

        // Absent means keep the current email. A present value, even an empty one, replaces it.
        String val = (String) params.get("email");
        if (val == null)
            return;

        account.setEmailAddress(new EmailAddress(val));
    }

    /**
     * Override from parameters if any, else ignore
     * @param params
     * @param account
     */
    private static void makeBirthDate(Map params, Account account) {

        String day = (String) params.get("birth_day");
        String month = (String) params.get("birth_month");
        String year = (String) params.get("birth_year");

        // All three parts must parse as integers, or the birth date is left untouched. A missing
        // part is null, and Integer.parseInt rejects null with NumberFormatException.
        final Calendar cal = Calendar.getInstance();
        try {
            // The request month is 1-based and Calendar's is 0-based, so birth_month "3" becomes
            // index 2, March. Calendar is lenient by default, so day 31 with month 2 rolls over
            // into early March. The time of day is the current time.
            cal.set(Integer.parseInt(year), Integer.parseInt(month)-1, Integer.parseInt(day));
        } catch(NumberFormatException nfe) {
            return;
        }

        account.setBirthDate(new BirthDate(cal.getTime()));
    }

}
