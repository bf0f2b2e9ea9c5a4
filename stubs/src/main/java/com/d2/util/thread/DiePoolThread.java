package com.d2.util.thread;

/**
 * Stand-in for the platform's daemon worker thread that can be asked to die.
 */
public class DiePoolThread extends Thread {

    private volatile boolean m_die;

    public DiePoolThread() {
        setDaemon(true);
    }

    public boolean shouldDie() {
        return m_die;
    }

    public void die() {
        m_die = true;
        interrupt();
    }
}
