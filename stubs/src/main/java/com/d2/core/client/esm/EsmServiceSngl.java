package com.d2.core.client.esm;

import com.d2.core.client.service.ServiceException;
import com.d2.util.log.GlobalLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's ESM (enterprise system monitoring) service: keeps
 * and logs what it is sent.
 */
public class EsmServiceSngl {

    private static final EsmServiceSngl gInstance = new EsmServiceSngl();

    private final List<EsmData> m_data = new CopyOnWriteArrayList<EsmData>();

    public static EsmServiceSngl get() {
        return gInstance;
    }

    public void submitData(EsmData data) throws ServiceException {
        m_data.add(data);
        GlobalLog.lh("ESM: " + data);
    }

    public List<EsmData> getData() {
        return m_data;
    }
}
