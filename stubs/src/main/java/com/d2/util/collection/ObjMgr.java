package com.d2.util.collection;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the platform's object manager that hands out integer ids.
 */
public class ObjMgr extends ObjMgrBase {

    private final AtomicInteger m_nextId;

    public ObjMgr() {
        this(600, 1800, 0, 1);
    }

    public ObjMgr(int size) {
        this(600, 1800, size, 1);
    }

    public ObjMgr(int intervalSecs, int timeoutSecs) {
        this(intervalSecs, timeoutSecs, 0, 1);
    }

    public ObjMgr(int intervalSecs, int timeoutSecs, int size) {
        this(intervalSecs, timeoutSecs, size, 1);
    }

    public ObjMgr(int intervalSecs, int timeoutSecs, int size, int startId) {
        super(intervalSecs, timeoutSecs);
        m_nextId = new AtomicInteger(startId);
    }

    /** Keeps the object and returns its new id. */
    public int add(Object obj) {
        int id = m_nextId.getAndIncrement();
        put(Integer.toString(id), obj);
        return id;
    }
}
