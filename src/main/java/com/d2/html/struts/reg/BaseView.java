package com.d2.html.struts.reg;

import com.d2.html.struts.StrutsPageUtils;
import com.d2.util.NullAcceptingConcurrentHashMap;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/*
 * This is the view object that other view object extend from will implement generic functionality in here
 */
public abstract class BaseView extends Action {

    //the session attribute used to store URL params from entry points
    public static final String EXTRA_PARAMS="FilterUserAction:entrypointparams";
    
    //the increment counter string, used as a parameter to increment an integer by 1
    protected static final String INCREMENT_COUNTER = "+1"; 

    /**
     * Runs the base Struts action first, then relays the "ACTION_MESSAGES" request attribute. The
     * forward from the base call is returned unchanged.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
                throws Exception {

       ActionForward f = super.execute(mapping,form,request,response); 
       //now relay the messages on if messages exists
       StrutsPageUtils.relayAttribute( "ACTION_MESSAGES" , request, true);
       return f;
    }
    
    /**
     * This should return a Map that contains the extra URL parameters 
     * that the user came in to the application. This method could return null
     */
    public static Map<String,String[]> getEntryPointURLParamsMap(HttpServletRequest request){
            
        // Unchecked cast: whatever is stored under EXTRA_PARAMS is taken to be a String to
        // String[] map. Null when nothing has been stored in this session yet.
        return (Map<String,String[]>)request.getSession().getAttribute(EXTRA_PARAMS);
    }
    
    /**
     * This is a util method to fetch a single param from the request
     */
    public static String getExtraParameter(HttpServletRequest request, String parameter){
        
        // Returns "" rather than null when there is no map or no such parameter. For a
        // multi-valued parameter only the first value is returned.
        String ret ="";
        Map<String,String[]> m = getEntryPointURLParamsMap(request);
        if (m!=null){
            String[] values = m.get(parameter);
            if(values!=null){
                ret=values[0];
            }
        }
        
        return ret;
    }
    
    public static void addExtraParameter(HttpServletRequest request, String param, String[] values){
        // The session map is created on the first add and reused after that. A value already
        // stored under param is replaced.
        Map m = getEntryPointURLParamsMap(request);
        if (m==null){
            m=new NullAcceptingConcurrentHashMap(1);
            request.getSession().setAttribute(EXTRA_PARAMS,m);
        }
        
        m.put(param,values);
    }
    
    public static void addExtraParameters(HttpServletRequest request, Map<String, String[]> params){
        // Same lazy creation as addExtraParameter. Keys already present are overwritten by the
        // entries in params.
        Map m = getEntryPointURLParamsMap(request);
        if (m==null){
            m=new NullAcceptingConcurrentHashMap(1);
            request.getSession().setAttribute(EXTRA_PARAMS,m);
        }
        
        m.putAll(params);
    }
}
