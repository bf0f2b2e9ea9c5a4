package com.d2.html.util;

import com.d2.util.Props;
import com.d2.util.PropsFile;
import com.d2.util.SizableString;
import com.d2.util.collection.Cache;
import com.d2.util.collection.CacheRegistry;
import com.d2.util.collection.FixedMemorySizeCache;
import com.d2.util.log.GA;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * This class is used for holding a hashtable of caches
 *
 * The keys to the hashtable are the string parent ids, and the values
 *  are Cache<String,SizableString>'s
 */
public class HitLinkedCache
{
	private static final int KILOBYTE = 1024;
	private static final int DEF_SIZE = 1024;
	
	private Map<String,Cache<String,SizableString>> mCaches;
	
	/**
	 * Constructor 
	 */
	public HitLinkedCache()
	{
	    mCaches = new ConcurrentHashMap<String,Cache<String,SizableString>>();	    
	}
	
    // One instance per application, looked up through the request.
    private static final ApplicationLocal<HitLinkedCache> gLinkedCache = new ApplicationLocal<HitLinkedCache>() {
        @Override
        protected HitLinkedCache initialValue(HttpServletRequest request) {
            return new HitLinkedCache();
        }
    };

    /**
     * Returns a hash of caches
     */
    public static HitLinkedCache getCache(HttpServletRequest request)
    {
        return gLinkedCache.get(request);
    }

    /**
     * Flush the entire set of caches
     */
    public static void flush(HttpServletRequest request) {
        HitLinkedCache gcache = getCache(request);
        if (gcache != null) {
            gcache.flush();
        }
    }

    /**
     * Clears a cache having the given parent id.
     */
    public static void flush(HttpServletRequest request, String group) {
        HitLinkedCache gcache = getCache(request);
        if (gcache != null) {
            // getByParentId creates and registers a cache for an unknown id, so flushing a group
            // not yet used leaves an empty cache behind.
            Cache<String,SizableString> cache = gcache.getByParentId(group);
            if (cache != null) {
                cache.clear();
            }
        }
    }

    /**
     * Clears a cache entry. The cache to be cleared is indicated by the
     * group parameter.
     */
    public static void flush(HttpServletRequest request, String group, String key) {
        HitLinkedCache gcache = getCache(request);
        if (gcache != null) {
            Cache<String,SizableString> cache = gcache.getByParentId(group);
            if (cache != null) {
                cache.remove(key);
            }
        }
    }
	
    /**
     * Returns the cache for the given parent id, creating it on first use.
     *
     * @param parentId - a chosen parent id
     * @return - the cache, or null if it could not be registered
     */
    public Cache<String, SizableString> getByParentId(String parentId)
	{	
		// Fast path reads the concurrent map without a lock; only a miss goes through the
		// synchronized create method.
		Cache<String, SizableString> cache = mCaches.get(parentId);
		if ( cache == null )
		{
			cache = p_createCache( parentId );
		}
		return cache;
	}

	/**
	 * Add to the HashTable of Caches and return the cache that corresponds with
	 *  the passed parent id.
	 *
	 * @param parentId - the parent id
	 * @return - the cache
	 */
	private synchronized Cache<String, SizableString> p_createCache( String parentId )
	{
		// Checked again under the lock so two threads that miss on the same id don't both build
		// and register a cache.
		Cache<String,SizableString> cache = mCaches.get(parentId);
		if (cache == null) {
            PropsFile env = Props.instance().getEnvProps();

            // Stash size in KB units.
			int size = env.getInt("hit.linkedCache."+parentId+".size", DEF_SIZE);

			// Size is configured in KB, so the default 1024 caps the cache at 1024 * 1024 =
			// 1,048,576 bytes.
			cache = new FixedMemorySizeCache<String,SizableString>(size * KILOBYTE);
			try {
                // The cache is registered before it is stored, so a cache that failed to register
                // is never kept; the caller gets null and the next lookup tries again.
                CacheRegistry.instance().addListener(parentId, cache);
			} catch (RuntimeException e) {
				GA.lab("There was an error registering a cache in HitLinkedCache","ParentId="+parentId,e);
				return null;
			}
			mCaches.put(parentId, cache);
		}

		return cache;
	}
	
	/**
	 * Clear out the entire hash of caches
	 */
	public void flush()
	{
		// Drops every cache from the map; the next lookup for an id builds and registers a new
		// one.
		mCaches.clear();
	}
	
	/**
	 * Return keys for all the parents
	 *
	 * @return - Collection of keys
	 */
	public Set<String> keys()
	{
		// This is the live key view of the concurrent map, so it reflects later additions and a
		// flush.
		return mCaches.keySet();
	}

}
