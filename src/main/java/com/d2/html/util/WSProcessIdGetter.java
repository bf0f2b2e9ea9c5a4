package com.d2.html.util;

import com.d2.core.client.CompoundKey;
import com.d2.core.client.esm.ProcessId;
import com.d2.util.IpUtil;

/**
 * Gives ProcessId this web server's process id: host and operating system pid.
 */
public class WSProcessIdGetter implements ProcessId.Getter {

    public CompoundKey getProcessId() {
        return new CompoundKey("web." + IpUtil.getLocalHostName() + "." + ProcessHandle.current().pid());
    }
}
