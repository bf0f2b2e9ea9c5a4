package com.d2.html;

import java.util.Date;

/**
 * An element of a cache which expires after a period of time.
 */
class TimedCacheEntry {

    /**
     * A time used to denote that a content in a timed cache will always be
     * valid.
     */
    final static long NEVER_EXPIRE = -1;

    /**
     * The cached contents.
     */
    private String m_value;

    /**
     * The length of time in milliseconds to keep the content in the cache.
     * The content will be invalid after this time.
     */
    private long m_expireTime;

    /**
     * The time in milliseconds in which the value was put in the cache.
     */
    private long m_createTime;

    /**
     * Create an entry for the timed cache.
     * @param value cached contents.
     * @param expireTime length of time in milliseconds to keep the content
     * in the cache.  The content will be invalid after this time.
     */
    TimedCacheEntry(String value, long expireTime) {
        m_value = value;
        m_expireTime = expireTime;
        // The expiry window starts when the entry is constructed, not when it is first read.
        m_createTime = new Date().getTime();
    }

    /**
     * Returns the value of this cached contents.
     * @return the value of this cached contents.
     */
    String get() {
        return m_value;
    }

    /**
     * Returns true if this entry has not yet expired.
     * @return true if this cache entry has not expired.
     */
    boolean isValid() {
        if (m_expireTime == NEVER_EXPIRE) {
            //The data can never expire.
            return true;
        } else {
            Date now = new Date();
            long age = now.getTime() - m_createTime;
            // Age equal to the limit counts as expired. For example, an entry created at 1000 ms
            // with a limit of 500 is valid at 1499 and invalid at 1500. A limit of 0, or any
            // negative value other than NEVER_EXPIRE, is invalid at once.
            if (age >= m_expireTime) {
                //It's time to get new results.
                return false;
            } else {
                return true;
            }
        }
    }
}
