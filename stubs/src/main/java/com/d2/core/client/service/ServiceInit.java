package com.d2.core.client.service;

import com.d2.util.log.GlobalLog;

/**
 * Stand-in for the platform's service-layer start: the services here are in memory.
 */
public class ServiceInit {

    private static final ServiceInit gInstance = new ServiceInit();

    public static ServiceInit instance() {
        return gInstance;
    }

    public void init() {
        GlobalLog.lh("ServiceInit: in-memory services ready");
    }
}
