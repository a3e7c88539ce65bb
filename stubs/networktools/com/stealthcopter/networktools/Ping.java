/*
 * Stand-in for Ping of AndroidNetworkTools (com.stealthcopter.networktools), which no served Maven
 * repository provides. Only the members this project calls are here: one ICMP echo (or TCP echo-port
 * probe, as InetAddress.isReachable does without raw-socket rights) to an address, with a timeout.
 */
package com.stealthcopter.networktools;

import com.stealthcopter.networktools.ping.PingResult;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class Ping {
    private final String address;
    private int timeOutMillis = 1000;

    private Ping(String address) {
        this.address = address;
    }

    public static Ping onAddress(String address) {
        return new Ping(address);
    }

    public Ping setTimeOutMillis(int timeOutMillis) {
        if (timeOutMillis < 0) throw new IllegalArgumentException("Time out cannot be less than 0");
        this.timeOutMillis = timeOutMillis;
        return this;
    }

    /** Blocks for up to the timeout. */
    public PingResult doPing() throws UnknownHostException {
        InetAddress inetAddress = InetAddress.getByName(address);
        long start = System.nanoTime();
        boolean reachable;
        try {
            // Only isReachable is tried; the library first runs the system ping command and uses
            // this check only if that fails.
            reachable = inetAddress.isReachable(timeOutMillis);
        } catch (IOException e) {
            reachable = false;
        }
        return new PingResult(reachable, (System.nanoTime() - start) / 1_000_000f);
    }
}
