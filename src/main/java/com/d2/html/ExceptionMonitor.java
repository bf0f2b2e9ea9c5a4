/*
 * Watches throwables and asks for a process restart when too many signs of sickness arrive within
 * one fixed time window. A throwable counts as a sign only if it is a NoClassDefFoundError, or a
 * RuntimeUnknownHostException whose host contains the given fragment on a JVM older than 1.3.
 * Counting happens in one shared instance. The restart request is a rate-limited alert plus a
 * marker line written to the log and to standard output.
 */
package com.d2.html;

import com.d2.core.serv.util.JVMCheck;
import com.d2.io.RuntimeUnknownHostException;
import com.d2.util.RateLimitedAlert;
import com.d2.util.log.GlobalLog;

class ExceptionMonitor
{
        private static final String RESTART_MESSAGE = "######## process needs to be restarted ########";

        // we allow MAX_PER_PERIOD sick notifications within PERIOD_MILLIS
        // after that, we request a process restart
        private static final long PERIOD_MILLIS = 30 * 60 * 1000;
        private static final int MAX_PER_PERIOD = 5;

        private static ExceptionMonitor mInstance = new ExceptionMonitor();

        public static ExceptionMonitor instance()
        {
                return mInstance;
        }

        private long mPeriodStart;
        private int mCount;
        private RateLimitedAlert mAlerter = new RateLimitedAlert(60);

        public void monitor(Throwable t)
        {
                if (!isProcessSick(t))
                {
                        return;
                }

                notifySick();
        }

        private boolean isProcessSick(Throwable t)
        {
                if (t instanceof RuntimeUnknownHostException)
                {
                        RuntimeUnknownHostException ruhe = (RuntimeUnknownHostException) t;
                        String host = ruhe.getHost().toLowerCase();
                        // For example, major 1 with minor 2 gives false, so a matching host counts
                        // as sick; major 1 with minor 3, or any major above 1, gives true, and
                        // then it never counts.
                        boolean isAtLeastJDK13 = JVMCheck.major() > 1 || JVMCheck.minor() >= 3;

                        return (host.indexOf("xxx.com") != -1) && !isAtLeastJDK13;
                }
                else if (t instanceof NoClassDefFoundError)
                {
                        return true;
                }

                return false;

        }

        /**
         * Synchronized because all callers share mCount and mPeriodStart. The window is fixed, not
         * sliding: mPeriodStart starts at 0, so the first call always opens a new window. Six
         * calls within 1,800,000 ms push the count to 6 > 5 and request a restart, and each later
         * call does so again until the window resets.
         */
        private synchronized void notifySick()
        {
                GlobalLog.lh("notifySick - " + mCount);

                long now = System.currentTimeMillis();

                // if too long since period start, then reset the count
                if ((now - mPeriodStart) > PERIOD_MILLIS)
                {
                        mPeriodStart = now;
                        mCount = 0;
                }

                // count this
                mCount++;

                // if too many in this period, then request restart
                if (mCount > MAX_PER_PERIOD)
                {
                        requestRestart();
                }
        }

        private void requestRestart()
        {
                mAlerter.alert("web server requesting restart");

                GlobalLog.lh(RESTART_MESSAGE);
                System.out.println(RESTART_MESSAGE);
        }

}
