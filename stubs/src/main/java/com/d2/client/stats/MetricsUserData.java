package com.d2.client.stats;

import com.d2.util.Prop;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's extra data of a metrics event.
 */
public class MetricsUserData {

    private final List<Prop> m_props = new ArrayList<Prop>();

    public void addProp(Prop prop) {
        m_props.add(prop);
    }

    public String toString() {
        return m_props.toString();
    }
}
