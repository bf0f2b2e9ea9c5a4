package com.d2.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's address filter: exact addresses and CIDR ranges.
 */
public class IPFilter {

    private final List<byte[]> m_nets = new ArrayList<byte[]>();
    private final List<Integer> m_bits = new ArrayList<Integer>();

    public void add(String entry) {
        String[] parts = entry.trim().split("/");
        byte[] addr = p_parse(parts[0]);
        if (addr != null) {
            m_nets.add(addr);
            m_bits.add(parts.length > 1 ? Integer.parseInt(parts[1]) : addr.length * 8);
        }
    }

    public boolean contains(String ip) {
        byte[] addr = p_parse(ip);
        if (addr == null) {
            return false;
        }
        for (int i = 0; i < m_nets.size(); i++) {
            byte[] net = m_nets.get(i);
            if (net.length == addr.length && p_matches(net, addr, m_bits.get(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean p_matches(byte[] net, byte[] addr, int bits) {
        for (int i = 0; i < bits; i++) {
            int mask = 0x80 >> (i % 8);
            if ((net[i / 8] & mask) != (addr[i / 8] & mask)) {
                return false;
            }
        }
        return true;
    }

    // literal addresses only: no name lookups
    private static byte[] p_parse(String ip) {
        if (ip == null || !ip.matches("[0-9a-fA-F:.\\[\\]]+")) {
            return null;
        }
        try {
            return InetAddress.getByName(ip).getAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
