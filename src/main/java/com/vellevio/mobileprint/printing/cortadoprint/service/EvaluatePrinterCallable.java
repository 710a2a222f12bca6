/*
 * Checks that a printer host can be used. It resolves the host name, then opens and closes a TCP
 * connection to the given port, giving up after 2000 ms. On success it returns the resolved
 * address with its host name and IP string. Failure of either step throws UnknownHostException.
 */
package com.vellevio.mobileprint.printing.cortadoprint.service;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;

public class EvaluatePrinterCallable implements Callable<Object> {

    int mPort;
    String mHost;

    public EvaluatePrinterCallable(String host, int port) {
        this.mHost = host;
        this.mPort = port;
    }

    @Override
    public EvaluatePrinterResponse call() throws UnknownHostException {
        boolean resolved = true;
        boolean reachable = true;
        InetAddress address = null;

        try {
            address = InetAddress.getByName(mHost);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            resolved = false;
        }

        if (resolved) {
            try {
                Socket socket = new Socket();
                SocketAddress endpoint = new InetSocketAddress(address.getHostAddress(), mPort);
                // The 2000 ms timeout limits how long an unreachable host can block the thread
                // running this call.
                socket.connect(endpoint, 2000);
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
                reachable = false;
            }
        }

        // Resolution failures and connection failures both surface as the same
        // UnknownHostException, so callers cannot tell them apart.
        if (!resolved || !reachable) {
            throw new UnknownHostException("printer could not be resolved");
        }

        return new EvaluatePrinterResponse(address, address.getHostName(), address.getHostAddress());
    }
}
