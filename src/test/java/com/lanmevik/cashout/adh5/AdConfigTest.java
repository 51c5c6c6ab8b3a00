/*
 * Starts a local HttpServer on port 18080, the address the app's ad config fetch uses. The server
 * records each query it receives and always answers with one fixed JSON config. The test then
 * checks the signed request and waits for the values to land in AdGlobalData. Last, it feeds more
 * JSON straight to WebParseDefault to check error replies and bad entries.
 */
package com.lanmevik.cashout.adh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanmevik.cashout.adh5.parse.WebParseDefault;
import com.lanmevik.cashout.adh5.parse.WebParseExtendDefault;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The ad config fetch that the app starts, answered by a server at ad_init_url's address, and the
 * parse rules that it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    /**
     * A reply with err_code 0 whose data list holds staticKey and staticValue pairs; the values
     * are numbers or a string, and the asserts below trace how each is converted.
     */
    private static final String REPLY = "{\"err_code\":0,\"result\":{\"data\":{\"YOUR_GAME_CODE\":["
            + "{\"staticKey\":\"ControlAdsfloat\",\"staticValue\":1},"
            + "{\"staticKey\":\"ControlAdsfloatReplay\",\"staticValue\":2.5},"
            + "{\"staticKey\":\"ControlAdfloatReshowTime\",\"staticValue\":3},"
            + "{\"staticKey\":\"ControlAdflyWebAdUrl\",\"staticValue\":\"http://127.0.0.1/h5\"},"
            + "{\"staticKey\":\"transferMaxAdRate01\",\"staticValue\":2.9},"
            + "{\"staticKey\":\"ControlAdflyWebAdTime\",\"staticValue\":1.5}]}}}";
    /**
     * Holds up to four raw queries; add throws if a fifth arrives before any has been taken.
     */
    private static final BlockingQueue<String> REQUESTS = new ArrayBlockingQueue<>(4);
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        // Every request under /ad/init is recorded and gets the same 200 reply with an exact
        // content length.
        server.createContext("/ad/init", exchange -> {
            REQUESTS.add(exchange.getRequestURI().getRawQuery());
            byte[] body = REPLY.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Wraps the entries in the same reply shape with the given err_code and parses them
     * synchronously with the default extension, without any network call.
     */
    private static void parse(String entries, int errCode) {
        String json = "{\"err_code\":" + errCode + ",\"err_msg\":\"denied\",\"result\":{\"data\":{\"YOUR_GAME_CODE\":["
                + entries + "]}}}";
        new WebParseDefault().parse(RuntimeEnvironment.getApplication(), json,
                Collections.singletonList(new WebParseExtendDefault()));
    }

    @Test
    public void signedFetchAppliesEachEntryByItsRule() throws Exception {
        // Keys are in alphabetical order with sign last, as WebUtil.formatAdUrl builds them; poll
        // waits up to 10 seconds for the fetch the Application started.
        assertEquals("app_id=YOUR_APP_ID&channel_id=YOUR_CHANNEL_ID&version=1.0.3"
                + "&sign=c440482ec99b2b1f7cce5c654bbd3418", REQUESTS.poll(10, TimeUnit.SECONDS));
        // The loop time stays below zero until the config is applied, so its change shows that
        // parsing is done; the wait is at most about 5 seconds.
        for (int i = 0; i < 100 && AdGlobalData.getLoopH5AdTimeMillis() < 0; i++) Thread.sleep(50);

        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AdGlobalData.getAdflyFloatEnable());
        // Seconds become milliseconds: 2.5 gives 2500, and 3 gives 3000 in the next line.
        assertEquals(2500, AdGlobalData.getFloatAdReplayTimeMillis());
        assertEquals(3000, AdGlobalData.getFloatAdRefreshTimeMillis());
        assertEquals("http://127.0.0.1/h5", AdGlobalData.getCustomH5AdUrl(context));
        // 2.9 is cut to the whole number 2, not rounded to 3.
        assertEquals(2, AdGlobalData.getMaxRewardRate());
        // Minutes become milliseconds: 1.5 × 60000 = 90000.
        assertEquals(90000, AdGlobalData.getLoopH5AdTimeMillis());

        // An error reply sets nothing.
        parse("{\"staticKey\":\"transferMaxAdRate01\",\"staticValue\":7}", 1);
        // AdGlobalData keeps these values in static state, so each check here sees what the
        // earlier parses left behind.
        assertEquals(2, AdGlobalData.getMaxRewardRate());
        // A bad entry is skipped and the next one still applied; only 1 enables the float ad.
        parse("{\"staticKey\":\"ControlAdsfloat\",\"staticValue\":\"off\"},"
                + "{\"staticKey\":\"transferMaxAdRate01\",\"staticValue\":7}", 0);
        assertTrue(AdGlobalData.getAdflyFloatEnable());
        assertEquals(7, AdGlobalData.getMaxRewardRate());
        parse("{\"staticKey\":\"ControlAdsfloat\",\"staticValue\":2}", 0);
        assertFalse(AdGlobalData.getAdflyFloatEnable());
    }
}
