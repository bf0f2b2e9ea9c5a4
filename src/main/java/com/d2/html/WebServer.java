package com.d2.html;

import com.d2.core.client.CharSetEncoding;
import com.d2.core.client.esm.ProcessId;
import com.d2.core.client.service.ServiceInit;
import com.d2.core.serv.util.ServerStartup;
import com.d2.html.util.WSProcessIdGetter;
import com.d2.util.Props;
import com.d2.util.PropsFile;
import com.d2.util.StringUtils;
import com.d2.util.Utility;
import com.d2.util.collection.ObjMgr;
import com.d2.util.log.GA;
import com.d2.util.log.ServerId;
import com.d2.util.log.noc.OscAlert;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A singleton class managing the singleton global values for the web server.
 */
public class WebServer {

    private static final Log LOG = LogFactory.getLog(WebServer.class);

	/**
	 * Eager singleton: the constructor runs init() during class initialization. LOG is declared
	 * above, so it is ready. Static fields declared below are still null while init() runs.
	 */
	private static final WebServer gInstance = new WebServer();
    
    private static ThreadLocal<String> tlRequestHostName = new ThreadLocal<String>();

    /**
     * Absolute host name including port, derived by init code.
     */
    private String mAbsoluteHostname;
    
    /**
     * The DNS host name from the config file.
     */
    private String mDNSHostname;

    /**
     * The domain for this web server.
     */
    private String mDomain;

    /**
     * The docroot path taken from the config file.
     */
    private String mDocRootPath;

    /**
     * The properties file for the web tier.
     */
    private PropsFile mPropsFile;
    
    /**
     * The properties file for the server.
     */
    private PropsFile mServProps;

    /**
     * A system-wide object manager.
     */
    private volatile ObjMgr mObjMgr;

    /**
     * Creates a new WebServer, doing construction and initialization.
     */
	private WebServer() {
		// Any Exception from init() is reported, then the process exits with status 1 after a 5
		// second pause. Errors are not caught here.
		try {
			init();
		} catch (Exception e) {
			// Report the problem.
			GA.lan("WebServer could not initialize itself, it will now die: " + e, e);
			
			// Pause before exiting.
			Utility.sleep(5000);
			
			// Crash dead.
			System.exit(1);
		}
	}

    /**
     * Initializes the server.
     */
    private void init() {
        
        ServerId.setId("WebServer" + StringUtils.nullable(System.getProperty("cws.instance")));
        
        // Initialize the service layer first.
        ServiceInit.instance().init();
        
        // Must run before the property reads below. An empty properties file throws, and that
        // exits through the constructor.
        initConfigFile();
        
        LOG.info("Web server properties: " + mPropsFile);

        mDNSHostname = mPropsFile.get("general.dnsHostname");
        mDomain = mPropsFile.get("general.domain");
        mDocRootPath = mPropsFile.get("general.docrootpath");
        // The default concatenates "somebox" and the domain with no separator.
        mAbsoluteHostname = mPropsFile.get("general.absoluteHostname", "somebox" + mDomain);     //default to somebox
        
        // Cache any DNS lookups for ten minutes.
        System.setProperty("sun.net.inetaddr.ttl", "600");
        // Turns off persistent HTTP connections for the JDK URL client in this JVM.
        System.getProperties().setProperty("http.keepAlive", "false");
        
        //The base start-up should be called on all start-ups including the
        //web application servers.
        ServerStartup.instance().startup();
        
        ProcessId.setProcessIdGetter(new WSProcessIdGetter());

        // Metrics stay enabled when the key is absent.
        if (mPropsFile.getBoolean("apache.metrics.enabled", true)) {
            LOG.info("Start ApacheMetricsWriter");
            new ApacheMetricsWriter();
        }

        LOG.info("WebServer initialized");
        // This uses absoluteHostname(), which returns "localhost", not the configured host name.
        GA.lan(absoluteHostname() + " web server startup");
        
        // Touch CharSetEncoding to check that it loads; an Error raises an alert.
        try {
            // Exceptions here are ignored; only an Error raises the alert.
            CharSetEncoding e = CharSetEncoding.UTF_8;
        } catch (Exception e) {
        } catch (Error err) {
            GA.alert(OscAlert.TOMCAT_RACE_BUG);
        }
    }
    
    /**
     * Initializes the config file.
     */
    private void initConfigFile() {
        mPropsFile = Props.instance().getEnvProps();

        // An empty properties file is treated as fatal.
        if (mPropsFile.isEmpty()) {
            throw new RuntimeException("null config file returned");
        }
        
        mServProps = Props.instance().getServProps(); 
    }

	/**
	 * Returns the webserver properties file
	 * @return A PropsFile of the web server properties file.
	 */
	public PropsFile getProps() {
		return mPropsFile;
	}
	
	   /**
     * Returns the server properties file.
     * @return A PropsFile of the server properties.
     */
    public PropsFile getServProps() {
        return mServProps;
    }
    
    /**
     * Returns The system-wide object manager.
     * @return The system-wide object manager.
     */
    public ObjMgr getObjectMgr() {
        // Double-checked locking; it depends on mObjMgr being volatile so other threads never see
        // a partly built manager.
        if (mObjMgr == null) {
            synchronized (this) {
                if (mObjMgr == null) {
                    int interval = mPropsFile.getInt("objmgr.interval");
                    int timeout = mPropsFile.getInt("objmgr.timeout");
                    int size = mPropsFile.getInt("objmgr.size");
                    // A zero interval or timeout selects a constructor without them, and a zero
                    // size selects one without size. For example, interval=0, timeout=30, size=100
                    // gives new ObjMgr(100).
                    if (interval == 0 || timeout == 0) {
                        if (size == 0) {
                            mObjMgr = new ObjMgr();
                        } else {
                            mObjMgr = new ObjMgr(size);
                        }
                    } else {
                        if (size == 0) {
                            mObjMgr = new ObjMgr(interval, timeout);
                        } else {
                            mObjMgr = new ObjMgr(interval, timeout, size);
                        }
                    }
                }
            }
        }
        return mObjMgr;
    }

    /**
	 * Returns the DNS hostname of the server instance.
	 * @return A String of the DNS hostname of the server instance.
	 */
	public String absoluteHostname() {
		// For now the host name is hardcoded.
		return "localhost";
	}
	
	   /**
     * Returns the DNS hostname of the server instance.
     * @return A String of the DNS hostname of the server instance.
     */
    public String dnsHostname() {
      return mDNSHostname;
    }
    
    /**
     * Returns the DNS hostname of the server instance without the port number.
     * @return A String of the DNS hostname of the server instance without the port number.
     * @see WebServer#absoluteHostname
     */
    public String absoluteHostnameNoPort() {      
      String absoluteHost = absoluteHostname();
	  if (absoluteHost == null) {
		  return null;
	  }	
	  // For example, "host:8080" gives "host"; a value with no colon is returned unchanged.
	  int portIndex = absoluteHost.indexOf(":");
	  if (portIndex == -1) {
	    return absoluteHost;
	  }
	  return absoluteHost.substring(0, portIndex);
	}
    
    /**
     * Returns the domain, for reference in cookies or error messages.
     * @return The domain
     */
    public String domain() {
        return mDomain;
    }
    
    /**
     * Returns HTML Document root path
     * @return The doc root path
     */
    public String docRootPath() {
    	return mDocRootPath;
	}

    /**
     * Retrieves the single instance of the singleton class.
     * @return The single instance of the singleton WebServer class.
     */
	public static WebServer instance() {
		return gInstance;
	}
    
    /**
     * Stores the host name of the current request for this thread.
     */
    public static void setRequestHostName(String hostName) {
        // The value is per thread. On pooled request threads it stays until the next set on the
        // same thread.
        tlRequestHostName.set(hostName);
    }
    
    private ServletContext mServletContext;
    
    void setServletContext(ServletContext context) {
        mServletContext = context;
    }
    
    /**
     * @return the servlet context
     */
    public ServletContext getServletContext() {
        return mServletContext;
    }
    
}
