package com.d2.util.collection;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's object manager: a keyed map whose entries time out
 * when unused for the timeout (seconds); a sweep runs at most once an interval.
 */
public class ObjMgrBase {

    private static final int DEF_INTERVAL = 600;
    private static final int DEF_TIMEOUT = 1800;

    private final Map<String, Object[]> m_objs = new ConcurrentHashMap<String, Object[]>();
    private final long m_interval;
    private final long m_timeout;
    private long m_nextSweep;
    private String m_threadId;

    public ObjMgrBase() {
        this(DEF_INTERVAL, DEF_TIMEOUT);
    }

    public ObjMgrBase(int intervalSecs, int timeoutSecs) {
        m_interval = intervalSecs * 1000L;
        m_timeout = timeoutSecs * 1000L;
        m_nextSweep = System.currentTimeMillis() + m_interval;
    }

    public void setThreadId(String id) {
        m_threadId = id;
    }

    public void put(String key, Object obj) {
        p_sweep();
        m_objs.put(key, new Object[] {obj, System.currentTimeMillis()});
    }

    public Object get(String key) {
        p_sweep();
        Object[] entry = m_objs.get(key);
        if (entry == null) {
            return null;
        }
        entry[1] = System.currentTimeMillis();
        return entry[0];
    }

    public void remove(String key) {
        m_objs.remove(key);
    }

    private synchronized void p_sweep() {
        long now = System.currentTimeMillis();
        if (now < m_nextSweep) {
            return;
        }
        m_nextSweep = now + m_interval;
        for (Iterator<Object[]> it = m_objs.values().iterator(); it.hasNext(); ) {
            if (now - (Long) it.next()[1] > m_timeout) {
                it.remove();
            }
        }
    }

    public String toString() {
        return "ObjMgr[" + m_threadId + "]:" + m_objs.size();
    }
}
