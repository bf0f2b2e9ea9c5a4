package com.d3.web.url;

import com.d2.util.log.GA;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * QueryUrlBase is the base class for QueryUrl. It parses the query parameters
 * from the arguments in a query string. It provides basic functionality for
 * storing arguments and can be overriden to add further manipulation functionality.
 */
public class QueryUrlBase {

    private static final Log LOG = LogFactory.getLog(QueryUrlBase.class);

    /** the UTF-8 charset encoding */
    protected static final String UTF_8 = "UTF-8";

    /**
     * Each value is a raw String, a List of Strings for a repeated name, or mNull for a name
     * without a value.
     */
    protected Hashtable<String, Object> mArguments;
    /**
     * Compared by identity only. It marks a name that is present but has no "=" value, so the name
     * prints bare.
     */
    protected static Object mNull = new Object();

    // this section is actually for display/encoding purposes
    protected String mProtocol;
    protected String mHost;
    protected int mPort;
    protected String mFile;
    protected String mDirectory;
    protected String mAnchor;

    /**
     * Protocol and file start null here; the anchor starts empty so argsToString can always append
     * it.
     */
    public QueryUrlBase() {
        mArguments = new Hashtable<String, Object>();
        mAnchor = "";
    }
    /**
     * Constructs from base, assuming a string version of a URL to be parsed.
     */
    public QueryUrlBase(String base) {
        this(base, false);
    }

    /**
     * Same as previous, but only parses as a file, not a complete URL,
     * if isURI set to true. Words URI and URL are interchangable for
     * historical reasons. Use isURI to parse only query parameters
     */
    public QueryUrlBase(String base, boolean isURI) {
        try {
            p_ctor( base, isURI );
        } catch(RuntimeException e) {
            // Any RuntimeException from parsing, including QueryUrlException and the
            // IllegalArgumentException for a null base, is rethrown as a new QueryUrlException
            // whose detail is the original message.
            LOG.info("Got an unexpected runtime exception: "+e+" for base="+base);
            throw new QueryUrlException("Unexpected runtime exception", e.getMessage());
        }
    }

    /**
     * Creates a string enumeration of argument names.
     */
    public Enumeration getArguments() {
        return mArguments.keys();
    }

    /**
     * Gets an argument - identified by name of course.
     * The argument is decoded after a string lookup operation.
     * However, it is possible to edit the Hashtable before calling
     * this method, since no pre-parsing of the query string is
     * ever done.
     */
    public String getArgument( String name ) {
        return getArgument(name, true);
    }

    /**
     * Gets list of String of argument(s) with specified name,
     * or null if name is not found.
     *
     * @param name Name of URL argument
     * @return String Array of encoded values, or null.
     */
    public String[] getArguments(String name)
    {
        String[] args = null;
        Object argValue = mArguments.get(name);

        // Returned values are raw, not decoded. A bare name returns null, just like a missing one.
        if (argValue == null || argValue == mNull)
        {
            return null;
        }
        else
        {
            if (argValue instanceof List)
            {
                List list = (List)argValue;

                // Returns a copy, so changing the array does not change the stored arguments.
                return (String[])list.toArray(new String[list.size()]);
            }

            if(argValue instanceof String)
            {
                args = new String[1];
                args[0] = (String)argValue;

                return args;
            }

            // Unknown value types are logged and yield null.
            GA.lab("QueryUrl:unknown arg type");
        }

        return args;
    }

    /**
     * Gets an argument - identified by name of course.
     * The argument is decoded after a string lookup operation.
     * However, it is possible to edit the Hashtable before calling
     * this method, since no pre-parsing of the query string is
     * ever done.
     */
    public String getArgument( String name, boolean decode ) {
        Object argValue = mArguments.get(name);

        if (argValue == null || argValue == mNull) {
            return null;
        }

        // multiple values: use the last one
        if(argValue instanceof List)
        {
            // A repeated name resolves to its last value: "x=1&x=2" gives "2"; an empty list gives
            // null.
            if(((List)argValue).isEmpty())
                return null;
            else
                argValue= ((List)argValue).get(((List)argValue).size()-1);
        }

        String strValue = (String)argValue;

        if (decode) {
            try {

                return URLDecoder.decode(strValue, UTF_8);
            } catch (RuntimeException e) {
                LOG.info("QueryUrl.getArgument: exc = " + e +
                             " string = '" + strValue + "' length = " +
                             strValue.length());
                return strValue;

            } catch (UnsupportedEncodingException e) {
                LOG.info("Unable to decode query url with utf-8 encoding");
                throw new RuntimeException(e);
            }
        } else {
            return strValue;
        }
    }

    /** Construct the base class.
     * @param base URL to be parsed
     * @param isURI if true, then only the URI portion is parsed
     */
    protected void p_ctor( String base, boolean isURI ) {
        if( base == null ) {
            throw new IllegalArgumentException("QueryUrl.ctor: A NULL was passed in to the constructor!");
        }

        // initialize Hashtable now when we first start parsing
        mArguments = new Hashtable<String, Object>();
        
        // The anchor is split off before the query, so a "#" after "?" does not end up in the last
        // argument. "/p?x=1#top" gives anchor "#top" (keeping its '#'), file "/p" and x="1".
        int aIndex = base.indexOf("#");
        if (aIndex == -1) {
            mAnchor = "";
        } else {
            mAnchor = base.substring(aIndex,base.length());
            base = base.substring(0,aIndex);
        }

        // get query string
        int qIndex = base.indexOf("?");

        // set non arg strings - e.g. protocol, file and directory
        if( qIndex == -1 ) {
            // Without "?", the argument table stays empty from the reset above.
            setNonArgs(base, isURI);
            return;
        } else {
            setNonArgs(base.substring( 0, qIndex ), isURI);
        }

        // load query string into hashtable
        String argStr = base.substring( qIndex + 1, base.length() );
        // Only the first "?" splits; any later ones stay inside the values.
        setQueryString( argStr );
    }

    /**
     * Load query string into hashtable.
     * Clears the hashtable first
     */
    public void setQueryString( String query ) {
        mArguments.clear();
        if (query == null) {
          return;
        }
        // StringTokenizer drops empty pieces, so "a=1&&b=2" yields two arguments.
        StringTokenizer st = new StringTokenizer( query, "&" );
        String tok;
        while( st.hasMoreTokens() ) {
            tok = st.nextToken();
            // The split is at the first '=', so "k=a=b" stores "a=b" under k. Values are stored
            // raw and decoded only by getArgument.
            int eqIndex = tok.indexOf( "=" );
            if (eqIndex == -1) {

                // just add it with a null value so the bare name is emitted
                addArgument(tok, null, false);
            } else {
                addArgumentStandard(tok.substring( 0, eqIndex ),
                                    tok.substring( eqIndex + 1, tok.length() ));
            }
        }
    }

    public void addArgumentStandard( String name, String value ) {
           
            // A bare name (mNull) is replaced by the new value rather than merged.
            if (mArguments.containsKey(name) && mArguments.get(name) != mNull)
            {
                Object currentValue=mArguments.get(name);
                
                // a repeated name turns the single value into a list
                if(currentValue instanceof String)
                {
                        // "x=1&x=2&x=3" stores x as the list [1, 2, 3].
                        currentValue=new LinkedList<String>();
                        @SuppressWarnings("unchecked")
                        List currValList = (List) currentValue;
                        currValList.add(mArguments.get(name));
                        mArguments.put(name,currentValue);
                }
                
                if(currentValue instanceof List) {
                    @SuppressWarnings("unchecked")
                    List currValList = (List) currentValue;
                    currValList.add(value);
                }
            }
            else {
                mArguments.put(name, value);
            }
    }

    /**
     * Adds a name/value pair to the query string. If escape is set,
     * the value is URL-encoded when it is added.
     */
    public void addArgument( String name, String value, boolean escape ) {
        // put replaces any earlier value or list under this name, unlike addArgumentStandard,
        // which accumulates.
        if( value == null ) {
            mArguments.put( name, mNull );
        }
        else {
            try {
                // URLEncoder encodes a space as "+".
                String urlEncoded = escape ? URLEncoder.encode(value, UTF_8)
                : value;
                mArguments.put( name, urlEncoded );
            } catch (UnsupportedEncodingException e) {
                LOG.info("Unable to encode query url with utf-8 encoding");
                throw new RuntimeException(e);
            }
        }
    }

    /** Sets the protocol, host, port and file. Doesn't deal with arguments.
     * @param url can be a URL or just the URI if isURI is set
     * @param isURI true if only parsing out the URI
     */
    protected void setNonArgs(String url, boolean isURI) {
        // Protocol, host and port are reset first, so re-parsing a relative URL clears the earlier
        // absolute parts.
        String origUrl = url;

        // protocol (empty)
        mProtocol = null;

        // host (empty)
        mHost = null;

        // port (none)
        mPort = 0;

        // find the protocol separator string
        int sepIndex = isURI ? -1 : url.indexOf( "://" );
        // With isURI, the "://" search is skipped and the whole string is the file, even if it
        // contains "://".
        if( sepIndex == -1 ) {
            // relative URL
            mFile = url;
            mDirectory = getDirectoryFromFile( mFile );
            return;
        } else {
            mProtocol = url.substring( 0, sepIndex );
            url = url.substring( sepIndex + 3, url.length() );
        }

        // get the host and the port
        int slashIndex = url.indexOf( "/" );
        if ( slashIndex == -1) {
            // treat http://host as http://host/ and go on
            url = url + "/";
            slashIndex = url.indexOf( "/" );
        }
        sepIndex = url.indexOf(":"); // http://host:port/file
        if (sepIndex == -1 || sepIndex > slashIndex) {
            mHost = url.substring( 0, slashIndex );
        } else {
            mHost = url.substring( 0, sepIndex );
            String portStr = "";
            try {
                portStr = url.substring( sepIndex+1, slashIndex);
                mPort = Integer.parseInt( portStr );
            } catch (NumberFormatException nfe) {
                LOG.info( "Bad port number in: " + origUrl );
                throw new QueryUrlException("Bad port number in url", origUrl);
            } catch (StringIndexOutOfBoundsException sioobe) {
                LOG.info( "Bad port number in: " + origUrl );
                throw new QueryUrlException("Bad port number location in url", origUrl);
            }
        }

        // get the file (do not include the query part - only the path)
        mFile = url.substring( slashIndex, url.length() );
        mDirectory = getDirectoryFromFile( mFile );
    }

    /**
     * Gets current directory - e.g. the file up to and including the last slash.
     */
    protected String getDirectoryFromFile( String file ) {
        if( file == null ) {
            return null;
        }

        String directory;
        int lastSlashIndex = file.lastIndexOf( "/" );
        // Without a slash, the whole file is returned as the directory: "page.html" gives
        // "page.html", while "a/b.html" gives "a/".
        if( lastSlashIndex == -1 ) {
            directory = file;
        } else {
            directory = file.substring( 0, lastSlashIndex + 1 );
        }

        return directory;
    }
}
