package com.d2.html.struts;

import com.d2.html.WebServer;
import com.d2.html.util.WebResourceBundleManager;
import com.d2.html.util.WebResourceBundles;
import com.d2.io.MailMessageHTML;
import com.d2.props.SiteProperties;
import com.d2.util.Props;
import com.d2.util.Template;
import com.d2.util.log.GlobalLog;

import java.text.ParseException;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;

/**
 * Builds email messages from the templates in the email resource bundle and sends them
 */
public class EmailSender {

	private static final String DOMAIN_PROP_NAME = "domainRedirectHost";
	private static final String USE_ABSOLUTE_PROP_NAME = "link.use.absoluteHost";
	private static final String RESOURCE_BUNDLE_PATH = "email/email";

	private EmailData mData;

	/**
	 * Read once, when the class loads; later changes to the environment property are not seen.
	 */
	public static final String EMAIL_FROM = Props.instance().getEnvProps().get("email.no-reply.from.address");

	public EmailSender(EmailData data)
	{
		mData = data;
	}

	/**
	 * Build and send an email
	 *
	 * @param ctx servlet context used to access i18n stuff
	 *
	 * @return <code>true</code> if the message was built and sent,
	 * <code>false<code> if some error occurred building the message
	 */
	public boolean send( ServletContext ctx )
	{

		WebResourceBundleManager manager = WebResourceBundles.instance();
		ResourceBundle bundle =  manager.getBundle( ctx, RESOURCE_BUNDLE_PATH, mData.getLocale());
		// Bundle lookups sit outside the try. A missing key throws MissingResourceException to the
		// caller instead of returning false.
		String subject = bundle.getString( mData.getSubjectKey());
		String bodyTemplate = bundle.getString( mData.getBodyKey());
		try
		{
			// Only a template parse error is turned into false. Any other exception while building
			// or sending the mail propagates.
			Template template = new Template( bodyTemplate);
			String body = template.format( mData.getMsgArgs());
			MailMessageHTML msg = new MailMessageHTML();
			msg.setTo(mData.getEmailTo());
			msg.setFrom(mData.getEmailFrom());
			msg.setSubject(subject);
			msg.setBody(body);
			msg.send();
			return true;
		}
		catch( ParseException pe)
		{
			GlobalLog.lab("error parsing email Template :: " + pe.toString());
			return false;
		}
	}

	/**
	 * 	A utility method to get the appropriate domain props
	 * 	for building absolute  mail links. Wraps some varying calls.
	 *  @param  siteProps  SiteProps from where the property will be searched 
	 */
	static public String getDomainProp(SiteProperties siteProps) {
		return siteProps.getProperty(DOMAIN_PROP_NAME);
	}

	/**
	 * 	A utility method to get the appropriate Use Absolute Props
	 * 	for building absolute  mail links. Wraps some varying calls.
	 * 	Set in props.
	 */
	static public int getUseAbsoluteProp() {
		// Read fresh on every call from the server props, so a change there is picked up without a
		// restart.
		return WebServer.instance().getProps().getInt(USE_ABSOLUTE_PROP_NAME);
	}

}
