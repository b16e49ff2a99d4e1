package com.dalvania.email.securemail;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import com.dalvania.email.securemail.data.local.EmailServiceProviderHelper;
import com.dalvania.email.securemail.data.local.database.sqlite.SqliteDataController;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.EmailProvidersWrapper;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.account.sync.SyncOfflineDataActivity;
import com.dalvania.email.securemail.ui.main.MainActivity;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Base64;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mail server of the tests: GreenMail in-process with IMAPS on 993 (a front to its IMAP on
 * 143), SMTPS on 465, SMTP on 25 and SMTP with STARTTLS on 587 (a front: GreenMail has no STARTTLS),
 * all with the certificate in
 * src/test/resources/mail (valid for the app's fixed provider host names and localhost; the hosts
 * file there sends the names to this machine; see surefire's argLine in pom.xml).
 */
public final class MailTestSupport {
    /** The address of signedInMain's account. */
    static final String ME = "me@yahoo.com";
    public static GreenMail greenMail;
    private static ServerSocket startTls, imaps;
    private static final Pattern XOAUTH2 = Pattern.compile("^(\\S+) AUTHENTICATE XOAUTH2 (\\S+)", Pattern.CASE_INSENSITIVE);
    private static String address;

    /** The app's singletons that would keep the last test's context, database (and the shared
     * SQLiteDatabase handle), sessions and web API client (built for the base URL of its time);
     * the static state below starts as in a new process too. */
    private static final String[] SINGLETONS = {"ui.account.AccountHelper",
            "data.remote.mail.MailHelper", "data.remote.mail.google.GmailHelper",
            "data.remote.mail.mailcore.MailcoreUtils", "data.remote.mail.mailcore.MailcoreHelper",
            "data.local.database.mail.MailDbHelper", "data.local.EmailServiceProviderHelper",
            "data.local.database.sqlite.SqliteAccountManager", "data.local.database.sqlite.SqliteEmail",
            "data.local.database.sqlite.SqliteDataController", "data.local.database.sqlite.SqliteMyMessage",
            "data.local.database.sqlite.SqliteSuggestAccount", "data.local.database.sqlite.SqliteMessageAttachFile",
            "data.local.database.sqlite.SqliteDeleteEmailOperation", "data.local.database.sqlite.SqliteMoveEmailOperation",
            "data.local.database.sqlite.SqliteSaveAsDraftOperation", "data.local.database.sqlite.SqliteMarkEmailOperation",
            "data.local.database.sqlite.SqliteSendEmailOperation", "data.remote.api.ApiHelper"};

    private MailTestSupport() {
    }

    /**
     * Starts a fresh, empty server, forgets the app's singletons of an earlier test and installs
     * the app's empty database where the app opens it (the launcher copies it there at first
     * start; tests may start elsewhere).
     */
    public static void start() throws Exception {
        stop();
        // The app's one database handle is static: closed, it stays on no earlier test's file.
        SqliteDataController.getInstance(RuntimeEnvironment.getApplication()).close();
        resetSingletons();
        File db = RuntimeEnvironment.getApplication().getDatabasePath("email_client.sqlite");
        if (!db.exists() && (db.getParentFile().isDirectory() || db.getParentFile().mkdirs())) {
            Files.copy(Paths.get("src/main/assets/email_client.sqlite"), db.toPath());
        }
        String ip = address();
        greenMail = new GreenMail(new ServerSetup[]{ServerSetup.IMAP.createCopy(ip),
                ServerSetup.SMTPS.createCopy(ip), ServerSetup.SMTP.createCopy(ip)});
        greenMail.start();
        imaps = serve(ip, ServerSetup.PORT_IMAPS, MailTestSupport::relayImap);
        startTls = serve(ip, 587, MailTestSupport::relayAfterStartTls);
    }

    private static ServerSocket serve(String ip, int port, Handler handler) throws Exception {
        ServerSocket bound = null;
        // The last test's socket stops listening only once its accept thread has woken: wait for it.
        for (int tries = 0; bound == null; tries++) {
            try {
                bound = new ServerSocket(port, 50, InetAddress.getByName(ip));
            } catch (BindException e) {
                if (tries == 100) throw e;
                Thread.sleep(20);
            }
        }
        ServerSocket socket = bound;
        daemon(() -> {
            while (!socket.isClosed()) {
                Socket client = socket.accept();
                daemon(() -> handler.handle(client));
            }
        });
        return socket;
    }

    /**
     * The loopback address of this JVM's server, so that test runs side by side don't share the
     * fixed ports: chosen once and written for the provider host names into the hosts file.
     */
    public static synchronized String address() throws Exception {
        if (address == null) {
            Random random = new Random();
            String ip = "127." + (1 + random.nextInt(254)) + "." + (1 + random.nextInt(254)) + "." + (1 + random.nextInt(254));
            Path hosts = Paths.get(System.getProperty("jdk.net.hosts.file"));
            String text = new String(Files.readAllBytes(hosts), StandardCharsets.UTF_8);
            Files.write(hosts, text.replaceAll("(?m)^127\\.[0-9.]+ (?!localhost)", ip + " ").getBytes(StandardCharsets.UTF_8));
            address = ip;
        }
        return address;
    }

    public static void stop() throws Exception {
        if (startTls != null) startTls.close();
        if (imaps != null) imaps.close();
        if (greenMail != null) greenMail.stop();
        startTls = imaps = null;
        greenMail = null;
    }

    /**
     * Adds a mail user (login = address) with an INBOX and the Sent, Drafts, Spam and Trash folders
     * named as providers.json names them for the address's domain.
     */
    public static GreenMailUser addUser(String address, String password) throws Exception {
        GreenMailUser user = greenMail.setUser(address, address, password);
        EmailProvidersWrapper.Provider provider = EmailServiceProviderHelper.getInstance().getProvider(address);
        if (provider != null) {
            Account names = new Account();
            provider.initAccountFolders(names);
            for (String folder : new String[]{names.getFolderNameSent(), names.getFolderNameDraft(),
                    names.getFolderNameSpam(), names.getFolderNameTrash()}) {
                greenMail.getManagers().getImapHostManager().createMailbox(user, folder);
            }
        }
        return user;
    }

    /** Puts a plain-text mail from sender@localhost into the user's folder ("INBOX" or a name). */
    public static void deliver(String to, String folder, String subject, String body) throws Exception {
        deliverRaw(to, folder, "From: Sender <sender@localhost>\r\nTo: " + to + "\r\nSubject: " + subject
                + "\r\nDate: " + new java.text.SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", java.util.Locale.US)
                .format(new java.util.Date()) + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + body + "\r\n");
    }

    /** Puts an RFC 822 message (given as its text) into the user's folder. */
    public static void deliverRaw(String to, String folder, String rfc822) throws Exception {
        GreenMailUser user = greenMail.getUserManager().getUserByEmail(to);
        greenMail.getManagers().getImapHostManager().getFolder(user, folder, true)
                .store(GreenMailUtil.newMimeMessage(rfc822));
    }

    /**
     * Signs an "other mail" account (type YAHOO, servers from providers.json) in as SignInHelper
     * does, stores it and makes it current; fails the test when the sign-in fails.
     */
    public static Account signIn(String address, String password) throws Exception {
        Account account = new Account();
        account.setAccountEmail(address);
        account.setAccountType(AccountHelper.getAccountType(2));
        account.setPassword(password);
        AtomicReference<String> result = new AtomicReference<>();
        AccountHelper helper = AccountHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.signIn(account, new ApiListener<Boolean>() {
            @Override
            public void onSuccess(Boolean ok, String... additionResult) {
                result.set("ok");
            }

            @Override
            public void onFailure(ErrorObj errorObj) {
                result.set("failed: " + errorObj.getErrorMsg());
            }
        });
        idleUntil(() -> result.get() != null, 20000);
        assertTrue("sign-in of " + address + ": " + result.get(), "ok".equals(result.get()));
        helper.addAccount(account);
        helper.setCurrentAccount(account);
        return account;
    }

    /** The app started by its launcher after a sign-in (a stored current account): the main screen. */
    public static MainActivity signedInMain() throws Exception {
        start();
        addUser(ME, "secret1");
        signIn(ME, "secret1");
        return (MainActivity) AppHost.settle(AppHost.launch(SyncOfflineDataActivity.class, null), 3000);
    }

    /** Runs the main looper (virtual and real time passing) until the condition holds or time is up. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return true;
    }

    /** Taps the view, then runs the main looper for that long (what the tap opens has time to show). */
    public static void click(View view, long millis) throws InterruptedException {
        view.performClick();
        idleUntil(() -> false, millis);
    }

    static void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName("com.dalvania.email.securemail." + name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && (field.getType() == type || field.getType() == SQLiteDatabase.class)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Class.forName("com.microsoft.office365.connectmicrosoftgraph.AuthenticationManager")
                .getMethod("resetInstance").invoke(null);
        setStatic("ui.mail.inbox.InboxMailFragment", "needLoadRemote", true);
        setStatic("utils.MyViewUtils", "lastClickTime", 0L);
        setStatic("data.remote.api.core.ApiBuilder", "mRetrofit", null);
    }

    private static void setStatic(String type, String name, Object value) throws Exception {
        Field field = Class.forName("com.dalvania.email.securemail." + type).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * IMAPS: TLS in front of GreenMail's IMAP. GreenMail takes an XOAUTH2 token as the password; here,
     * as at the providers, a password is no token: XOAUTH2 is refused but for Google addresses.
     */
    private static void relayImap(Socket client) throws Exception {
        SSLSocket tls = (SSLSocket) tlsContext().getSocketFactory().createSocket(client, null, client.getPort(), true);
        tls.setUseClientMode(false);
        Socket server = new Socket(address, ServerSetup.PORT_IMAP);
        daemon(() -> pipe(server.getInputStream(), tls.getOutputStream(), tls));
        InputStream in = new BufferedInputStream(tls.getInputStream());
        try {
            for (ByteArrayOutputStream line; (line = readLine(in, true)) != null; ) {
                Matcher auth = XOAUTH2.matcher(line.toString("ISO-8859-1"));
                if (auth.find() && !new String(Base64.getDecoder().decode(auth.group(2)), StandardCharsets.ISO_8859_1)
                        .matches("(?s)user=[^\u0001]*@gmail\\.com\u0001.*")) {
                    tls.getOutputStream().write((auth.group(1) + " NO [AUTHENTICATIONFAILED] XOAUTH2 is for Google accounts\r\n").getBytes("US-ASCII"));
                } else {
                    line.writeTo(server.getOutputStream());
                }
            }
        } finally {
            server.close();
        }
    }

    /** Speaks SMTP up to STARTTLS, then hands the encrypted connection on to GreenMail's SMTP. */
    private static void relayAfterStartTls(Socket client) throws Exception {
        OutputStream out = client.getOutputStream();
        InputStream in = client.getInputStream();
        out.write("220 localhost ESMTP\r\n".getBytes("US-ASCII"));
        for (ByteArrayOutputStream line; (line = readLine(in, false)) != null; ) {
            String command = line.toString("US-ASCII").toUpperCase(java.util.Locale.US);
            if (command.startsWith("EHLO") || command.startsWith("HELO")) {
                out.write("250-localhost\r\n250 STARTTLS\r\n".getBytes("US-ASCII"));
            } else if (command.startsWith("STARTTLS")) {
                out.write("220 Ready to start TLS\r\n".getBytes("US-ASCII"));
                SSLSocket tls = (SSLSocket) tlsContext().getSocketFactory().createSocket(client, null, client.getPort(), true);
                tls.setUseClientMode(false);
                tls.startHandshake();
                Socket server = new Socket(address, ServerSetup.PORT_SMTP);
                readLine(server.getInputStream(), false); // GreenMail's greeting: the client had ours
                daemon(() -> pipe(server.getInputStream(), tls.getOutputStream(), tls));
                pipe(tls.getInputStream(), server.getOutputStream(), server);
                return;
            } else if (command.startsWith("QUIT")) {
                out.write("221 Bye\r\n".getBytes("US-ASCII"));
                break;
            } else {
                out.write("530 Must issue a STARTTLS command first\r\n".getBytes("US-ASCII"));
            }
        }
        client.close();
    }

    private static SSLContext tlsContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = MailTestSupport.class.getResourceAsStream("/mail/greenmail.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /** A line up to LF, with CR LF kept when asked, or null at the end. */
    private static ByteArrayOutputStream readLine(InputStream in, boolean withEnd) throws Exception {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) return null;
            if (b != '\r' || withEnd) line.write(b);
        }
        if (withEnd) line.write('\n');
        return line;
    }

    private static void pipe(InputStream in, OutputStream out, Socket closeAtEnd) throws Exception {
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } finally {
            closeAtEnd.close();
        }
    }

    private interface Handler {
        void handle(Socket client) throws Exception;
    }

    private interface Job {
        void run() throws Exception;
    }

    private static void daemon(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (Exception ignored) {
                // a closed connection or server ends its thread
            }
        }, "mail-test");
        thread.setDaemon(true);
        thread.start();
    }
}
