package com.d2.util;

/**
 * Stand-in for the platform's settings registry: the environment settings come from the
 * classpath resource /props/env.properties and the server settings from /props/serv.properties;
 * the system properties props.env and props.serv may name other resources.
 */
public class Props {

    private static final Props gInstance = new Props();

    private final PropsFile m_env = new PropsFile(System.getProperty("props.env", "/props/env.properties"));
    private final PropsFile m_serv = new PropsFile(System.getProperty("props.serv", "/props/serv.properties"));

    public static Props instance() {
        return gInstance;
    }

    public PropsFile getEnvProps() {
        return m_env;
    }

    public PropsFile getServProps() {
        return m_serv;
    }
}
