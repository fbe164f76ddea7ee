/*
 * Starts Jetty on a free loopback port serving src/main/webapp once for the whole class, then
 * checks the served encryption.js and the /data servlet against each other over real HTTP.
 * encryptByDES fetches the script and runs it in Rhino beside a minimal CryptoJS object whose DES
 * call goes to Des, which uses javax.crypto. The tests check that the output is an 8-character key
 * followed by Base64 DES/ECB ciphertext of the input under that key; that posting it returns the
 * original JSON; that two runs give different keys and ciphertexts that both decrypt; and that a
 * truncated ciphertext gets 400 with none of the JSON's values.
 */
package com.garvanix.js.encryption;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Both servlets in Jetty as src/main/webapp/WEB-INF/web.xml maps them, called over HTTP on 127.0.0.1. */
public class encryptionServletTest {
    private static Server server;
    private static String base;
    /**
     * Sent through the whole chain and expected back exactly.
     */
    private static final String JSON = "{\"uname\":\"wangfang\",\"upwd\":\"123456\"}";

    @BeforeClass
    public static void startJetty() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back after start.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        server.setHandler(new WebAppContext("src/main/webapp", "/"));
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    @AfterClass
    public static void stopJetty() throws Exception {
        server.stop();
    }

    /** The browser's CryptoJS, as far as the script uses it: DES through javax.crypto, with the mode and padding asked. */
    public static class Des {
        public String encrypt(String text, String key, String mode, String pad) throws Exception {
            // CryptoJS's Pkcs7 name becomes PKCS5Padding, the JCE name for the same padding on
            // DES's 8-byte blocks.
            Cipher c = Cipher.getInstance("DES/" + mode + "/" + pad.replace("Pkcs7", "PKCS5") + "Padding");
            // DESKeySpec uses the first 8 bytes of the UTF-8 key and throws when there are fewer.
            c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes("UTF-8")));
        }
    }

    /** GETs the script, runs it as a page would (beside CryptoJS) and returns encryptByDES(text). */
    private static String encryptByDES(String text) throws Exception {
        String script = new String(answer(new URL(base + "/encryption.js").openConnection()), "UTF-8");
        assertFalse("script is not obfuscated", script.contains("CryptoJS"));
        Context cx = Context.enter();
        try {
            Scriptable scope = cx.initStandardObjects();
            // Exposes Des to scripts as the global des, which the CryptoJS object below calls.
            ScriptableObject.putProperty(scope, "des", Context.javaToJS(new Des(), scope));
            // Provides only what the script calls: ECB mode, Pkcs7 padding, a Utf8.parse that
            // returns the key as is, and a DES.encrypt whose result turns into Base64 text through
            // toString.
            cx.evaluateString(scope, "var CryptoJS = {mode: {ECB: 'ECB'}, pad: {Pkcs7: 'Pkcs7'}, enc: {Utf8: {parse: function(k) { return k; }}},"
                    + " DES: {encrypt: function(s, k, o) { return {toString: function() { return des.encrypt(s, k, o.mode, o.padding); }}; }}};", "CryptoJS", 1, null);
            cx.evaluateString(scope, script, "encryption.js", 1, null);
            Object f = scope.get("encryptByDES", scope);
            assertTrue("encryptByDES is not defined", f instanceof Function);
            // The scope is passed as both scope and this, as for a function defined at page level.
            return Context.toString(((Function) f).call(cx, scope, scope, new Object[]{text}));
        } finally {
            // Paired with enter on the same thread even when evaluation throws.
            Context.exit();
        }
    }

    private static HttpURLConnection post(String data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/data").openConnection();
        // Enabling output makes this a POST; the body is form-encoded, and URL-encoding keeps
        // Base64's +, / and = intact.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
        }
        // Returned without reading so callers can check both status and body.
        return c;
    }

    private static byte[] answer(java.net.URLConnection c) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // At status 400 and above getInputStream throws, so the error stream is read instead; it
        // can be null, which the loop guards.
        try (InputStream in = ((HttpURLConnection) c).getResponseCode() < 400 ? c.getInputStream() : ((HttpURLConnection) c).getErrorStream()) {
            byte[] b = new byte[4096];
            for (int n; in != null && (n = in.read(b)) > 0; ) bytes.write(b, 0, n);
        }
        return bytes.toByteArray();
    }

    @Test
    public void scriptDefinesEncryptByDESWithAnEightCharacterKeyFromTheTable() throws Exception {
        String sent = encryptByDES(JSON);
        // the table of stringCompression: a-z, 0-9 and A-Z
        assertTrue(sent, sent.matches("[a-z0-9A-Z]{8}[A-Za-z0-9+/=]+"));
        // ECB with a fixed key is deterministic, so encrypting again with the leading 8 characters
        // must reproduce the rest exactly.
        assertEquals(new Des().encrypt(JSON, sent.substring(0, 8), "ECB", "Pkcs7"), sent.substring(8));
    }

    @Test
    public void postedPayloadComesBackAsTheSameJson() throws Exception {
        HttpURLConnection c = post(encryptByDES(JSON));
        assertEquals(200, c.getResponseCode());
        assertEquals(JSON, new String(answer(c), "UTF-8"));
    }

    @Test
    public void anotherKeyGivesAnotherCiphertextThatStillDecrypts() throws Exception {
        // Two separate runs of the script, each expected to choose its own key.
        String one = encryptByDES(JSON), two = encryptByDES(JSON);
        assertNotEquals(one.substring(0, 8), two.substring(0, 8));
        assertNotEquals(one.substring(8), two.substring(8));
        assertEquals(JSON, new String(answer(post(two)), "UTF-8"));
        assertEquals(JSON, new String(answer(post(one)), "UTF-8"));
    }

    @Test
    public void payloadThatDoesNotDecryptGetsNoDataBack() throws Exception {
        String sent = encryptByDES(JSON);
        // Only the part after the 8-character key is Base64.
        byte[] cipher = Base64.getDecoder().decode(sent.substring(8));
        // a ciphertext one byte short: dataDecrypt returns null, dataServlet answers 400
        HttpURLConnection c = post(sent.substring(0, 8) + Base64.getEncoder().encodeToString(java.util.Arrays.copyOf(cipher, cipher.length - 1)));
        assertEquals(400, c.getResponseCode());
        // The error body must not echo any of the decrypted JSON.
        assertFalse(new String(answer(c), "UTF-8").contains("123456"));
    }
}
