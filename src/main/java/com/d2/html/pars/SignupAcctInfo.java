/*
 * Collects the signup form values posted across several pages into one MasterAccount plus side
 * fields (referral code, client IP, confirm password, user properties, auth user id, flags), so
 * the form can be refilled and later submitted. Setters turn raw form strings into account
 * objects, and getters turn them back into display strings. Two flags track the birth date:
 * m_badYear for a date that could not be parsed, and m_ageSet for a date that DateOfBirthValidator
 * accepted. The birth getters return text only while m_ageSet is true, and SignupFieldValidator
 * reads these values and flags to build its error keys.
 */
package com.d2.html.pars;

import com.d2.client.user.AccountCategory;
import com.d2.client.user.AccountSecret;
import com.d2.client.user.Address;
import com.d2.client.user.BirthDate;
import com.d2.client.user.EmailAddress;
import com.d2.client.user.Gender;
import com.d2.client.user.MasterAccount;
import com.d2.client.user.NameSpaceId;
import com.d2.client.user.PhoneNumber;
import com.d2.client.user.ScreenName;
import com.d2.client.user.ScreenNameGeneratorId;
import com.d2.client.user.UserId;
import com.d2.client.userprops.UserProperty;
import com.d2.client.validation.DateOfBirthValidator;
import com.d2.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.StringTokenizer;

import org.apache.commons.logging.LogFactory;

/**
 * The form elements come in one by one from the browser for each page.
 * It consolidates them inside itself and buffers state until it
 * is time to turn the info into a MUD form and create an account.
 *
 */
public class SignupAcctInfo {


    /**
     * Auth user id, used for auth userId merging.
     */
    private UserId m_authUserId;

    /**
     * Filled in place by the setters; the constructor gives it an address, an empty email and an
     * empty password, so getZip and getEmail have something to read before the form sets them.
     */
    private MasterAccount m_masterAccount = new MasterAccount();

    private String m_referralCode = null;

    /**
     * Starts true, and only setInError changes it, so the info reports an error until a caller
     * clears it.
     */
    private boolean m_inError = true;

    /**
     * True only while the account holds a birth date that DateOfBirthValidator accepted;
     * setBirthTime sets it, and setAccount recomputes it.
     */
    private boolean m_ageSet = false;

    /**
     * Starts true so an untouched form fails the birth-year check; setBirthTime clears it once the
     * three parts form a date, even if the validator then rejects that date.
     */
    private boolean m_badYear = true;

    private UserProperty[] m_userProperties = null;

    private String m_clientIp = null;

    // This needs to be set to something non-null to help validation
    private String m_confirmPassword = "";

    private boolean m_autoLoginFlag = false;

    // VL5 screen name. Default to null
    private ScreenName m_vl5ScreenName;

    private ScreenNameGeneratorId m_snameGenId = ScreenNameGeneratorId.GENERAL;


    /**
     *  Constructor.
     */
    public SignupAcctInfo() {
        // Loads the shared static country list; initLists returns early after its first run, so
        // later constructions do not rebuild it.
        UliteSignup.initLists();

        m_masterAccount.setAddress( new Address() );
        m_masterAccount.setEmailAddress( new EmailAddress("") );
        m_masterAccount.setPassword("");
    }


    public MasterAccount getAccount() {
        return m_masterAccount;
    }


    public void setAccount(MasterAccount masterAccount) {
        m_masterAccount = masterAccount;

        // Recomputes the age flag from the replacement account: a null account, or a birth date
        // that is missing or not set, gives false. m_badYear keeps its old value.
        m_ageSet = (m_masterAccount!=null && m_masterAccount.getBirthDate()!=null) && 
                    m_masterAccount.getBirthDate().isSet();
    }


    public String getZip() {
        return m_masterAccount.getAddress().getPostalCode();
    }


    public void setZip(String zip) {
        // A null zip is ignored, and the previous postal code stays.
        if(zip != null) {
            m_masterAccount.getAddress().setPostalCode(zip);
        }
    }


    public void setEmail(String email) {
        if (email != null) {
            m_masterAccount.setEmailAddress( new EmailAddress(email) );
        }
    }


    public String getEmail() {
        if(m_masterAccount.getEmailAddress() != null) {
            return m_masterAccount.getEmailAddress().getEmail();
        } else {
            return "";
        }
    }


    public String getSex() {
        String retval = "";
        Gender gender = m_masterAccount.getGender();

        // Any gender other than MALE or FEMALE maps to the empty string, which
        // SignupFieldValidator reports as EMPTY_GENDER.
        if( gender.equals(Gender.MALE) ) {
            retval = "M";
        } else if( gender.equals(Gender.FEMALE) ) {
            retval = "F";
        }

        return retval;
    }


    public void setSex(String s) {
        if(s != null) {
            // Only the exact lowercase words male and female change the gender; anything else,
            // such as "Male", leaves the current gender as it is.
            if(s.equals("male")) {
                m_masterAccount.setGender( Gender.MALE );
            } else if(s.equals("female")) {
                m_masterAccount.setGender( Gender.FEMALE );
            }
        }
    }


    public void setInError(boolean inError) {
        m_inError = inError;
    }


    /**
     * Assert error in birth year
     */
    public boolean hasBadBirthYear() {
        return m_badYear;
    }


    /**
     * Determine if age is set
     */
    public boolean isAgeSet() {
        return m_ageSet;
    }


    public String getBirthYear() {
        String res;

        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");

        // The year is read only after setBirthTime or setAccount has confirmed a valid date;
        // otherwise the form field stays blank.
        if(m_ageSet) {
            res = formatter.format(m_masterAccount.getBirthDate().getDate());
        } else {
            res = "";
        }

        return res;
    }


    public String getBirthMonth() {
        String res;

        SimpleDateFormat formatter = new SimpleDateFormat("MM");

        if(m_ageSet) {
            res = formatter.format(m_masterAccount.getBirthDate().getDate());
        } else {
            res = "";
        }

        return res;
    }


    public String getBirthDay() {
        String res;

        SimpleDateFormat formatter = new SimpleDateFormat("dd");

        if(m_ageSet) {
            res = formatter.format(m_masterAccount.getBirthDate().getDate());
        } else {
            res = "";
        }

        return res;
    }


    public void setBirthTime(String monthStr, String dayStr, String yearStr) {
        // DateUtil takes day, month, year, the reverse of this method's month, day, year order; a
        // null result means the parts could not form a date.
        Calendar c = DateUtil.getCalendar(dayStr, monthStr, yearStr);

        if(c == null) {
            m_badYear = true;
            return;
        }

        m_badYear = false;
        // Cleared before validation, so a rejected date leaves the age unset even if an earlier
        // valid date is still stored in the account.
        m_ageSet = false;

        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        // The validator takes text, so the date is formatted back; for example, month 3, day 7,
        // year 1990 gives 03/07/1990.
        if ( DateOfBirthValidator.instance().isValid( formatter.format( c.getTime() )) ) {
            m_masterAccount.setBirthDate(new BirthDate( c.getTime() ));
            m_ageSet = true;
        }

    }


    public String getCountryCode() {
        // The two-letter ISO code is what SignupFieldValidator compares against the US code to
        // choose its zip rules.
        return m_masterAccount.getAddress().getCountry().getIso2Code();
    }


    public void setScreenName(String screenName, NameSpaceId namespace) {
        m_masterAccount.setScreenName(new ScreenName(namespace, screenName));
    }


    public void setScreenName(String screenName) {
        // Without a namespace, the name goes into NameSpaceId.MAIN.
        m_masterAccount.setScreenName(new ScreenName(NameSpaceId.MAIN, screenName));
    }


    public void setScreenName(ScreenName screenName) {
        m_masterAccount.setScreenName(screenName);
    }


    public void setConfirmPassword(String password) {
        m_confirmPassword = password;
    }


    public String getConfirmPassword() {
        return m_confirmPassword;
    }


    public void setPassword(String password) {
        m_masterAccount.setPassword(password);
    }


    public String getPassword() {
        return m_masterAccount.getPassword();
    }


    public ScreenName getScreenName() {
        return m_masterAccount.getScreenName();
    }


    public boolean isInError() {
        return m_inError;
    }


    public void setReferralCode(String refCode) {
        m_referralCode = refCode;
    }


    public String getReferralCode() {
        return m_referralCode;
    }


    public void setUserProperties(String properties) {
        LogFactory.getLog(SignupAcctInfo.class).debug("SignupAcctInfo: setting user properties " + properties);
        // Parses comma-separated name:value pairs. For example, "a:1,b,c:" has three tokens, so a
        // three-slot array is made; "b" has no colon and is skipped, and "c:" gives name c with an
        // empty value, leaving i at 2.
        StringTokenizer st = new StringTokenizer(properties, ",");

        // With no tokens, the previous array, possibly null, is kept.
        if(st.hasMoreTokens()) {
            m_userProperties = new UserProperty[st.countTokens()];
        }

        int index;
        String name;
        String value;
        int i = 0;

        while(st.hasMoreTokens()) {
            String token = st.nextToken();
            // Splits at the first colon only, so "k:x:y" gives name k and value x:y.
            index = token.indexOf(':');

            if(index != -1 && index < token.length()) {
                name = token.substring(0, index);
                value = token.substring(index + 1);

                m_userProperties[i++] = new UserProperty( name, value );


            }
        }

        // Trims the slots left unused by skipped tokens so no null entries remain; in the example
        // above, the array shrinks from 3 to 2.
        if(m_userProperties != null && i < m_userProperties.length) {
            m_userProperties = Arrays.copyOf(m_userProperties, i);
        }


    }


    public UserProperty[] getUserProperties() {
        return m_userProperties;
    }


    public void setClientIp(String ip) {
        m_clientIp = ip;
    }


    public String getClientIp() {
        return m_clientIp;
    }


    public void setAccountSecret(String question, String answer) {
        AccountSecret secret = new AccountSecret( question, answer );
        m_masterAccount.setAccountSecret1(secret);
    }


    public void setMobilePhone(String phone) {
        PhoneNumber number = new PhoneNumber(phone);
        m_masterAccount.setMobilePhone(number);
    }


    public void setAutoLoginFlag(String autoLoginFlag) {
        // Any non-empty value turns the flag on, including "0" or "false"; only null or an empty
        // string turns it off.
        m_autoLoginFlag = autoLoginFlag != null && !(autoLoginFlag.equals(""));
    }


    public boolean getAutoLoginFlag() {
        return m_autoLoginFlag;
    }


    public void setRegion(String region) {
        Address address = m_masterAccount.getAddressNonNull();
        address.setState(region);
    }


    public void setAccountCategory(AccountCategory category) {
        m_masterAccount.setAccountCategory(category);
    }


    /**
     * Retrieves the screen name generator id for the current screen name.
     * @return ScreenNameGeneratorId the screen name generator id
     */
    public ScreenNameGeneratorId getScreenNameGeneratorId() {
        return m_snameGenId;
    }


    /**
     * Sets the screenname generator id for the current screenname.
     * @param snameGenId the screen name generator id
     */
    public void setScreenNameGeneratorId(ScreenNameGeneratorId snameGenId) {
        m_snameGenId = snameGenId;
    }


    /**
     * Determine if auth userId has been set
     */
    public boolean isAuthUserIdSet() {
        return m_authUserId != null;
    }


    /**
     * Set UserId which will be used for auth userId merging
     */
    public void setAuthUserId(UserId userId) {
        m_authUserId = userId;
    }


    /**
     * Retrieve auth userId we are working with
     */
    public UserId getAuthUserId() {
        return m_authUserId;
    }


    /**
     * Set VL5 screen name
     */
    public void setVl5ScreenName(ScreenName sname) {
        m_vl5ScreenName = sname;
    }


    /**
     * Get VL5 screen name 
     */
    public ScreenName getVl5ScreenName() {
        return m_vl5ScreenName;
    }
}
