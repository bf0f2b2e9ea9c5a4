/*
 * Hands the container's servlet context to the WebServer singleton when the web application starts
 * and again when it is destroyed, logging each event to standard output.
 */
package com.d2.html;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Listens to servlet context events and passes the servlet context
 * to the WebServer.
 */
public class WebServerListener implements ServletContextListener {

    public void contextInitialized(ServletContextEvent sce) {
        // The first use of WebServer builds its singleton, whose init exits the process if it
        // fails.
        WebServer.instance().setServletContext(sce.getServletContext());
        log("setServletContext");
    }

    public void contextDestroyed(ServletContextEvent sce) {
        WebServer.instance().setServletContext(sce.getServletContext());
        log("contextDestroyed");
    }
    
    private void log(String msg) {
        System.out.println("**[" + Thread.currentThread().getName() + "]WebServerListener " + msg);
    }
    
}
