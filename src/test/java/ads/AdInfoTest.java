package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bokecc.sdk.mobile.exception.HuodeException;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import b7.ErrorCode;

@RunWith(RobolectricTestRunner.class)
public class AdInfoTest
{
    static String response(String fields, String... materials)
    {
        StringBuilder ads = new StringBuilder();
        for (String material : materials)
        {
            ads.append(ads.length() == 0 ? "" : ",").append("\"{\\\"material\\\":\\\"").append(material)
                    .append("\\\",\\\"clickurl\\\":\\\"http://shop/?a=1&b=2\\\"}\"");
        }
        return "{\"response\":{\"result\":1," + fields + "\"ad\":[" + ads + "]}}";
    }

    @Test
    public void parsingFollowsTheRulesOfTheComments() throws Exception
    {
        try
        {
            new FrontAdInfo(null);
            fail();
        }
        catch (HuodeException e)
        {
            assertEquals(ErrorCode.AD_FRONT_JSON_IS_NULL, e.getErrorCode());
        }
        try
        {
            new PauseAdInfo(null);
            fail();
        }
        catch (HuodeException e)
        {
            assertEquals(ErrorCode.AD_PAUSE_JSON_IS_NULL, e.getErrorCode());
        }

        // adid, skiptime and materialid are optional; only the first material decides video.
        FrontAdInfo front = new FrontAdInfo(response("\"time\":9,\"canclick\":0,\"canskip\":1,",
                "a.MP4", "b.mp4"));
        assertEquals(0, FrontAdInfo.getAdId(front));
        assertEquals(0, front.getSkipTime());
        assertEquals(0, front.getAds().get(0).materialId);
        assertFalse(front.isVideo());
        assertFalse(new PauseAdInfo(response("\"time\":9,\"canclick\":0,\"canskip\":1,")).isVideo());

        try
        {
            new PauseAdInfo(response("\"canclick\":0,\"canskip\":1,", "a.jpg"));
            fail("time is required");
        }
        catch (JSONException expected)
        {
        }
    }

    static Map<String, String> query(String url)
    {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : url.substring(url.indexOf('?') + 1).split("&"))
        {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return params;
    }

    @Test
    public void trackingUrlCarriesAdidClickurlAndMaterialid() throws Exception
    {
        PauseAdInfo pause = new PauseAdInfo(response("\"adid\":3,\"time\":9,\"canclick\":1,\"canskip\":0,",
                "p.jpg"));
        PauseAdInfo.PauseAdItem item = pause.getAds().get(0);
        item.clickStatsUrl = "http://127.0.0.1:1/servlet/mobile/clickstats?";
        String url = item.getTrackingUrl();
        assertTrue(url, url.startsWith(item.clickStatsUrl));
        assertFalse(url, url.contains("?a=1&b=2"));
        Map<String, String> params = query(url);
        assertEquals("3", params.get("adid"));
        assertEquals("http://shop/?a=1&b=2", params.get("clickurl"));
        assertEquals("0", params.get("materialid"));

        FrontAdInfo.FrontAdItem frontItem = new FrontAdInfo(response(
                "\"adid\":4,\"time\":9,\"canclick\":1,\"canskip\":0,", "f.jpg")).getAds().get(0);
        assertTrue(frontItem.getTrackingUrl().contains("adid=4"));
        frontItem.setClickUrl("");
        assertEquals("", frontItem.getTrackingUrl());
    }
}
