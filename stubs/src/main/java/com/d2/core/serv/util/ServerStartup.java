package com.d2.core.serv.util;

import com.d2.util.log.GlobalLog;
import com.d2.util.log.ServerId;

/**
 * Stand-in for the platform's common server start-up step.
 */
public class ServerStartup {

    private static final ServerStartup gInstance = new ServerStartup();

    public static ServerStartup instance() {
        return gInstance;
    }

    public void startup() {
        GlobalLog.lh("ServerStartup: " + ServerId.getId() + " on Java " + Runtime.version());
    }
}
