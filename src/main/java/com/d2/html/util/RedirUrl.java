package com.d2.html.util;

import com.d2.util.thin.Settings;

import java.net.URLEncoder;
import java.util.Enumeration;

/**
 * A class to make it easier to modify a URL for redirection
 */

public class RedirUrl {
  // Base URL String
  private String m_curUrl;
  
  

  public RedirUrl(final String baseUrl) {
    super();
    m_curUrl = baseUrl;
  }

  /**
   * Directly return the url
   * @return Url
   */
  public String getUrlStr () {
    return m_curUrl;
  }
    
  /**
   * Add a single pair argument to the redir URL object
   * @param name Name of the arg.
   * @param value Value of the arg. 
   */
  public void addArg (String name, String value) {
    Settings s = new Settings ();
    s.add (name, value);
    addArgs (s);
  }

  /**
   * Add a set of arguments to the URL passed into the constructor
   * @param settings Arguments for the new url.  
   */
  public void addArgs (Settings settings) {

    if (settings == null)
      return;

    StringBuffer sb = new StringBuffer(m_curUrl);
    p_addArgs(sb, settings);
    m_curUrl = sb.toString();
  }

  /**
   * Adds an argument named redirName whose value is the given url with its
   * settings appended, URL-encoded.
   * @param redirName Redirect Name
   * @param url Url 
   * @param settings Arguments
   */
  public void addRedirect (String  redirName, String url, Settings settings) {
    StringBuffer sb = new StringBuffer(url);

    p_addArgs (sb, settings);

    // The nested URL is encoded so its '?', '&' and '=' do not split the outer query; "/x?a=1"
    // becomes "%2Fx%3Fa%3D1". This overload uses the platform default charset.
    String tstr = URLEncoder.encode (sb.toString());

    Settings s = new Settings ();
    s.add (redirName, tstr);
    sb = new StringBuffer(m_curUrl);
    p_addArgs (sb, s);
    m_curUrl = sb.toString();
  }

  private void p_addArgs (StringBuffer sb, Settings settings) {

    if (settings == null)
      return;

    String tstr = sb.toString();
    
    // Separator rule: "a/" gets "a/?x=1", "a" gets "a?x=1", "a?" gets "a?x=1", and "a?y=2" gets
    // "a?y=2&x=1".
    if (tstr.endsWith ("/")) {
      sb.append ("?");
    } else if (tstr.indexOf ("?") == -1) {
      sb.append ("?");
    } else if (!tstr.endsWith ("?")) {
      sb.append ("&");
    }

    boolean first = true;
    
    for (Enumeration<String> itr = settings.elements (); itr.hasMoreElements (); ) {

      if (!first) {
        sb.append("&");
      }

      String  key = itr.nextElement ();
      // Keys and values are appended without URL encoding.
      sb.append (key + "=" + settings.getValue (key));
      first = false;
    }
    
  }
  
}
