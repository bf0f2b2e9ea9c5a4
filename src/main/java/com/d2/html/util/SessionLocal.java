/*
 * ScopeLocal whose value is a session attribute under mKey. createSession decides whether reads
 * and locking may start a session; writes always start one.
 */
package com.d2.html.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Store an object in the session attribute map. Reading starts a session only
 * when createSession is set (the default).
 */
public class SessionLocal <T> extends ScopeLocal <T> {
  private final boolean mCreateSession;

  public SessionLocal () {
    this(null);
  }

  public SessionLocal (String key) {
    this(key,true);
  }

  public SessionLocal (String key,boolean createSession) {
    super(key);
    mCreateSession = createSession;
  }

  protected T doGet (HttpServletRequest request) {
    // With createSession false and no session, this gives null, so ScopeLocal.get calls
    // initialValue. A non-null initial value is then stored through doSet, which creates the
    // session anyway.
    HttpSession session = request.getSession(mCreateSession);
    return (session == null) ? null : (T)session.getAttribute(mKey);
  }

  protected void doSet (HttpServletRequest request,T value) {
    request.getSession().setAttribute(mKey,value);
  }

  protected void doRemove (HttpServletRequest request) {
    HttpSession session = request.getSession(false);
    if (session != null) {
      session.removeAttribute(mKey);
    }
  }

  protected Object getLock (HttpServletRequest request) {
    HttpSession session = request.getSession(mCreateSession);
    // Without a session, each call gets a fresh Object, so concurrent get calls do not wait on
    // each other until a session exists.
    return (session == null) ? new Object() : session;
  }
}
