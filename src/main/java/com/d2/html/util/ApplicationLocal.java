/*
 * ScopeLocal whose value is a servlet-context attribute under mKey, so every request and session
 * of the web application shares it. The servlet context is the lock, so ScopeLocal.get initializes
 * the value only once per application even under concurrent requests.
 */
package com.d2.html.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Store an object in the servlet context, one per application.
 */
public class ApplicationLocal <T> extends ScopeLocal <T> {
  public ApplicationLocal () {
    this(null);
  }

  public ApplicationLocal (String key) {
    super(key);
  }

  protected T doGet (HttpServletRequest request) {
    return (T)request.getServletContext().getAttribute(mKey);
  }

  protected void doSet (HttpServletRequest request,T value) {
    request.getServletContext().setAttribute(mKey,value);
  }

  protected void doRemove (HttpServletRequest request) {
    request.getServletContext().removeAttribute(mKey);
  }

  protected Object getLock (HttpServletRequest request) {
    return request.getServletContext();
  }
}
