// Stands in for the partner HTTP systems the program calls (application.properties: standin.partner):
// one JDK HTTP server, one handler per partner, answering from the request and the data files in
// stubs/src/main/resources/standin/.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;

public class PartnerServer {

    private static HttpServer server;

    /** Starts the server on 127.0.0.1:port once per JVM. */
    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/cacl/calc", new CalcHandler());
        server.createContext("/etong/insertLog", new TradeLogHandler());
        server.createContext("/core/solvency", new SolvencyHandler());
        server.start();
    }

    public static void main(String[] args) {
        start(Integer.parseInt(args[0]));
    }
}
