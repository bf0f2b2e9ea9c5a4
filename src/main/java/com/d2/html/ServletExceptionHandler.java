package com.d2.html;

import com.d2.core.client.service.ServiceException;
import com.d2.html.util.PageUtils;
import com.d2.io.StreamBadException;
import com.d2.util.log.GA;
import com.d3.web.url.QueryUrlException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handles all exceptions for a servlet.
 */
public class ServletExceptionHandler {

    private static Log g_log = LogFactory.getLog(ServletExceptionHandler.class);

    /**
     * Handle an exception in a servlet, logging it and sending an error
     * status back to the client.
     * @param request contains the request which resulted in the exception.
     * @param response contains the response to send back to the client.
     * @param t the exception to report.
     */
    public static void handleException(HttpServletRequest request, HttpServletResponse response,
            Throwable t) {

        // Only one level of ServletException root cause is unwrapped.
        Throwable realThrowable = null;

        // We'll get a nicer stack trace if we track down the real exception.
        if (t instanceof ServletException) {
            realThrowable = ((ServletException) t).getRootCause();
            if (realThrowable != null) {
                // A redirection returns here, before monitoring and before sendError, so the
                // response is left as the thrower set it.
                if (realThrowable instanceof RedirectionException) {
                    // A redirection is not an error; nothing to log.
                    return;
                }
            }
        }
        if (realThrowable == null) {
            //either didn't have a root cause, or the root was null
            realThrowable = t;
        }
       
        // Get data about the HTTP request.
        ExceptionData exceptionData = getExceptionData(request);

        // Report standard exceptions with short stack traces.
        if (realThrowable instanceof IOException) {
            g_log.info(exceptionData.toString());
            g_log.info(realThrowable.toString());
        } else if (realThrowable instanceof StreamBadException) {
            GA.lan(exceptionData.toString(), realThrowable);
        } else if (realThrowable instanceof AlertMessageException) {
            GA.lab(realThrowable.toString());

        //Report categorized exceptions with long stack traces -- the main logic.
        } else if (realThrowable instanceof ClassNotFoundException) {
            // Both dotted and slashed prefixes count. For example,
            // "org.apache.jsp.jsp.x.orderForm_jsp" matches both the prefix and "_jsp", so it is
            // only warned about.
            String msg = realThrowable.getMessage();
            // A missing compiled JSP class is not alerted.
            /* example:java.lang.ClassNotFoundException: org.apache.jsp.jsp.eformsExamples.orderForm_jsp */
            boolean startsWithApacheJSP = msg.startsWith("org.apache.jsp.") ||
                    msg.startsWith("org/apache/jsp");
            boolean endsWithJSP = msg.endsWith("_jsp");
            if (startsWithApacheJSP && endsWithJSP) {
                logBogus(realThrowable);
            } else {
                GA.lab(exceptionData.getMsg(), exceptionData.getVariableData(), realThrowable);
            }
        } else if (realThrowable.getClass().getName().equals("org.apache.jasper.JasperException")
                && realThrowable.getMessage() != null && realThrowable.getMessage().indexOf("Failed to load or instantiate TagExtraInfo class") > 0) {
            /* example:org.apache.jasper.JasperException: /eformsExamples/orderForm.jsp(148,0) Failed to load or instantiate TagExtraInfo class: r.tvd.TargetTagExtraInfo  */
            logBogus(realThrowable);
        } else if (realThrowable instanceof NoClassDefFoundError) {
            // This is alerted only when the top stack frame mentions jspService; otherwise it is
            // logged as bogus.
            p_checkTrace("jspService", realThrowable, exceptionData);
        } else if (realThrowable instanceof LinkageError) {
            // Every other LinkageError is only warned about, never alerted.
            logBogus(realThrowable);
        } else if (realThrowable instanceof QueryUrlException) {
            QueryUrlException que = (QueryUrlException) realThrowable;
            GA.lab(exceptionData.getMsg(), exceptionData.getVariableData() + 
                         ":queryUrlData=" + que.getDetailMsg(), 
                         realThrowable);
        } else if (realThrowable instanceof ServiceException) {
            ServiceException exception = (ServiceException) realThrowable;
            // Transient service failures are warned about; the rest are alerted.
            if (exception.isTransient()) {
                logBogus(realThrowable);
            } else {
                GA.lab(exceptionData.getMsg(), exceptionData.getVariableData(),
                        realThrowable);
            }
        } else if (realThrowable instanceof IllegalStateException) {
            // A "Post too large" request is not alerted.
            String message = realThrowable.getMessage();
            if (message != null && message.contains("Post too large")) {
                logBogus(realThrowable);
            } else {
                GA.lab(exceptionData.getMsg(), exceptionData.getVariableData(),
                        realThrowable);
            }
        } else if (realThrowable instanceof NullPointerException && request.getQueryString() != null
                && request.getQueryString().indexOf(';') > -1) {
            // A NullPointerException on a query string with ';' is alerted only if the top frame
            // is in PageContextImpl.
            p_checkTrace("PageContextImpl", realThrowable, exceptionData);
        } else {
            // Report everything else with long stack traces.
            GA.lab(exceptionData.getMsg(), exceptionData.getVariableData(),
                    realThrowable);
        }
        
        // Every path that reaches this line is monitored, including exceptions logged as bogus.
        ExceptionMonitor.instance().monitor(realThrowable);

        // Send the error status back to the client.
        try {
            // sendError throws IllegalStateException if the response is already committed; the
            // catch below logs that instead of propagating it.
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } catch (Exception e) {
            g_log.info("exception redirection failed - " + e);
        }
    }
    
    /**
     * Alerts the throwable if the first line of its stack trace contains
     * the given text; otherwise logs it as a probably bogus exception.
     * 
     * @param firstLineText the text the first stack trace line must contain.
     * @param realThrowable the throwable to check.
     * @param exceptionData data about the request.
     */
    private static void p_checkTrace(String firstLineText, Throwable realThrowable,
            ExceptionData exceptionData) {
        StackTraceElement[] trace = realThrowable.getStackTrace();
        // With an empty stack trace the throwable is neither logged nor alerted here.
        if (trace != null && trace.length > 0) {
            String firstLineTrace = trace[0].toString();
            if (firstLineTrace.indexOf(firstLineText) < 0) {
                logBogus(realThrowable);
            } else {
                GA.lab(exceptionData.getMsg(), exceptionData.getVariableData(),
                        realThrowable);
            }
        }
    }

    private static void logBogus(Throwable t) {
        g_log.warn("This is probably a bogus exception, not alerting:", t);        
    }

    /**
     * Data about an exception we got back in a servlet.
     */
    static class ExceptionData {
        
        private String m_msg;
        
        /**
         * The exception could occur in any number of variable ways.
         * This data was extracted from the data around the exception.
         */
        private String m_variableData;
        
        /**
         * Creates a new exception data objects.
         * @param msg string containing a description of the exception.
         * @param variableData string containing variable data about the
         * exception.  This may not be present if msg cannot be determined.
         */
        ExceptionData(String msg, String variableData) {
            m_msg = msg;
            m_variableData = variableData;
        }
        
        /**
         * Returns a string description of this exception.
         * @return a string description of this exception.
         */
        String getMsg() {
            return m_msg;
        }
        
        /**
         * Returns variable data about this exception; this may be
         * null if it could not be determined.
         * @return variable data about this exception.
         */
        String getVariableData() {
            return m_variableData;
        }
        
        /**
         * Returns a string compositing this object.
         * @return a string compositing this object.
         */
        public String toString() {
            // Fields that could not be gathered print as "null".
            return m_msg + ":" + m_variableData;
        }        
    }
    
    /**
     * Returns exception data about the given request.
     * @param req the request for which we wish to get exception data.
     * @return An exception data object that contains data about an error 
     * encountered while servicing the given request.
     */
    private static ExceptionData getExceptionData(HttpServletRequest req) {

        // msg is assigned before the second buffer is built. A failure while reading the headers
        // can therefore leave msg set and variableData null. A failure in getURL leaves both null.
        String msg = null;
        String variableData = null;
        StringBuffer sb;
        try {
            sb = new StringBuffer();
            sb.append("servlet exception for request ");
            sb.append(PageUtils.getURL(req));
            msg = sb.toString();
            sb = new StringBuffer();
            sb.append("queryString=").append(req.getQueryString());
            sb.append(":user-agent=");
            sb.append(req.getHeader("user-agent"));
            sb.append(":referer=");
            sb.append(req.getHeader("Referer"));
            variableData = sb.toString();
        //Don't throw more exceptions, just don't return proper data!
        } catch (Exception e) {}
        return new ExceptionData(msg, variableData);
    }
}
