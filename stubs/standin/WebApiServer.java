/*
 * Stand-in for the app maker's web API (ApiBuilder's https://emailapi.example/misc_api.php/),
 * which can't be reached here. It answers the three calls of ApiInterface:
 *   ?function_id=1&app_name=&reset_mail=&reset_code=  mails the code to reset_mail through the
 *                                                     SMTP server it is started with
 *   ?function_id=2&type=1  (POST, SignInConfigs JSON)  stores the settings for their domain
 *   ?function_id=2&type=2&domain=                      returns the stored settings, or {} for none
 * Start by hand: java standin.WebApiServer <port> <smtpHost> <smtpPort>
 * and run the app with -Demailapi.base_url=http://127.0.0.1:<port>/misc_api.php/
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.mail.Message;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class WebApiServer extends SmtpHttpServer {
    private static final String FROM = "no-reply@localhost";

    private final Map<String, JsonObject> configs = new ConcurrentHashMap<>();

    public WebApiServer(int port, String smtpHost, int smtpPort) throws IOException {
        super(port, smtpHost, smtpPort);
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String function = query.get("function_id");
        String type = query.get("type");
        try {
            if ("1".equals(function)) {
                sendCode(query.get("reset_mail"), query.get("reset_code"));
                JsonObject answer = new JsonObject();
                answer.addProperty("response_code", "000");
                reply(exchange, 200, answer);
            } else if ("2".equals(function) && "1".equals(type)) {
                JsonObject config = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                String domain = config.has("domain") ? config.get("domain").getAsString() : null;
                if (domain == null) {
                    reply(exchange, 400, error("no domain"));
                    return;
                }
                configs.put(domain.toLowerCase(), config);
                reply(exchange, 200, config);
            } else if ("2".equals(function) && "2".equals(type)) {
                String domain = query.get("domain");
                JsonObject config = domain != null ? configs.get(domain.toLowerCase()) : null;
                reply(exchange, 200, config != null ? config : new JsonObject());
            } else {
                reply(exchange, 400, error("unknown function"));
            }
        } catch (Exception e) {
            reply(exchange, 500, error(String.valueOf(e.getMessage())));
        }
    }

    private void sendCode(String mailTo, String code) throws Exception {
        MimeMessage message = new MimeMessage(mailSession);
        message.setFrom(new InternetAddress(FROM));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mailTo));
        message.setSubject("Your verification code");
        message.setText("Your verification code is: " + code);
        Transport.send(message);
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", message);
        return answer;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        WebApiServer server = new WebApiServer(Integer.parseInt(args[0]), args[1], Integer.parseInt(args[2]));
        server.start();
        System.out.println("WebApiServer listening on 127.0.0.1:" + server.getPort());
    }
}
