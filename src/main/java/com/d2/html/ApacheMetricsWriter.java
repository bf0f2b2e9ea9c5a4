package com.d2.html;

import com.d2.core.client.CompoundKey;
import com.d2.core.client.esm.Category;
import com.d2.core.client.esm.EsmData;
import com.d2.core.client.esm.EsmKey;
import com.d2.core.client.esm.EsmServiceSngl;
import com.d2.core.client.esm.EsmValue;
import com.d2.core.client.esm.ProcessId;
import com.d2.core.client.service.ServiceException;
import com.d2.html.util.ApacheStats;
import com.d2.util.HitUrl;
import com.d2.util.IpUtil;
import com.d2.util.Utility;
import com.d2.util.log.GlobalLog;
import com.d2.util.thread.DiePoolThread;

import java.net.ConnectException;

/**
 * The ApacheMetricsWriter periodically reads the server-status URL data and submits it to ESM.
 *
 */
public class ApacheMetricsWriter
	extends DiePoolThread
{
	/**
	 * 300000 ms is five minutes. The sleep comes before each report, so the first report goes out
	 * five minutes after start.
	 */
	private static final int WRITE_INTERVAL = 300000;
	private static final String PAGE = "server-status?auto";
	private String m_localHost = null;
	private String m_url = null;

	public ApacheMetricsWriter()
	{
		// The thread starts in the constructor, so creating an instance is enough to begin
		// reporting. The name is set before start.
		setName("ApacheMetricsWriter:" + getName());
		start();
	}

	/**
	 * Caches the host once found. A null lookup result is not cached, so the lookup is tried again
	 * on the next call.
	 */
	private String p_getLocalHost()
	{
		if (m_localHost != null)
			return m_localHost;

		m_localHost = IpUtil.getLocalHostName();
		GlobalLog.lh("ApacheMetricsWriter: Using " + m_localHost + " as local host");
		return m_localHost;
	}

	public void run()
	{
		while (!shouldDie())
		{
			try
			{
				Utility.sleep(WRITE_INTERVAL);
				p_doit();
			}
			catch (Exception e)
			{
				// Any exception is logged and the loop goes on, so one bad cycle does not end the
				// thread.
				GlobalLog.lab("ApacheMetricsWriter: Caught unexpected exception: " + e, e);
			}
		}

		GlobalLog.lh("ApacheMetricsWriter: thread is dying");
	}

	/**
	 * Returns the url for server statistics.  Constructs it the first time it is
	 * called and returns it from then on out.
	 *
	 * @param port port to use in the url
	 * @return url for server stats or null if it cannot be contructed
	 */
	private String p_getUrl(String port)
	{
		// port only matters on the first successful build. Later calls return the cached url even
		// if the cws.port property changes.
		if (m_url != null)
		{
			return m_url;
		}

		String localHost = p_getLocalHost();
		if (localHost == null)
		{
			return null;
		}

		m_url = "http://" + localHost + ":" + port + "/" + PAGE;

		GlobalLog.lh("ApacheMetricsWriter: url to hit: " + m_url);

		return m_url;
	}

	/**
	 * Generate the data we need and submit it
	 */
	private void p_doit()
	{
		String port = System.getProperty("cws.port");

		p_hitUrl(port);
	}

	/**
	 * Hit the url to a port and parse the output
	 * @return true if couldn't connect, otherwise false.
	 */
	private boolean p_hitUrl(String port)
	{
		String url = p_getUrl(port);
		if (url == null)
		{
			GlobalLog.lh("ApacheMetricsWriter: url is null, not reporting");
			return false;
		}

		// Try it.
		String output = null;
		boolean retry = false;
		GlobalLog.lh("ApacheMetricsWriter: hitting: " + url);
		try
		{
			output = HitUrl.hitIt(url);
		}
		catch (ConnectException ce)
		{
			// Only a refused connection asks for a retry. Any other failure is logged and returns
			// false.
			retry = true;
		}
		catch (Exception e)
		{
			GlobalLog.lh("ApacheMetricsWriter: Got an exception hitting url: " + url + ":e=" + e);
		}

		// If we don't get anything back, then return whether or not to retry
		if (output == null)
		{
			return retry;
		}

		// Parse the output and submit it
		ApacheStats apacheStats = new ApacheStats(output);
		if (apacheStats.isBad())
		{
			GlobalLog.lh("ApacheMetricsWriter: stats are bad, not writing them");
			return false;
		}

		// Metrics are keyed under the process id, so nothing is submitted without one.
		CompoundKey processId = ProcessId.get();
		if (processId == null)
		{
			GlobalLog.lh("ApacheMetricsWriter: not writing a metric because  ProcessId is null");
			return false;
		}

		p_submitOne(processId, "requests-per-second", apacheStats.getRequestsPerSecond());
		p_submitOne(processId, "bytes-per-second", apacheStats.getBytesPerSecond());
		p_submitOne(processId, "bytes-per-request", apacheStats.getBytesPerRequest());
		p_submitOne(processId, "idle-percentage", apacheStats.getIdlePercentage());
		p_submitOne(processId, "busy-workers", apacheStats.getBusyWorkers());
		p_submitOne(processId, "idle-workers", apacheStats.getIdleWorkers());

		return false;
	}

	/**
	 * The key is the process key value, a dot, then subKey, e.g. a key value P gives
	 * P.busy-workers. A ServiceException is logged and dropped, so the other metrics are still
	 * sent.
	 */
	private void p_submitOne(CompoundKey processId, String subKey, int value)
	{
		CompoundKey ckey = new CompoundKey(processId.getKeyValue() + "." + subKey);
		EsmKey esmKey = new EsmKey(Category.APACHE, ckey);
		EsmValue esmValue = new EsmValue(value);
		try
		{
			EsmServiceSngl.get().submitData(new EsmData(esmKey, esmValue));
		}
		catch (ServiceException se)
		{
			GlobalLog.lh("ApacheMetricsWriter: caught se: " + se);
		}
	}
}
