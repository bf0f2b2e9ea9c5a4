/*
 * Carries the inputs for one email: bundle keys for subject and body, arguments for the body
 * template, the two addresses and the locale used to pick the bundle.
 */
package com.d2.html.struts;

import java.util.Locale;

/**
 * Holds the data that EmailSender uses to build an email in its send(<servlet context>) method.
 *
 */
public class EmailData {

	private String mSubjectKey;
	private String mBodyKey;
	private String [] mMsgArgs;
	private String mEmailTo;
	private String mEmailFrom;
	/**
	 * Defaults to English, so an email sent without calling setLocale reads the English bundle.
	 */
	private Locale mLocale = Locale.ENGLISH;

	public String getSubjectKey()
	{
		return mSubjectKey;
	}
	public String getBodyKey()
	{
		return mBodyKey;
	}
	/**
	 * Returns the stored array itself, so changes the caller makes to it show up here.
	 */
	public String [] getMsgArgs()
	{
		return mMsgArgs;
	}
	public String getEmailTo()
	{
		return mEmailTo;
	}
	public String getEmailFrom()
	{
		return mEmailFrom;
	}
	public Locale getLocale()
	{
		return mLocale;
	}
	public void setSubjectKey( String subjectKey)
	{
		// The subject, body, to and from setters reject null, while message arguments and locale
		// accept it. Since fields start null, an unset key or address stays null until it is set.
		if (subjectKey == null)
		{
			throw new IllegalArgumentException( "subject key can't be null");
		}
		mSubjectKey = subjectKey;
	}
	public void setBodyKey( String bodyKey)
	{
		if (bodyKey == null)
		{
			throw new IllegalArgumentException( "body key can't be null");
		}
		mBodyKey = bodyKey;
	}
	public void setMsgArgs( String [] msgArgs)
	{
		mMsgArgs = msgArgs;
	}
	public void setEmailTo( String emailTo)
	{
		if(emailTo==null){throw new IllegalArgumentException( "emailTo can't be null");}
		mEmailTo = emailTo;
	}
	public void setEmailFrom( String emailFrom)
	{
		if(emailFrom==null){throw new IllegalArgumentException( "emailFrom can't be null");}
		mEmailFrom = emailFrom;
	}
	public void setLocale( Locale locale)
	{
		mLocale = locale;
	}

	
}
