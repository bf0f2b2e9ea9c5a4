package com.d2.html.util;

import com.d2.util.Props;
import com.d2.util.PropsFile;
import com.d2.util.SizableString;
import com.d2.util.collection.FixedMemorySizeCache;
import com.d2.util.collection.PulsedTimeoutCache;
import com.d2.util.reflect.ReflectUtil;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.jsp.PageContext;

/**
 * This class is used for holding a map of caches
 *
 * The keys to the map are the length groups, and the
 * values are PulsedTimeoutCache's
 */
public class HitPulsedCache
{
    // Standard "KB" value.
    private static final int KILOBYTE = 1024;
    private static final int DEF_SIZE = 1024;

    // Used for locking cache list.
    private static final Object gMutex = new Object();

	// The name of the application attribute to retrieve this from.
	public static final String HIT_PULSED_CACHE = "HitPulsedCache";

    // Map of LengthGroup to PulsedTimeoutCache instances.
	private Map<LengthGroup,PulsedTimeoutCache> mCaches;

	/**
	 * Constructor
	 */
	public HitPulsedCache() {
	    mCaches = new ConcurrentHashMap<LengthGroup,PulsedTimeoutCache>();
	}

	/**
	 * Returns the application-scoped holder of caches, creating it
	 * if it does not exist yet.
	 *
	 * @param pageContext takes a page context
	 * @return HitPulsedCache
	 */
	public static HitPulsedCache getCache(PageContext pageContext) {
        HitPulsedCache cache;
        // The read and the store must happen under one static lock; otherwise two first requests
        // could each store their own holder in application scope.
        synchronized (gMutex) {
    		cache = (HitPulsedCache)pageContext.getAttribute(HIT_PULSED_CACHE,
					                                         PageContext.APPLICATION_SCOPE);
    		if (cache == null) {
    			cache = new HitPulsedCache();
    			pageContext.setAttribute(HIT_PULSED_CACHE,cache,PageContext.APPLICATION_SCOPE);
    		}
	    }

		return cache;
	}

	/**
	 * Get a cache by length group. Caches are only created when
	 * requested.
	 *
     * @param timeout The length group whose timeout applies to the cache entries.
	 * @return PulsedTimeoutCache
	 */
	public synchronized PulsedTimeoutCache getByLengthGroup(LengthGroup timeout) {
		PulsedTimeoutCache cache = mCaches.get(timeout);
		if (cache == null) {
			PropsFile env = Props.instance().getEnvProps();

			// Stash size in KB units.
			int size = env.getInt("hit.pulsedCache." + timeout + ".size",
					              DEF_SIZE);

			// Size is in KB, so the default gives 1,048,576 bytes; FIVE_MINUTES gives entries a
			// timeout of 300,000 ms.
			cache = new PulsedTimeoutCache(
                   new FixedMemorySizeCache<String,SizableString>(size * KILOBYTE),
		           timeout.getTimeoutMillis());
			mCaches.put(timeout, cache);
		}

		return cache;
	}

	/**
	 * Clear out the entire hash of caches
	 */
	public void flush()	{
		mCaches.clear();
	}

	/**
	 * Return keys for all the length groups
	 *
	 * @return - Collection of keys
	 */
	public Set<LengthGroup> keys() {
		return mCaches.keySet();
	}

	/**
	 * Clears the whole set for the application.
	 */
    public static void flush(PageContext pageContext) {
        // getCache creates the holder when it is absent, so a flush before first use stores an
        // empty holder.
        HitPulsedCache cache = getCache(pageContext);
        if (cache != null) {
            cache.flush();
        }
    }

    /**
     * Clears the cache of the given length group.
     *
     * @param pageContext the page context used to look up the caches
     * @param timeoutGroup The length group determines the location and
     *        validity time of the stored entry.
     */
    public static void flush(PageContext pageContext, LengthGroup timeoutGroup) {
        HitPulsedCache hitPulsedCache = getCache(pageContext );
        if (hitPulsedCache != null) {
            // A group not yet in use gets an empty cache created here and then cleared.
            PulsedTimeoutCache lengthGroupCache = hitPulsedCache.getByLengthGroup(timeoutGroup);
            if (lengthGroupCache != null) {
                lengthGroupCache.clear();
            }
        }
    }

    /**
     * Clears a cache entry. The cache to be cleared is indicated by the
     * group parameter.
     *
     * @param pageContext the page context used to look up the caches
     * @param timeoutGroup The length group determines the location and
     *        validity time of the stored entry.
     * @param key The name of the entry to be removed from the stored cache
     */
    public static void flush(PageContext pageContext, LengthGroup timeoutGroup, String key) {
        HitPulsedCache hitPulsedCache = getCache(pageContext );
        if (hitPulsedCache != null) {
            PulsedTimeoutCache lengthGroupCache = hitPulsedCache.getByLengthGroup(timeoutGroup);
            if (lengthGroupCache != null) {
                lengthGroupCache.remove(key);
            }
        }
    }

    /**
     * Categorizes the timeout lengths for caches.
     *
     * @see HitPulsedCache#getByLengthGroup(LengthGroup)
     */
	public static enum LengthGroup {
        THIRTY_SECONDS(30),
        ONE_MINUTE(60),
        FIVE_MINUTES(60 * 5),
        FIFTEEN_MINUTES(60 * 15),
        THIRTY_MINUTES(60 * 30),
        ONE_HOUR(60 * 60),
        ONE_DAY(60 * 60 * 24);

        private long timeout;

        LengthGroup(int seconds) {
            // Multiplied as int before widening to long; ONE_DAY gives 86,400,000 ms, and anything
            // above 2,147,483 seconds would overflow.
            this.timeout = 1000 * seconds;
        }

        public long getTimeoutMillis() {
            return timeout;
        }

        public String describe() {
            return ReflectUtil.fieldsToString(this);
        }
    }


}
