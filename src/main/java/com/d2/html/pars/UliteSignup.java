/*
 * Holds one signup session: the SignupAcctInfo being built, the word-verification id shown to the
 * user, the result of the latest validation, the stored signup errors and the application base
 * address for redirects. Each validate call builds a SignupValidatorList, copies its message keys
 * into a MsgContainer and records whether that result had errors; signup then passes the account
 * info to the page service. initAddresses must run before getAppRedirect, because the redirect is
 * built from the base it stores. The country list is static and shared by all instances.
 */
package com.d2.html.pars;

import com.d2.client.validation.CracklibPasswordValidator;
import com.d2.core.client.Country;
import com.d2.html.page.image.WordVerificationUtil;
import com.d2.util.log.GlobalLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/** This class holds the state of the account signup form
 * and process: the account info, validation results and word verification.
 *
 * 
 */
public class UliteSignup implements SignupState {
	
	/**
	 * The last WordVerification response attempt
	 */
	private String mLastWordVerificationResponse = null;
	
    /**
     * m_acctInfo is already created by its field initializer when this body runs, so the client IP
     * can be stored right away.
     */
    public UliteSignup(String clientIp) {
        GlobalLog.ll("signup:UliteSignup.ctor: ");

        p_setClientIp(clientIp);
    }


    public MsgContainer validate(String wordVerificationResponse, boolean useWordVerification) {
        MsgContainer res = new MsgContainer();
        SignupValidatorList signupValidator = new SignupValidatorList();
        // Validators run in the order added, so password-match keys come first, then word
        // verification, field checks and password strength.
        signupValidator.add( new PasswordMatchValidator( m_acctInfo.getPassword(), m_acctInfo.getConfirmPassword() ) );
        if (useWordVerification) {
        	String wordChallenge = WordVerificationUtil.getWordVerificationString(m_wordVerificationId);
            signupValidator.add( new WordVerificationValidator( wordChallenge, wordVerificationResponse ) );
            // Stored only when word verification is used, so getLastWordVerificationResponse keeps
            // the last response that was checked.
            mLastWordVerificationResponse = wordVerificationResponse;
        }
        signupValidator.add( new SignupFieldValidator( m_acctInfo ) );
        
        if ( CracklibPasswordValidator.isEnabled() ) {
	        signupValidator.add( new PasswordStrengthValidator( m_acctInfo.getPassword() ) );
        }
        
        List msgKeys = signupValidator.validate();

        Iterator iter = msgKeys.iterator();
        while ( iter.hasNext() ) {
           String key = (String)iter.next();
           res.addMsgKey( key );
        }
        
        // Reflects only the most recent validate call; isValid stays false until a call produces
        // no error keys.
        m_isValid = !res.isInError();
        
        return res;
    }


    public MsgContainer validate(String wordVerificationResponse) {
        return validate( wordVerificationResponse, true );
    }
    
    public MsgContainer validate() {
        return validate( null, false );
    }

	public String getLastWordVerificationResponse() {
		return mLastWordVerificationResponse;
	}
	
    public SignupAcctInfo getAcctInfo() {
        return m_acctInfo;
    }


    public void setAcctInfo(SignupAcctInfo acctInfo) {
        m_acctInfo = acctInfo;
    }
    

    public MsgContainer signup(HttpServletRequest request) {
     return ParsProject.instance().getPageService().addAccount( request, m_acctInfo);
    }
    

    public boolean isValid() {
        return m_isValid;
    }
    
    public void setSignupErrors(MsgContainer res) {
        m_signupErrors = res;
    }


    public MsgContainer getSignupErrors() {
        return m_signupErrors;
    }

    // no-op
    public void setSite(String ssite) {
    }


    public void initAddresses(String server) {
        if (m_appbase == null) {
        	m_appbase = "http://" + server + "/" + ParsProject.instance().getProp("ssjApp");
            GlobalLog.ll("UliteSignup.initAddresses: " + m_appbase);
        }
    }


    public String getAppRedirect (String str) {
        String addr = appendAddr (m_appbase, str);
        GlobalLog.ll ("signup:UliteSignup.getAppRedirect: Redirect addr: " + addr);
        return addr;
    }
    
    public String appendAddr( String base, String addr ) {
        String retaddr = null;
        // addr must be non-empty, since its first character is read; the leading-slash check
        // avoids a doubled separator, so both /done and done give base/done.
        if(addr.charAt( 0 ) == '/'){
            retaddr = base + addr;
        } else {
            retaddr = base + "/" + addr;
        }
        return retaddr;
   }


    public int getId() {
        return m_id ;
    }


    public void setId(int id) {
        m_id = id;
    }


    /** get list of countries, mainly for signup page display */

    public static List<Country> getCountryList () { return m_countryList; }


    /** initialize lists for forms, etc. */

    public static boolean initLists () {
        GlobalLog.lh ("UliteSignup.initlists()");

        // Returns false without reloading once the list is built; the list is a LinkedList copy of
        // the countries from Country.getCountryList.
        if (m_listsOk)
            return (false);							// already init'ed

        m_countryList = new LinkedList<Country>();

        List<Country> countries = Country.getCountryList ();
        Iterator<Country> i = countries.iterator();
        while (i.hasNext()) {
            Country country = i.next();
            m_countryList.add (country);	
        }

        m_listsOk = true;
        return (true);
    }


    public String toString () { 
        return Integer.toString(m_id) +
        ":" + hashCode();
    }


    /** store the client ip in the account info */

    private void p_setClientIp (String ip) {
        m_acctInfo.setClientIp(ip);
    }


    private boolean m_isValid = false;
    private SignupAcctInfo m_acctInfo = new SignupAcctInfo();
    private MsgContainer m_signupErrors; 
    private int m_id;
    private String m_appbase = null;
    
    /**
     * A word id is picked when the session is created; setWordVerificationId replaces it, and
     * validate looks up the challenge text from it.
     */
    private int m_wordVerificationId = WordVerificationUtil.newVerificationWord(0);

    // statics

    private static boolean m_listsOk = false;
    private static List<Country> m_countryList;

    public int getWordVerificationId() {
 
    	return m_wordVerificationId;
    }

    public void setWordVerificationId( int id ) {

            m_wordVerificationId = id;
    }

}
