package com.d2.html.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Store an object in the local request attribute map. This is safe as it
 * will be limited to the life of a request and naturally will die when the
 * request is completed.
 */
public class RequestLocal <T> extends ScopeLocal <T> {
  public RequestLocal () {
    // A null key is passed to ScopeLocal.
    this(null);
  }
  public RequestLocal (String key) {
    super(key);
  }
  
  protected T doGet (HttpServletRequest request) {
    // Unchecked cast; an attribute of the wrong type only fails where the caller uses it as T.
    return (T)request.getAttribute(mKey);
  }
  
  protected void doSet (HttpServletRequest request,T value) {
    request.setAttribute(mKey,value);
  }
  
  protected void doRemove (HttpServletRequest request) {
    request.removeAttribute(mKey);
  }
  
  protected Object getLock (HttpServletRequest request) {
    // A new object per call means locking on it excludes no other thread; this relies on request
    // attributes being confined to one request.
    return new Object();
  }
}
