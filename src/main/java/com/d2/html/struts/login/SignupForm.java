/*
 * Holds the raw signup form inputs as strings, which Struts fills through the setters, and turns
 * them into a SignupAcctInfo for account creation. getSignupAcctInfo builds that object once from
 * the current field values and caches it in mAcctInfo, so every field it reads must be set before
 * its first call. validate checks the password pair, checks the typed verification word against
 * the challenge for mWordVerificationId, and checks the birth date through the cached account
 * info. getWordVerificationImageUrl can replace mWordVerificationId, so the answer validated later
 * must match the most recently rendered image.
 */
package com.d2.html.struts.login;

import com.d2.client.user.AccountCategory;
import com.d2.client.user.NameSpaceId;
import com.d2.client.user.ScreenName;
import com.d2.html.WebServer;
import com.d2.html.page.image.WordVerificationImagePage;
import com.d2.html.page.image.WordVerificationUtil;
import com.d2.html.pars.MsgContainer;
import com.d2.html.pars.PasswordMatchValidator;
import com.d2.html.pars.SignupAcctInfo;
import com.d2.html.pars.SignupState;
import com.d2.html.pars.SignupValidatorList;
import com.d2.html.pars.WordVerificationValidator;
import com.d2.html.struts.StrutsPageUtils;
import com.d2.util.log.GlobalLog;
import com.d2.util.reflect.ReflectUtil;
import com.d3.web.url.QueryUrl;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;

public class SignupForm extends ActionForm implements SignupState {

	/**
	 * Several values match bean property names, for example "wordText" with setWordText and
	 * "rcode" with setRcode.
	 */
	public static final String PARAM_SCREEN_NAME = "screenName";
	public static final String PARAM_PASSWORD = "password";
	public static final String PARAM_PASSWORD_CONFIRM = "passwordConfirm";
	public static final String PARAM_AUTOLOGIN_FLAG = "autoLoginFlag";
	public static final String PARAM_NICKNAME = "nickname";
	public static final String PARAM_SECURITY_QUESTION = "securityQuestion";
	public static final String PARAM_OTHER_QUESTION = "otherQuestion";
	public static final String PARAM_SECURITY_ANSWER = "securityAnswer";
	public static final String PARAM_BIRTH_YEAR = "birthYear";
	public static final String PARAM_BIRTH_MONTH = "birthMonth";
	public static final String PARAM_BIRTH_DAY = "birthDay";
	public static final String PARAM_GENDER = "gender";
	public static final String PARAM_REGION = "region";
	public static final String PARAM_EMAIL = "email";
	public static final String PARAM_MOBILE = "mobileNo";
	public static final String PARAM_PROMO_FLAG = "promoFlag";
	public static final String PARAM_SPAM_FLAG = "spamFlag";

	public static final String PARAM_WORD_VERIFICATION = "wordText";
	public static final String PARAM_REFERRAL_CODE = "rcode";
    public static final String PARAM_SSTATE = "sstate";
    

    public static final String PARAM_COUNTRY = "country";
    public static final String PARAM_SOURCE = "source";


	private String mScreenName;
	private String mPassword;
	private String mPasswordConfirm;
	private String mEmail;
	private String mGender;
	/**
	 * Starts with a preset year, so a submission that never sets birthYear still passes "1982" to
	 * setBirthTime.
	 */
	private String mBirthYear = "1982";
	private String mBirthMonth;
	private String mBirthDay;
	private String mMobileNo;
	private String mPromoFlag;
	private String mSpamFlag;
	private String mNickname;
	private String mSecurityQuestion;
	private String mOtherQuestion;
	private String mSecurityAnswer;
	private String mRegion;

	private String mAutoLoginFlag;
	private String mWordText;

	private String mParentEmail;
	
	private String mNewword;
	/**
	 * Derived only in setNewword; it stays at its last value until setNewword is called again.
	 */
	private boolean mNewwordOn = false;
	private String mSite;
	
	private String mParsid;
	private String mOther;
	private String  mRcode;
	
	private String mRedr;
	
	private String mCountry;

	/**
	 * Cache filled on the first getSignupAcctInfo call; setters called after that do not change
	 * it.
	 */
	private SignupAcctInfo mAcctInfo;
	/**
	 * Each new form instance obtains a challenge id from WordVerificationUtil, seeded with 0; both
	 * the image URL and validate read this id.
	 */
	private int mWordVerificationId = WordVerificationUtil.newVerificationWord(0);
	
	private String mSubmitId;
	
	private String mClientIp;
	
	public String getClientIp() {
		return mClientIp;
	}

	public void setClientIp(String _clientIp) {
		mClientIp = _clientIp;
	}

	public String getSubmitId() {
		return mSubmitId;
	}

	public void setSubmitId(String _submitId) {
		mSubmitId = _submitId;
	}

	public String getParentEmail() {
		return mParentEmail;
	}

	public void setParentEmail(String parentEmail) {
		this.mParentEmail = parentEmail;
	}

	public String getOther() {
		return mOther;
	}

	public void setOther(String _other) {
		mOther = _other;
	}

	public String getRedr() {
		return mRedr;
	}

	public void setRedr(String _redr) {
		mRedr = _redr;
	}

	public String getCountry() {
		return mCountry;
	}

	public void setCountry(String _country) {
		mCountry = _country;
	}

	public String getNewword() {
		return mNewword;
	}

	public void setNewword(String _newword) {
		mNewword = _newword;
		// Only the exact string "1" turns the flag on; null, "0", "true" or " 1" all turn it off.
		mNewwordOn = "1".equals(mNewword);
	}

	public boolean isNewwordOn() {
		return mNewwordOn;
	}

	public String getSite() {
		return mSite;
	}

	public void setSite(String site) {
		this.mSite = site;
	}

	public String getParsid() {
		return mParsid;
	}

	public void setParsid(String parsid) {
		this.mParsid = parsid;
	}

	public String getRcode() {
		return mRcode;
	}

	public void setRcode(String _rcode) {
		mRcode = _rcode;
	}	
	
    /**
	 * @return Returns the otherQuestion.
	 */
    public String getOtherQuestion() {
        return mOtherQuestion;
    }
    /**
	 * @param otherQuestion
	 *            The otherQuestion to set.
	 */
    public void setOtherQuestion(String otherQuestion) {
        this.mOtherQuestion = otherQuestion;
    }

    public String getWordText() {
		return mWordText;
	}

	public void setWordText(String wordText) {
		mWordText = wordText;
	}

	/**
	 * @return Returns the screenName.
	 */
	public String getScreenName() {
		return mScreenName;
	}

	/**
	 * @param screenName
	 *            The screenName to set.
	 */
	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	/**
	 * @return Returns the password.
	 */
	public String getPassword() {
		return mPassword;
	}

	/**
	 * @param password
	 *            The password to set.
	 */
	public void setPassword(String password) {
		mPassword = password;
	}

	/**
	 * @return Returns the passwordConfirm.
	 */
	public String getPasswordConfirm() {
		return mPasswordConfirm;
	}

	/**
	 * @param passwordConfirm
	 *            The passwordConfirm to set.
	 */
	public void setPasswordConfirm(String passwordConfirm) {
		mPasswordConfirm = passwordConfirm;
	}

	/**
	 * @return Returns the email.
	 */
	public String getEmail() {
		return mEmail;
	}

	/**
	 * @param email
	 *            The email to set.
	 */
	public void setEmail(String email) {
		mEmail = email;
	}

	/**
	 * @return Returns the gender.
	 */
	public String getGender() {
		return mGender;
	}

	/**
	 * @param gender
	 *            The gender to set.
	 */
	public void setGender(String gender) {
		mGender = gender;
	}

	/**
	 * @return Returns the birthYear.
	 */
	public String getBirthYear() {
		return mBirthYear;
	}

	/**
	 * @param birthYear
	 *            The birthYear to set.
	 */
	public void setBirthYear(String birthYear) {
		mBirthYear = birthYear;
	}

	/**
	 * @return Returns the birthMonth.
	 */
	public String getBirthMonth() {
		return mBirthMonth;
	}

	/**
	 * @param birthMonth
	 *            The birthMonth to set.
	 */
	public void setBirthMonth(String birthMonth) {
		mBirthMonth = birthMonth;
	}

	/**
	 * @return Returns the birthDay.
	 */
	public String getBirthDay() {
		return mBirthDay;
	}

	/**
	 * @param birthDay
	 *            The birthDay to set.
	 */
	public void setBirthDay(String birthDay) {
		mBirthDay = birthDay;
	}

	/**
	 * @return Returns the mobileNo.
	 */
	public String getMobileNo() {
		return mMobileNo;
	}

	/**
	 * @param mobileNo
	 *            The mobileNo to set.
	 */
	public void setMobileNo(String mobileNo) {
		mMobileNo = mobileNo;
	}

	/**
	 * @return Returns the promoFlag.
	 */
	public String getPromoFlag() {
		return mPromoFlag;
	}

	/**
	 * @param promoFlag
	 *            The promoFlag to set.
	 */
	public void setPromoFlag(String promoFlag) {
		mPromoFlag = promoFlag;
	}

	/**
	 * @return Returns the spamFlag.
	 */
	public String getSpamFlag() {
		return mSpamFlag;
	}

	/**
	 * @param spamFlag
	 *            The spamFlag to set.
	 */
	public void setSpamFlag(String spamFlag) {
		mSpamFlag = spamFlag;
	}

	/**
	 * @return Returns the nickname.
	 */
	public String getNickname() {
		return mNickname;
	}

	/**
	 * @param nickname
	 *            The nickname to set.
	 */
	public void setNickname(String nickname) {
		mNickname = nickname;
	}

	/**
	 * @return Returns the securityQuestion.
	 */
	public String getSecurityQuestion() {
		return mSecurityQuestion;
	}

	/**
	 * @param securityQuestion
	 *            The securityQuestion to set.
	 */
	public void setSecurityQuestion(String securityQuestion) {
		mSecurityQuestion = securityQuestion;
	}

	/**
	 * @return Returns the securityAnswer.
	 */
	public String getSecurityAnswer() {
		return mSecurityAnswer;
	}

	/**
	 * @param securityAnswer
	 *            The securityAnswer to set.
	 */
	public void setSecurityAnswer(String securityAnswer) {
		mSecurityAnswer = securityAnswer;
	}

	/**
	 * @return Returns the region.
	 */
	public String getRegion() {
		return mRegion;
	}

	/**
	 * @param region
	 *            The region to set.
	 */
	public void setRegion(String region) {
		mRegion = region;
	}

	/**
	 * @return Returns the autoLoginFlag.
	 */
	public String getAutoLoginFlag() {
		return mAutoLoginFlag;
	}

	/**
	 * @param autoLoginFlag
	 *            The autoLoginFlag to set.
	 */
	public void setAutoLoginFlag(String autoLoginFlag) {
		mAutoLoginFlag = autoLoginFlag;
	}

	public int getWordVerificationId() {
	    return mWordVerificationId;
	}
	
	/**
	 * Lets a caller restore a challenge id, so validate checks against the image that was actually
	 * shown.
	 */
	public void setWordVerificationId(int id) {
	    mWordVerificationId = id;
	}

	/**
	 * Lazy and cached: the first call builds from the fields as they stand, and later calls return
	 * the same object even if fields have changed since.
	 */
	public SignupAcctInfo getSignupAcctInfo() {
		if (mAcctInfo == null) {
			mAcctInfo = p_buildSignupAcctInfo();
		}
		return mAcctInfo;
	}
	
	/**
	 * Copies the form fields into a new SignupAcctInfo using the default namespace and the MAIN
	 * account category; only getSignupAcctInfo calls it.
	 */
	private SignupAcctInfo p_buildSignupAcctInfo() {
		SignupAcctInfo acctInfo = new SignupAcctInfo();
		// mClientIp must be set before the first build, or the account info keeps null for it.
		acctInfo.setClientIp(mClientIp);
		// name, namespaceID
		acctInfo.setScreenName(mScreenName, NameSpaceId.DEFAULT_NS);

		// account category
		acctInfo.setAccountCategory(AccountCategory.MAIN);

		// password
		acctInfo.setPassword(mPassword);
		// Both passwords are passed on unchanged; validate compares them separately through
		// PasswordMatchValidator.
		acctInfo.setConfirmPassword(mPasswordConfirm);

		// autologin
		acctInfo.setAutoLoginFlag(mAutoLoginFlag);

		// nickname (built but not stored on the account info)
		new ScreenName(NameSpaceId.DEFAULT_NS, mNickname);

		// security question/answer
		String finalQuestion = mSecurityQuestion;
		
		// A typed question replaces the selected one only if it has non-blank text; for example "
		// " keeps mSecurityQuestion, while "My pet?" replaces it.
		if (mOtherQuestion != null && !"".equals(mOtherQuestion.trim())) {
			finalQuestion = mOtherQuestion;			
		}
		
		acctInfo.setAccountSecret(finalQuestion, mSecurityAnswer);

		// birthtime
		acctInfo.setBirthTime(mBirthMonth, mBirthDay, mBirthYear);

		// gender
		acctInfo.setSex(mGender);

		// get region chosen by user
		acctInfo.setRegion(mRegion);

		// email
		acctInfo.setEmail(mEmail);

	
		// The referral code is set only when non-null, so an empty string is still passed through.
		if  (mRcode != null) {
			GlobalLog.lm("SignupPage: retrieved Referral Code: " + mRcode);
			acctInfo.setReferralCode(mRcode);
		}

		// Same rule as the referral code: only a null value skips setUserProperties.
		if (mOther != null) {
			acctInfo.setUserProperties(mOther);
		}
		return acctInfo;
	}

	/**
	 * When the newword flag is on, every call asks for a new challenge id, passing the old one,
	 * before building the URL. Rendering the image twice therefore leaves only the second word
	 * valid.
	 */
	public String getWordVerificationImageUrl(HttpServletRequest request) {
	    if (mNewwordOn) {
	        mWordVerificationId = WordVerificationUtil.newVerificationWord(mWordVerificationId);
	    }
	    
	    // Goes through sessionUrl so the parsid parameter is added when present.
	    QueryUrl url = sessionUrl(WordVerificationImagePage.getUrl(mWordVerificationId), request);
            
		// The host is replaced with the server's absolute hostname, so the URL stays absolute and
		// does not depend on the incoming request host.
		url.setHost(WebServer.instance().absoluteHostname());
		return url.toString();
	}

	/**
	 * Messages collect in one container. The password and word checks run first, then the age
	 * check is added.
	 */
	public MsgContainer validate() {
		MsgContainer res = new MsgContainer();
		SignupValidatorList signupValidator = new SignupValidatorList();
		signupValidator.add(new PasswordMatchValidator(mPassword, mPasswordConfirm));
		// The expected word is looked up from the current id, so any id change made by
		// getWordVerificationImageUrl before this point decides which word is accepted.
		String wordChallenge = WordVerificationUtil.getWordVerificationString(mWordVerificationId);
		signupValidator.add(new WordVerificationValidator(wordChallenge, mWordText));



		// Adds the combined outcome of both validators to the container.
		res.addMsgKey(signupValidator.validate());

		// birthdate test
		if (!getSignupAcctInfo().isAgeSet()) {  
			res.addMsgKey("INVALID_BIRTHDATE");
			return res;
		}
		
		return res;
	}

	/**
	 * Creates a url with parsid if available
	 */
	public QueryUrl sessionUrl(String base, HttpServletRequest request) {
		// parsid is added only when non-null; an empty string is still added.
		Map<String, String> params = new HashMap<String, String>();
		
		if (mParsid != null) {
			params.put("parsid", mParsid);
		}
		 
		return StrutsPageUtils.sessionUrl(base, request, params);
	}
	
	@Override
	public String toString() {
		// Output comes from reflecting over the fields, so it lists every field value the form
		// holds.
		return ReflectUtil.fieldsToString(this);
	}

	/**
	 * Unlike getSignupAcctInfo, this never builds anything; it returns null until
	 * getSignupAcctInfo or validate has run.
	 */
	public SignupAcctInfo getAcctInfo() {
		return mAcctInfo;
	}
	
	
}
