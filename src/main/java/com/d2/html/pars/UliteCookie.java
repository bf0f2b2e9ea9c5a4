package com.d2.html.pars;

import com.d2.web.core.login.LoginInfoDes;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.Cookie;

/**
This data container represents the information-laden cookies delivered by the login system.

The account info arrives encrypted; the LoginInfoDes class is used to decrypt
that info.
<p>
It carries un-encrypted references to the userid and
the list of IDs that belong to the user.
<p>
Properties are set in the constructor.

 */

public class UliteCookie {


	/** creator */

	public UliteCookie (Cookie userid, Cookie ids, Cookie info) {

		// The cookie userid goes first in m_ids and counts as a screenname. If it also appears in
		// the ids cookie, it is listed twice.
		if (userid != null) {
			m_userid = userid.getValue();
			m_ids.addElement (m_userid);
		}

		if (ids != null) {

			// convert comma-delimited string of IDs to vector

			StringTokenizer t = new StringTokenizer (ids.getValue(), ",", false);
			while (t.hasMoreElements())
				m_ids.addElement( t.nextToken());
		}

		// Decoding runs after the ids are collected.
		if (info != null) {
			p_decode (info.getValue());
		}
	}


	/** getter while deciphering */

	public String getTenName() {
		return m_name;
	}


	/** getter while deciphering */

	public String getLoginId() {
		return m_loginId;
	}


	/** getter while deciphering */

	public String getTenPassword() {
		return m_password;
	}


	/** true if this cookie has any screennames mentioned */

	public boolean haveNames () {
		return getScreennameCount() > 0;
	}


	/** some data carried in cookie (not just screennames) */

	public boolean haveAcctInfo () {
		// True only after a successful decryption that yields a name.
		return m_name != null;
	}


	/** number of screennames (including cookie userid) */

	public int getScreennameCount () {
		return m_ids.size();
	}


	/** return a enumeration of screennames */

	public Enumeration<String> getScreennames () {
		return m_ids.elements();
	}


	/** return the decoded fields and the cookie ids */

	public String toString () {
		StringBuffer sb = new StringBuffer();
		sb.append("name/loginId/password/userid/ids = ");
		sb.append(m_name).append("/");
		sb.append(m_loginId).append("/");
		// The password is masked so logging this object does not expose it; an absent password
		// prints as "null".
		sb.append(m_password == null ? null : "****").append("/");
		sb.append(m_userid).append("/");
		sb.append(m_ids);
		return sb.toString();
	}


	/** getter */

	public String getEncryptedInfo() {
		return m_encryptedInfo;
	}


	/** true if cookie is malformed in some way (e.g. bad encrypted info) */

	public boolean isBad() {
		return m_bad;
	}


	/** true if "old" decryption used known strings */

	public boolean isOldDecryption() {
		// The old-decryption flag is ignored unless account info was decoded.
		return haveAcctInfo() && m_oldDecryption;		// only if deciphering
	}


	/** cookie user information */

	private String
	m_encryptedInfo = null,
	m_name = null,
	m_password = null,
	m_loginId = null,
	m_userid = null;

	private Vector<String> m_ids = new Vector<String>(5);

	private boolean m_bad = false;


	/** decode, after the screennames have been set */

	private void p_decode (String info) {
		// The encrypted text is kept even when decryption fails.
		m_encryptedInfo = info;

		LoginInfoDes decryptor = new LoginInfoDes ();
		if (decryptor.decrypt(info)) {

			m_oldDecryption = decryptor.isOldDecryption();
			m_name = decryptor.getName();
			m_password = decryptor.getPasswd();
			m_loginId = decryptor.getLoginId();
		} else {
			// On failure, name, password and login id stay null and the cookie is marked bad.
			m_bad = true;
		}
	}

	private boolean m_oldDecryption = false;
}

// end UliteCookie.java
