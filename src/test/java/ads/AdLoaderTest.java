package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bokecc.sdk.mobile.exception.HuodeException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import b7.ErrorCode;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest
{
    static final String ADS = "{\"response\":{\"result\":1,\"adid\":42,\"time\":15,\"canclick\":1,"
            + "\"canskip\":1,\"skiptime\":5,\"ad\":["
            + "\"{\\\"material\\\":\\\"http%3A%2F%2Fcdn%2Fa%20b.mp4\\\",\\\"clickurl\\\":\\\"http://shop/x\\\",\\\"materialid\\\":7}\","
            + "\"{\\\"material\\\":\\\"http%3A%2F%2Fcdn%2Fc.jpg\\\",\\\"clickurl\\\":\\\"\\\"}\"]}}";

    TestServer server;
    Recorder recorder = new Recorder();
    AdLoader loader;

    static class Recorder implements AdListener
    {
        final CountDownLatch done = new CountDownLatch(1);
        volatile FrontAdInfo front;
        volatile PauseAdInfo pause;
        volatile HuodeException frontError, pauseError;

        public void onFrontAd(FrontAdInfo info) { front = info; done.countDown(); }
        public void onPauseAd(PauseAdInfo info) { pause = info; done.countDown(); }
        public void onFrontError(HuodeException e) { frontError = e; done.countDown(); }
        public void onPauseError(HuodeException e) { pauseError = e; done.countDown(); }

        void await() throws InterruptedException
        {
            assertTrue("no callback", done.await(10, TimeUnit.SECONDS));
        }
    }

    @Before
    public void setUp() throws Exception
    {
        server = new TestServer();
        loader = new AdLoader(recorder, "user 1", "video1");
        loader.baseUrl = server.url("/servlet/mobile/adloader?");
    }

    @After
    public void tearDown()
    {
        server.stop();
    }

    @Test
    public void loadFrontAdSendsTheQueryAndHandsOnTheParsedAd() throws Exception
    {
        server.body = ADS;
        loader.loadFrontAd();
        recorder.await();

        assertEquals("GET", server.method);
        assertTrue(server.query, server.query.contains("uid=user+1"));
        assertTrue(server.query, server.query.contains("vid=video1"));
        assertTrue(server.query, server.query.endsWith("&type=1"));
        FrontAdInfo ad = recorder.front;
        assertEquals(42, FrontAdInfo.getAdId(ad));
        assertEquals(15, ad.getTime());
        assertEquals(1, ad.getCanClick());
        assertEquals(1, ad.getCanSkip());
        assertEquals(5, ad.getSkipTime());
        assertEquals(2, ad.getAds().size());
        assertEquals("http://cdn/a b.mp4", ad.getAds().get(0).getMaterial());
        assertEquals(7, ad.getAds().get(0).materialId);
        assertTrue(ad.isVideo());
    }

    @Test
    public void loadPauseAdSendsTypeTwoAndHandsOnThePauseAd() throws Exception
    {
        server.body = ADS;
        loader.loadPauseAd();
        recorder.await();

        assertTrue(server.query, server.query.endsWith("&type=2"));
        PauseAdInfo ad = recorder.pause;
        assertEquals(42, PauseAdInfo.getAdId(ad));
        assertEquals(2, ad.getAds().size());
        assertEquals("http://cdn/c.jpg", ad.getAds().get(1).getMaterial());
        assertTrue(ad.isVideo());
    }

    HuodeException failure(boolean front, int status, String body) throws Exception
    {
        recorder = new Recorder();
        loader.listener = recorder;
        server.status = status;
        server.body = body;
        if (front)
        {
            loader.loadFrontAd();
        }
        else
        {
            loader.loadPauseAd();
        }
        recorder.await();
        (front ? loader.frontThread : loader.pauseThread).join();
        return front ? recorder.frontError : recorder.pauseError;
    }

    @Test
    public void failuresReachTheErrorCallbackWithTheirCodes() throws Exception
    {
        assertEquals(ErrorCode.AD_FRONT_REQUEST_FAIL, failure(true, 500, ADS).getErrorCode());
        assertEquals(ErrorCode.AD_FRONT_JSON_FAIL, failure(true, 200, "<html>").getErrorCode());
        HuodeException e = failure(true, 200, "{\"response\":{\"result\":0,\"err\":5}}");
        assertEquals(ErrorCode.AD_FRONT_JSON_IS_ERROR, e.getErrorCode());
        assertEquals("5", e.getDetail());

        assertEquals(ErrorCode.AD_PAUSE_REQUEST_FAIL, failure(false, 404, ADS).getErrorCode());
        assertEquals(ErrorCode.AD_PAUSE_JSON_FAIL, failure(false, 200, "[]").getErrorCode());
        e = failure(false, 200, "{\"response\":{\"result\":2,\"err\":7}}");
        assertEquals(ErrorCode.AD_PAUSE_JSON_IS_ERROR, e.getErrorCode());
        assertEquals("7", e.getDetail());
    }

    @Test
    public void loadDoesNothingWithoutListenerOrWhileARequestRuns() throws Exception
    {
        server.body = ADS;
        server.delayMs = 500;
        loader.loadFrontAd();
        loader.loadFrontAd();
        recorder.await();
        loader.frontThread.join();
        assertEquals(1, server.requests.get());

        loader.listener = null;
        loader.loadPauseAd();
        assertNull(loader.pauseThread);
    }

    @Test
    public void cancelClosesTheRequestAndReportsRequestFail() throws Exception
    {
        server.body = ADS;
        server.delayMs = 3000;
        loader.loadFrontAd();
        assertTrue(server.received.await(5, TimeUnit.SECONDS));
        long start = System.currentTimeMillis();
        loader.cancelFront();
        recorder.await();
        assertEquals(ErrorCode.AD_FRONT_REQUEST_FAIL, recorder.frontError.getErrorCode());
        assertNull(recorder.front);
        assertTrue(System.currentTimeMillis() - start < 2000);
    }
}
