/*
 * Returns the text of files under the configured document root, caching each file by name in a
 * Hashtable of TimedCacheEntry. include checks the cache first and rereads the file when the entry
 * is missing or no longer valid. A failed read returns "<name> not found" and is not cached, so
 * the next call tries again. The root path is read once, when the singleton is built at class
 * load.
 */
package com.d2.html;

import com.d2.util.log.GlobalLog;
import com.d2.util.log.GlobalLogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Include a file and prepend the doc file path.
 */
public class FileInclude
{
        protected static FileInclude mInstance = new FileInclude();
        String mDocRootPath;

        Hashtable<String, TimedCacheEntry> mCache = new Hashtable<String, TimedCacheEntry>();

        FileInclude()
        {
                // The path is joined to each name by plain concatenation in readFile, so the
                // separator must come from the property or from the name.
                mDocRootPath = WebServer.instance().getProps().get("general.docrootpath");
                if (mDocRootPath == null)
                {
                        GlobalLog.lh("FileInclude: !!! general.docrootpath == null !!!");
                }
        }

        public static FileInclude instance()
        {
                return mInstance;
        }

        /**
         * Reads the whole file in 1024-char chunks until read returns -1. Any IOException,
         * including a missing file, is logged and turns into null, which include treats as not
         * found.
         */
        String readFile(String name)
        {
                char[] buf = new char[1024];
                StringBuffer sb = new StringBuffer();

                try (BufferedReader in = new BufferedReader(new FileReader(mDocRootPath + name)))
                {
                        while (true)
                        {
                                int nc = in.read(buf, 0, buf.length);
                                if (nc == -1)
                                {
                                        break;
                                }
                                sb.append(buf, 0, nc);
                        }
                }
                catch (IOException e)
                {
                        GlobalLogger.get().println(3, "error " + e + "including file " + name);
                        return null;
                }

                return sb.toString();
        }

        public String include(String name)
        {
                return include(name, TimedCacheEntry.NEVER_EXPIRE);
        }

        /**
         * The expireTime only takes effect when an entry is created, so a later call with a
         * different value cannot change a cached entry that is still valid. Two threads that miss
         * at the same time may both read the file; the last put wins.
         */
        public String include(String name, long expireTime)
        {
                TimedCacheEntry result = mCache.get(name);
                if (result == null || !result.isValid())
                {
                        // not there in the cache, or timed out
                        String resultStr = readFile(name);
                        if (resultStr == null)
                        {
                                resultStr = name + " not found";
                                GlobalLogger.get().println(3, "include file " + name + " not found");
                                return resultStr;
                        }

                        // add to cache
                        result = new TimedCacheEntry(resultStr, expireTime);
                        mCache.put(name, result);
                }
                return result.get();
        }
}
