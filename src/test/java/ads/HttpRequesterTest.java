package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import f7.HttpUtils.HttpMethod;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest
{
    TestServer server;

    @After
    public void tearDown()
    {
        server.stop();
    }

    @Test
    public void postSendsTheFormBodyAndGetReturnsTheText() throws Exception
    {
        server = new TestServer();
        server.body = "line one\nline two\n";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("name", "a b&c");
        params.put("n", "1");
        HttpRequester requester = new HttpRequester();

        assertEquals("line one\r\nline two", requester.request(server.url("/p"), 5000, params, HttpMethod.POST));
        assertEquals("POST", server.method);
        assertEquals("name=a+b%26c&n=1", server.requestBody);

        assertEquals("line one\r\nline two", requester.request(server.url("/g?x=1"), 5000, null, HttpMethod.GET));
        assertEquals("GET", server.method);
        assertEquals("x=1", server.query);
    }

    @Test
    public void statusFrom300AndFailuresGiveNull() throws Exception
    {
        server = new TestServer();
        server.body = "moved";
        server.status = 300;
        HttpRequester requester = new HttpRequester();
        assertNull(requester.request(server.url("/"), 5000, null, HttpMethod.GET));

        String url = server.url("/");
        server.stop();
        assertNull(requester.request(url, 5000, null, HttpMethod.GET));
    }
}
