// Stands in for the partner trade-log service (ETong.insertLog): appends each posted sys_trade_log
// as one JSON line to the file of the property standin.tradeLog (default <tmp>/standin/trade-log.jsonl).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Map;

class TradeLogHandler implements HttpHandler {

    private final Path file = Path.of(System.getProperty("standin.tradeLog",
            System.getProperty("java.io.tmpdir") + "/standin/trade-log.jsonl"));

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> request = CalcHandler.JSON.readValue(exchange.getRequestBody(), Map.class);
        Object log = request.get("sys_trade_log");
        synchronized (this) {
            Files.createDirectories(file.getParent());
            Files.write(file, (CalcHandler.JSON.writeValueAsString(log) + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        CalcHandler.reply(exchange, Map.of("success", log != null));
    }
}
