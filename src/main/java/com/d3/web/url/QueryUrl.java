package com.d3.web.url;

import com.d2.util.log.GlobalLog;
import com.d2.util.thin.Settings;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * QueryUrl is a URL that can parse query parameters from an existing
 * string URL or vice versa. Provides some limited ability to create
 * absolute URLs from relative ones.
 *
 * Allows setting generic values (e.g. in the query string) - see Settings.
 */
public class QueryUrl extends QueryUrlBase {

    /** The string representation corresponding to a slash "/".
    Needed to decode certain URLs */
	private static final String ENCODED_SLASH =  "%2F";

	/**
	 * Constructs from base, assuming a string version of a URL to be parsed.
	 */
	public QueryUrl( String base ) {
		this( base, false );
	}

	/**
	 * Same as previous, but only parses as a file, not a complete URL,
	 * if isURI set to true. Words URI and URL are interchangable for
	 * historical reasons. Use isURI to parse only query parameters
	 */
	public QueryUrl( String base, boolean isURI ) {
		super( base, isURI );
	}

	/**
	 * Creates empty QueryUrl. Useful for creating QueryUrl "by hand."
	 */
	public QueryUrl() {}

	/**
	 * Clones.
	 */
	public QueryUrl(QueryUrl base) {
		// The arguments table is cloned, so adding or removing names on the copy leaves base
		// alone. The clone is shallow: a multi-valued name shares its List with base, and
		// appending to it shows in both.
		mProtocol = base.mProtocol;
		mHost = base.mHost;
		mPort = base.mPort;
		mFile = base.mFile;
		mDirectory = base.mDirectory;
		mArguments = (Hashtable)base.mArguments.clone();
		mAnchor = base.mAnchor;
	}
	/**
	 * Sets protocol - e.g. http compatible with getProtocol
	 */
	public void setProtocol( String proto ) {
		mProtocol = proto;
	}

	/**
	 * Gets protocol.
	 */
	public String getProtocol() {
		return mProtocol;
	}

	/**
	 * Sets host.
	 */
	public void setHost( String host ) {
		// This only has an effect on a relative QueryUrl; an absolute one keeps its host. It
		// throws QueryUrlException when the file cannot be made absolute. A "host:port" string
		// also sets the port.
		makeAbsolute( host );
	}

	/**
	 * Sets just the host name, even if the new string passed in
	 * includes a port. For legacy reasons, parsing out a host string
	 * <host>:<port> makes the QueryUrl, by definition, absolute, erasing
	 * the distinction between host and port for the QueryUrl.  Someone
	 * might want the choice to parse and maintain this distinction for
	 * themselves.
	 */
	public void setHostName( String host ) {
		mHost = host;
	}

	/**
	 * Gets host.
	 */
	public String getHost() {
		return mHost;
	}

	/**
	 * Gets port as an int. Zero if no port was set.
	 */
	public int getPort() {
		return mPort;
	}

	/**
	 * Sets host name (without making the rest of the qurl absolute).
	 * This is a brittle operation, since the qurl may be absolute or
	 * relative, with or without setting a port for that host string.
	 * Basically, a string <host>:<number> will always set a host/port
	 * combo in this QueryUrl.
	 */
	public void replaceHost( String host ) {

		// StringTokenizer skips empty tokens, so ":8080" sets the host to "8080".
		// "example.com:8443" sets host example.com and port 8443; "example.com" or "example.com:x"
		// leaves the port unchanged. Only the first two tokens are read.
		StringTokenizer t = new StringTokenizer( host, ":" );
		if (t.hasMoreTokens()) {
			mHost = t.nextToken();
		}
		if (!t.hasMoreTokens()) {
			return;
		}
		int port = -1;
		try {
			port = Integer.parseInt(t.nextToken());
		}
		catch (Exception e) {
		}
		// -1 doubles as "not parsed", so an explicit port of -1 is ignored as well.
		if (port != -1) {
			mPort = port;
		}
	}

	/**
	 * Sets port.  Zero (the default) corresponds to specifying no
	 * port in QueryUrl definition. Note that there is no "get default"
	 * mechanism .. if port zero was specified, the apps are on their
	 * own.
	 */
	public void setPort( int port ) {
		mPort = port;
	}

	/**
	 * Sets file, but does NOT set the query string (that requires
	 * an & or ?).
	 */
	public void setFile( String file ) {
		mFile = file;
		// Keeps mDirectory in step with the file; assigning mFile directly would leave the
		// directory stale.
		mDirectory = getDirectoryFromFile( mFile );
	}

	/**
	 * Adds a name/value pair to the query string. The value is URL-encoded
	 * when it is added.
	 */
	public void addArgument( String name, String value ) {
		// The value is encoded and replaces any earlier value or list under this name.
		addArgument(name, value, true);
	}

	/**
	 * Removes all arguments
	 */
	public void removeArguments() {
		mArguments.clear();
	}

	/**
	 * Removes an argument
	 */
	public void removeArgument(String name) {
		mArguments.remove(name);
	}

	/**
	 * Gets the current directory - e.g. the file up to and including the last slash.
	 */
	public String getDirectory() {
		return mDirectory;
	}

	/**
	 * Gets the file, albeit without any host data.
	 */
	public String getFile() {
		return mFile;
	}

	/**
	 * Builds the URL string from the protocol, host, port, file and
	 * the stored argument values.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		// construct the fully qualified URL assuming the protocol
		// and host are there, applying the port value
		if ( mProtocol != null ) {
		  // Without a protocol, host and port are left out, so a relative QueryUrl prints as file
		  // plus query.
		  sb.append(mProtocol).append("://");
		  sb.append(mHost);
		  if ( mPort != 0 && !isDefaultPort() ) {
			sb.append(":").append(mPort);
		  }
		}
		sb.append(mFile);
		// Values are printed as stored, so they are encoded only if they were added with escaping.
		argsToString(sb);
		return sb.toString();
	}

	private boolean isDefaultPort() {
	  // This is only called when mProtocol is non-null. The comparison is case-sensitive, so
	  // "HTTP" with 80 still prints the port.
	  if ( mProtocol.equals("http") && mPort == 80 ) {
		return true;
	  }
	  if ( mProtocol.equals("https") && mPort == 443 ) {
		return true;
	  }
	  return false;
	}

	/**
	 * If the QueryUrl is relative, makes it absolute by
	 * setting the host to the given value and the protocol to HTTP.
	 * If the QueryUrl is already absolute, nothing is changed.
	 * Note that the file part must start with a '/', else an
	 * exception is thrown.
	 */
	public void makeAbsolute( String host ) {
		if( mProtocol != null ) {
			return;
		}
		if( !p_checkMakeAbsolute() ) {
			throw new QueryUrlException("QueryUrl.makeAbsolute(): Cannot make absolute", toString());
		}
		// The whole non-argument part is re-parsed: a host given as "host:port" sets the port, and
		// a file decoded by p_checkMakeAbsolute is kept decoded. Arguments and anchor are
		// untouched, and the protocol is always http.
		setNonArgs("http://" + host + mFile, false);
	}

	/**
	 * Check to see if the file part of a QueryUrl is absolutable,
	 * doesn't throw an exception.
	 */
	public boolean canMakeAbsolute() {
		// p_checkMakeAbsolute may decode mFile in place; saving and restoring it keeps this check
		// free of side effects on the file.
		String file = mFile;
		try {
			return p_checkMakeAbsolute();
		}
		catch( QueryUrlException e ) {
			GlobalLog.lh( "QueryUrl.canMakeAbsolute(): Cannot make absolute: " + e );
		}
		finally {
			mFile = file;
		}
		return false;
	}

	/**
	 * Returns true when already absolute or when the file starts with '/', possibly after decoding
	 * a leading "%2F". It never returns false; it throws instead.
	 */
	private boolean p_checkMakeAbsolute() {
		if( mProtocol != null ) {
			return true;
		}
		if( mFile == null || mFile.length() == 0 ) {
			throw new QueryUrlException("QueryUrl.p_checkMakeAbsolute() - can't make absolute without a file", toString());
		}
		if( mFile.charAt(0) != '/' ) {
			// The "%2F" prefix check is case-sensitive, so a file starting with "%2f" is refused.
			if( !mFile.startsWith( ENCODED_SLASH ) ) {
				GlobalLog.lh( "QueryUrl.p_checkMakeAbsolute(): path " + mFile + " does not start with a slash" );
				throw new QueryUrlException("QueryUrl: can't make absolute, path needs to start with a slash", toString());
			}
			// try to decode the string to see if it is decodable
			GlobalLog.lm( "QueryUrl.p_checkMakeAbsolute(): url starts with "+ENCODED_SLASH+". decoding..." );
			try {
                            // The whole file is decoded, not just the prefix: "%2Fa%2Fb+c" becomes
                            // "/a/b c". The decoded value stays in mFile.
                            mFile = URLDecoder.decode( mFile, UTF_8 );
			}
			catch( RuntimeException e ) {
				// A malformed escape leaves mFile undecoded; it still starts with '%', so the
				// check below throws.
				GlobalLog.lh( "QueryUrl.makeAbsolute(): Couldn't decode the url " + e);
			} catch (UnsupportedEncodingException e) {
                            GlobalLog.lh("Unable to decode query url with utf-8 encoding");
                            throw new QueryUrlException("p_checkMakeAbsolute(): could not decode using utf-8 encoding.", toString());
                        }
			if( mFile.charAt(0) != '/' ) {
				GlobalLog.lh( "QueryUrl.p_checkMakeAbsolute(): path " + mFile + " does not start with a slash" );
				throw new QueryUrlException("QueryUrl: can't make " +
						" absolute, path needs to start with a slash", toString());
			}
		}
		return true;
	}

	/**
	 * Inserts the argument Hashtable value into a StringBuffer as a
	 * query string. Useful for method overrides.
	 */
	public StringBuffer argsToString(StringBuffer sb) {
          return argsToString(sb, true);
	}
	
	public StringBuffer argsToString(StringBuffer sb, boolean first) {
		// Order follows Hashtable enumeration, not insertion order. A List value yields one
		// name=value pair per element, with null elements as bare names; mNull also yields a bare
		// name. For example, {a="1", b=["x","y"]} gives "?a=1&b=x&b=y" in some order.
		if( !mArguments.isEmpty() ) {
			Enumeration e = mArguments.keys();
			while (e.hasMoreElements()) {
				String name = (String) e.nextElement();
				Object value = mArguments.get(name);
                                        
                                if (value instanceof List)
                                {
                                    Iterator values = ((List)value).iterator();
                                    while (values.hasNext())
                                    {
                                    sb.append(first? "?" : "&");
                                    first = false;
                                    sb.append(name);
                                    value = values.next();
                                    if (value != null) {
                                            sb.append("=");
                                            sb.append(value);
                                    }
                                    }
                                }
			else {
                                    sb.append(first? "?" : "&");
                                    first = false;
                                    sb.append(name);
                                    if( value != mNull) {
                                            sb.append("=");
                                            sb.append(value);
                                    }
                                }
			}
		}
		//append just the anchor to the end!...
		sb.append(mAnchor);
		// The anchor is appended even when there are no arguments; it is "" when none was parsed.
		return sb;
	}

    /**
     * Will append the entire URL's QueryString into a new StringBuffer and
     * then return the string representation of it.
     * @return QueryString from the passed in QueryUrl
     */
    public String getQueryString() {
        return argsToString(new StringBuffer(), true).toString();
    }

    /**
     * Prefaces the underlying Queryurls params with a "&", which would have to
     * be followed with other params. The difference between this and the func
     * above is that, this one will preface a "&" ahead of the param from above
     * And the previous one prefaces with a "?" and no preceding "&"
     * @return StringBuffer with "&" added ahead, which has to be followed with
     *         more params
     */
    public String getAppendedQueryString() {
        // With no arguments this returns only the anchor, with no leading "&".
        return argsToString(new StringBuffer(), false).toString();
    }

    /**
     * Creates a query string from Settings
     * NOTE: the query string is NOT encoded. This decision should
     * be made by app logic.
     */
    public static String makeQueryString( Settings s ) {
        return p_makeQueryString( s, "&" );
    }

	/**
	 * Creates a query string with a separator of ^ as opposed to &.
	 */
	public static String makeSpecialQueryString( Settings s ) {
    		// Settings a=1 and b=2 give "junk=a=1^b=2"; empty settings give "junk=".
    		return "junk=" + p_makeQueryString( s, "^" );
	}

	/**
	 * Copies all arguments from and replaces all arguments in this object.
     * @param other The QueryUrl to copy from.  Cannot be null.
	 */
	public void copyArguments(QueryUrl other) {
		// Copying from this object itself clears the table first, so the result is empty.
		mArguments.clear();
		addArguments(other);
	}

	/**
	 * Copies all arguments from the QueryUrl, {@param other}, into
	 * the existing set of arguments for this QueryUrl object.
     * @param other The QueryUrl to add arguments of.  Cannot be null.
	 */
	public void addArguments(QueryUrl other) {
        	for (Map.Entry<String, Object> entry : other.mArguments.entrySet())
             	{
			Object value = entry.getValue();
			// Values are copied as stored, without re-encoding, and repeated names merge into
			// lists through addArgumentStandard. Bare names (mNull) are neither String nor List,
			// so they are skipped.
			if (value instanceof String) 
			{
				addArgumentStandard(entry.getKey(), (String) value);
			}
			else if (value instanceof List)
			{
				for (String val : (List<String>) value) 
				{
					addArgumentStandard(entry.getKey(), val);
				}
			}
		}
	}

	/**
	 * p_makeQueryString constructs a query string from the given settings. Separates
	 * params with the passed in separator. This is a helper method
	 * @param s Settings as return from your commandconfig
	 * @param sep separator to use to separate each QueryString statement, usually "&" or
	 *        "^".
	 */
	protected static String p_makeQueryString( Settings s, String sep ) {
		StringBuffer sb = new StringBuffer();
		// place all of the name/value pairs into the query string
		boolean first = true;
		// Each element is used as a key into the settings. Values are appended raw, in the
		// settings' enumeration order; empty settings give "".
		Enumeration itr = s.elements();
		while( itr.hasMoreElements() ) {
			if( !first ) {
				sb.append( sep );
			}
			first = false;
			String key = (String) itr.nextElement();
			sb.append(key).append("=").append(s.getValue(key));
		}
		return sb.toString();
	}

	/**
	 * Creates new entries in the query string from a map item.
	 * NB. Only the first value of each key is picked up, as N=V.
	 * @param map instance of Map, as returned from ServletRequest.getParameterMap
	 */
	public void addArguments( Map<String, String[]> map ) {
		for (Map.Entry<String, String[]> entry : map.entrySet()) {
			String[] values = entry.getValue();
			// Null keys and null or empty value arrays are skipped. addArgument encodes the first
			// value and replaces any existing entry with that name.
			if (entry.getKey() != null && values != null && values.length > 0) {
				addArgument( entry.getKey(), values[0] );
			}
		}
	}

        /**
         * @return a java.net.URL based on this QueryUrl's toString
         * @throws QueryUrlException if the String version of this is not valid for java.net.URL
         */
        public URL toURL()
        {
            try
            {
                // A relative QueryUrl has no protocol in its string form, so it ends in
                // QueryUrlException here.
                return new URL(toString());
            }
            catch (MalformedURLException e)
            {
                throw new QueryUrlException("Could not transform into java.net.URL. I don't like the existance of this Exception, but following convention of an error in this horrid class.", toString());
            }
        }

	/**
	 * Test the code in a command line.
	 */
	public static void main( String[] args ) {
		QueryUrl url = new QueryUrl ("http://app.example/webapps-main/user/submit?sd=xx&jlld=sjdl");
		System.out.println(url);
		System.out.println("/login/login?" + url);
	}
}
