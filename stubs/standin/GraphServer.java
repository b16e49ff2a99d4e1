/*
 * Stand-in for Microsoft Graph (https://graph.microsoft.com/), which can't be reached here. It
 * answers the one call MSGraphAPIController makes, POST v1.0/me/sendMail with a Bearer token:
 * the JSON message (Subject, Body, To/Cc/BccRecipients, Attachments) becomes a MIME message that
 * goes, from the address given at start, through the SMTP server it is started with.
 * Start by hand: java standin.GraphServer <port> <smtpHost> <smtpPort> <fromAddress>
 * and run the app with -Dgraph.base_url=http://127.0.0.1:<port>/
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

public class GraphServer extends SmtpHttpServer {
    private final String from;

    public GraphServer(int port, String smtpHost, int smtpPort, String from) throws IOException {
        super(port, smtpHost, smtpPort);
        this.from = from;
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (!"POST".equals(exchange.getRequestMethod())
                || !exchange.getRequestURI().getPath().toLowerCase().endsWith("/me/sendmail")) {
            reply(exchange, 404, "ResourceNotFound", "unknown request");
        } else if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()
                || "null".equals(auth.substring(7).trim())) {
            reply(exchange, 401, "InvalidAuthenticationToken", "no access token");
        } else {
            try {
                JsonObject body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                Transport.send(toMime(get(body, "message").getAsJsonObject()));
                reply(exchange, 202, null, null);
            } catch (Exception e) {
                reply(exchange, 400, "ErrorInvalidRequest", String.valueOf(e.getMessage()));
            }
        }
    }

    private MimeMessage toMime(JsonObject msg) throws Exception {
        MimeMessage mime = new MimeMessage(mailSession);
        mime.setFrom(new InternetAddress(from));
        addRecipients(mime, Message.RecipientType.TO, get(msg, "toRecipients"));
        addRecipients(mime, Message.RecipientType.CC, get(msg, "ccRecipients"));
        addRecipients(mime, Message.RecipientType.BCC, get(msg, "bccRecipients"));
        JsonElement subject = get(msg, "subject");
        mime.setSubject(subject != null ? subject.getAsString() : "", "UTF-8");

        MimeBodyPart text = new MimeBodyPart();
        JsonElement body = get(msg, "body");
        JsonElement content = body != null ? get(body.getAsJsonObject(), "content") : null;
        JsonElement type = body != null ? get(body.getAsJsonObject(), "contentType") : null;
        text.setContent(content != null ? content.getAsString() : "",
                (type != null && "html".equalsIgnoreCase(type.getAsString()) ? "text/html" : "text/plain") + "; charset=UTF-8");

        MimeMultipart multipart = new MimeMultipart();
        multipart.addBodyPart(text);
        JsonElement attachments = get(msg, "attachments");
        if (attachments != null) {
            for (JsonElement element : attachments.getAsJsonArray()) {
                JsonObject attachment = element.getAsJsonObject();
                MimeBodyPart part = new MimeBodyPart();
                part.setDataHandler(new DataHandler(new ByteArrayDataSource(
                        Base64.getDecoder().decode(get(attachment, "contentBytes").getAsString()),
                        "application/octet-stream")));
                part.setFileName(get(attachment, "name").getAsString());
                multipart.addBodyPart(part);
            }
        }
        mime.setContent(multipart);
        return mime;
    }

    private static void addRecipients(MimeMessage mime, Message.RecipientType type, JsonElement recipients) throws Exception {
        if (recipients == null) {
            return;
        }
        for (JsonElement recipient : (JsonArray) recipients) {
            JsonObject address = get(recipient.getAsJsonObject(), "emailAddress").getAsJsonObject();
            mime.addRecipient(type, new InternetAddress(get(address, "address").getAsString()));
        }
    }

    // Graph reads property names without regard to case
    private static JsonElement get(JsonObject object, String key) {
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(key) && !entry.getValue().isJsonNull()) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, int status, String code, String message) throws IOException {
        if (code == null) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        reply(exchange, status, answer);
    }

    public static void main(String[] args) throws IOException {
        GraphServer server = new GraphServer(Integer.parseInt(args[0]), args[1], Integer.parseInt(args[2]), args[3]);
        server.start();
        System.out.println("GraphServer listening on 127.0.0.1:" + server.getPort());
    }
}
