/*
 * Parses the front ad JSON response into ad settings and a list of FrontAdItem entries. The
 * constructor reads the response object and accepts only result 1; any other result throws
 * HuodeException with the err value as its detail. Each element of the ad array becomes an inner
 * FrontAdItem, whose tracking URL reads the outer adId. The video flag is derived from the first
 * item's material.
 */
package ads;

import android.text.TextUtils;

import com.bokecc.sdk.mobile.exception.HuodeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import b7.ErrorCode;
import f7.HttpUtils;

public class FrontAdInfo
{
    
    /**
     * After construction this is always 1, since other values throw; only setResult can change it.
     */
    public int result;

    
    /**
     * Stays 0 when the response has no adid.
     */
    public int adId;
    
    public int time;
    
    public int canClick = 0;
    
    /**
     * True only when the first item's decoded material ends in mp4.
     */
    public boolean video;
    
    public int canSkip;
    
    /**
     * optInt gives 0 when skiptime is absent or not a number.
     */
    public int skipTime = 0;
    
    public List<FrontAdItem> ads = new ArrayList<FrontAdItem>();

    
    public FrontAdInfo(String jsonStr) throws JSONException, HuodeException
    {
        if (jsonStr == null)
        {
            throw new HuodeException(ErrorCode.AD_FRONT_JSON_IS_NULL,
                    "frontADInfo jsonStr is null", "\u7f03\u6220\u7cb6\u7487\u950b\u7730\u6fb6\u8fab\u89e6");
        }
        // A missing response object, result, time, canclick, canskip or ad array throws
        // JSONException instead.
        JSONObject jsonObj = new JSONObject(jsonStr);
        JSONObject response = jsonObj.getJSONObject("response");
        result = response.getInt("result");
        if (result == 1)
        {
            if (response.has("adid"))
            {
                adId = response.getInt("adid");
            }
            time = response.getInt("time");
            canClick = response.getInt("canclick");
            canSkip = response.getInt("canskip");
            skipTime = response.optInt("skiptime");
            // Each element is read with getString, so an object element arrives as its JSON text
            // and is parsed again by FrontAdItem.
            JSONArray ads = response.getJSONArray("ad");
            for (int i = 0; i < ads.length(); i++)
            {
                this.ads.add(new FrontAdItem(ads.getString(i)));
            }

            // Example: a first material ending in .mp4 sets video to true; an empty ad array, or a
            // first material ending in .jpg, gives false.
            if (this.ads.size() > 0 && this.ads.get(0).getMaterial().endsWith("mp4"))
            {
                video = true;
            }
            else
            {
                video = false;
            }
        }
        else
        {
            // err is read with getInt, so a response without err raises JSONException here rather
            // than HuodeException.
            throw new HuodeException(ErrorCode.AD_FRONT_JSON_IS_ERROR,
                    "frontADInfo result is " + result, ""
                            + response.getInt("err"));
        }
    }

    
    public int getCanClick()
    {
        return canClick;
    }

    
    public void setResult(int result)
    {
        this.result = result;
    }

    
    public int getResult()
    {
        return result;
    }

    
    public void setTime(int time)
    {
        this.time = time;
    }

    
    public int getTime()
    {
        return time;
    }

    
    public boolean isVideo()
    {
        return video;
    }

    
    public void setVideo(boolean video)
    {
        this.video = video;
    }

    
    public void setCanSkip(int canSkip)
    {
        this.canSkip = canSkip;
    }

    
    public int getCanSkip()
    {
        return canSkip;
    }

    
    public void setSkipTime(int skipTime)
    {
        this.skipTime = skipTime;
    }

    
    public int getSkipTime()
    {
        return skipTime;
    }

    
    public void setCanClick(int canClick)
    {
        this.canClick = canClick;
    }

    
    public List<FrontAdItem> getAds()
    {
        return ads;
    }

    
    public void setAds(List<FrontAdItem> ads)
    {
        this.ads = ads;
    }

    
    /**
     * Static accessor the inner items use to read the outer adId.
     */
    public static int getAdId(FrontAdInfo frontAdInfo)
    {
        return frontAdInfo.adId;
    }

    
    /**
     * One ad entry; as an inner class it keeps its FrontAdInfo, which supplies the adid for
     * tracking URLs.
     */
    public class FrontAdItem
    {
        
        public String material;

        
        public String clickUrl;
        
        /**
         * 0 when the entry has no materialid.
         */
        public int materialId;

        
        public String clickStatsUrl = "https://imedia.bokecc.com/servlet/mobile/clickstats?";

        
        public FrontAdItem(String str) throws JSONException
        {
            JSONObject obj = new JSONObject(str);
            // 解码
            material = HttpUtils.decode(obj.getString("material"));
            // clickurl is required; a missing key throws JSONException, which fails the whole
            // FrontAdInfo.
            clickUrl = obj.getString("clickurl");
            if (obj.has("materialid"))
            {
                materialId = obj.getInt("materialid");
            }
        }

        
        /**
         * Returns an empty string when there is no click URL. Otherwise it returns clickStatsUrl
         * followed by a query of adid, clickurl and materialid; for example, adid is 0 when the
         * response had none.
         */
        private String buildTrackingUrl()
        {
            if (TextUtils.isEmpty(clickUrl))
            {
                return "";
            }
            Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("adid", "" + getAdId(FrontAdInfo.this));
			paramMap.put("clickurl", clickUrl);
            paramMap.put("materialid", "" + materialId);
            return clickStatsUrl + HttpUtils.buildQuery(paramMap);
        }

        
        public String getTrackingUrl()
        {
            return buildTrackingUrl();
        }

        
        public String getMaterial()
        {
            return material;
        }

        
        public void setClickUrl(String clickUrl)
        {
            this.clickUrl = clickUrl;
        }

        
        public void setMaterial(String material)
        {
            this.material = material;
        }
    }

}
