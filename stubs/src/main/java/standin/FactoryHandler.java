// Stands in for the product factory (factory.releaseUrl, factory.saleDateUrl): answers the official
// product of the officialId asked from its data file standin/factory/<officialId>.json.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET .../release?officialId=X answers {success, result: {officialInfo: {basicInfo, classifiedInfo,
 * exemptInfo}, productInfos: [...]}}, the whole official product; GET .../saleDate?officialId=X
 * answers {success, result: basicInfo}, its names and sale dates. An unknown officialId gives
 * success false and no result.
 */
class FactoryHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String officialId = "";
        for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            if (pair.startsWith("officialId=")) {
                officialId = pair.substring("officialId=".length());
            }
        }
        Map<String, Object> product = null;
        try (InputStream in = FactoryHandler.class.getResourceAsStream("/standin/factory/" + officialId + ".json")) {
            if (in != null) {
                product = CalcHandler.JSON.readValue(in, Map.class);
            }
        }
        Object result = product;
        if (product != null && exchange.getRequestURI().getPath().endsWith("/saleDate")) {
            result = ((Map<String, Object>) product.get("officialInfo")).get("basicInfo");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", product != null);
        answer.put("result", result);
        CalcHandler.reply(exchange, answer);
    }
}
