/*
 * Holds session accounts in memory by key and counts lookups and hits so the hit rate can be
 * logged. Every method is synchronized on the instance, and the expiry settings are read once when
 * the cache is built.
 */
package com.d3.web.session;

import com.d2.util.Props;
import com.d2.util.PropsFile;
import com.d2.util.Refresher;
import com.d2.util.collection.ObjMgrBase;
import com.d2.util.log.GlobalLog;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SKeyCache
{
    private static final Log LOG = LogFactory.getLog(SKeyCache.class);

    private ObjMgrBase m_cache = null;

    private long m_hits = 0;
    private long m_count = 0;

    private Refresher m_refresher = new Refresher(600000);  // 10 mins

    public SKeyCache()
    {
        final PropsFile props = Props.instance().getEnvProps();
        int interval = props.getInt("lkey.expire.interval");
        int timeout = props.getInt( "lkey.expire.timeout");
        // A zero for either setting falls back to the default constructor; otherwise both minute
        // values are multiplied by 60, so an interval of 5 becomes 300.
        if(interval == 0 || timeout == 0) {
            GlobalLog.lm("LkeyCacheSngl: DEBUG! - Creating lkey cache with default setting.");
            m_cache = new ObjMgrBase();
        } else {
            GlobalLog.lm("LkeyCacheSngl: DEBUG! - Creating lkey cache.  Interval = "
                    + interval + " min, timeout = " + timeout + " min.");
            m_cache = new ObjMgrBase(interval * 60, timeout * 60);
        }

        m_cache.setThreadId("LkeyCache");
    }

    public synchronized void put(String lkey, SessionAccount sai)
    {
        m_cache.put(lkey, sai);
    }

    public synchronized SessionAccount get(String lkey)
    {
        // If the long counter wraps past its maximum it turns negative, and both counters restart
        // from zero so the logged ratio stays meaningful.
        if (m_count < 0)
        {
            m_count = 0;
            m_hits = 0;
        }
        m_count++;
        SessionAccount sai = (SessionAccount)m_cache.get(lkey);

        if (sai != null)
        {
            m_hits++;
        }

        if (m_refresher.shouldRefresh())
        {
            LOG.info("LkeyCache hit % = " + (((double)m_hits / m_count) * 100.0)
                     + ": count = " + m_count);
        }

        return sai;
    }

    synchronized void remove(String lkey)
    {
        m_cache.remove(lkey);
    }
}
