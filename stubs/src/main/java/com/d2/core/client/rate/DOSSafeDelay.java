package com.d2.core.client.rate;

import com.d2.util.Utility;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's denial-of-service safe delay: sleeps the caller, but
 * fails fast when the same key is already being delayed.
 */
public class DOSSafeDelay {

    private static final Set<String> gDelayed = ConcurrentHashMap.newKeySet();

    public static void delay(long millis, String key) throws RateCheckException {
        if (!gDelayed.add(key)) {
            throw new RateCheckException("already delaying " + key);
        }
        try {
            Utility.sleep(millis);
        } finally {
            gDelayed.remove(key);
        }
    }
}
