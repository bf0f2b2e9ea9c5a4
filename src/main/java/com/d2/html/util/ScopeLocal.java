package com.d2.html.util;

import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletRequest;

/**
 * A value kept under a key in one of the servlet scopes (request, session,
 * application), reached through the request. A subclass stores it; initialValue
 * gives the value first read when none is stored.
 */
public abstract class ScopeLocal <T> {
  private static final AtomicInteger gCount = new AtomicInteger();

  protected final String mKey;

  public ScopeLocal (String key) {
    mKey = (key != null) ? key : ScopeLocal.class.getName() + "." + gCount.incrementAndGet();
  }

  protected T initialValue (HttpServletRequest request) {
    return null;
  }

  public T get (HttpServletRequest request) {
    synchronized (getLock(request)) {
      T value = doGet(request);
      if (value == null) {
        value = initialValue(request);
        if (value != null) {
          doSet(request,value);
        }
      }
      return value;
    }
  }

  public void set (HttpServletRequest request,T value) {
    doSet(request,value);
  }

  public void remove (HttpServletRequest request) {
    doRemove(request);
  }

  protected abstract T doGet (HttpServletRequest request);

  protected abstract void doSet (HttpServletRequest request,T value);

  protected abstract void doRemove (HttpServletRequest request);

  protected abstract Object getLock (HttpServletRequest request);
}
