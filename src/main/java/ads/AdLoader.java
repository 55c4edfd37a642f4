/*
 * Fetches front and pause ad descriptions with HTTP GET on background threads and hands the parsed
 * ad or an error to an AdListener. Each load builds a URL from baseUrl, the uid and vid params and
 * a type (1 for front, 2 for pause). It then asks a fresh HttpRequester for the body with a 5000
 * ms timeout and parses it into FrontAdInfo or PauseAdInfo. Listener callbacks run on the loader
 * thread, not on the caller's thread. Each cancel method disconnects the requester of the matching
 * load.
 */
package ads;

import com.bokecc.sdk.mobile.exception.HuodeException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import b7.ErrorCode;
import f7.HttpUtils;
import f7.HttpUtils.HttpMethod;

public class AdLoader
{
    public String baseUrl = "https://imedia.bokecc.com/servlet/mobile/adloader?";
    
    /**
     * Holds only uid and vid; both loads read it to build their query.
     */
    public Map<String, String> params = new HashMap<String, String>();

    public Thread frontThread;
    
    public Thread pauseThread;

    public AdListener listener;

    public HttpRequester frontRequester;

    public HttpRequester pauseRequester;

    
    public AdLoader(AdListener listener, String userId, String vid)
    {
        this.listener = listener;
        params.put("uid", userId);
        params.put("vid", vid);
    }

    
    public void loadFrontAd()
    {
        // Without a listener there is nowhere to deliver the result, so nothing is requested.
        if (listener == null)
            return;
        // A second front load is ignored while one is still running, so frontRequester is not
        // replaced under a live request; once the thread has finished, a reload is allowed.
        if (frontThread != null && frontThread.isAlive())
            return;
        // A new requester for each load, so cancelFront reaches the connection of this load only.
        frontRequester = new HttpRequester();
        frontThread = new Thread(new Runnable()
        {
            public void run()
            {
                // type=1 is appended after the query built from uid and vid, and selects the front
                // ad.
                String url = baseUrl + HttpUtils.buildQuery(params)
                        + "&type=1";
                String frontADStr = frontRequester.request(url, 5000, null,HttpMethod.GET);
                // request returns null on a failure, on a status of 300 or above, or after
                // cancellation; all of these are reported as a request failure.
                if (frontADStr == null)
                {
                    listener.onFrontError( new HuodeException(ErrorCode.AD_FRONT_REQUEST_FAIL,
                            "frontADRequest result is null", "\u7487\u950b\u7730\u93ba\u30e5\u5f5b\u6fb6\u8fab\u89e6"));
                    return;
                }

                FrontAdInfo ad;
                try
                {
                    // Throws HuodeException when result is not 1 and JSONException for malformed
                    // JSON or missing fields; both end in onFrontError.
                    ad = new FrontAdInfo(frontADStr);
                }
                catch (JSONException e)
                {
                    listener.onFrontError(new HuodeException(ErrorCode.AD_FRONT_JSON_FAIL,
                            HttpUtils.getErrorInfo(e), e.getMessage()));
                    return;
                }
                catch (HuodeException e)
                {
                    listener.onFrontError(e);
                    return;
                }
                listener.onFrontAd(ad);
            }
        });
        frontThread.start();
    }

    
    /**
     * Works like loadFrontAd, with type=2, its own thread and requester, and the pause callbacks.
     */
    public void loadPauseAd()
    {
        if (listener == null)
            return;
        if (pauseThread != null && pauseThread.isAlive())
            return;
        pauseRequester = new HttpRequester();
        pauseThread = new Thread(new Runnable()
        {
            public void run()
            {
                String url = baseUrl + HttpUtils.buildQuery(params)
                        + "&type=2";
                String pauseADStr = pauseRequester.request(url, 5000, null,HttpMethod.GET);
                if (pauseADStr == null)
                {
                    listener.onPauseError(new HuodeException(ErrorCode.AD_PAUSE_REQUEST_FAIL,
                            "pauseAdThread result is null", "\u7487\u950b\u7730\u93ba\u30e5\u5f5b\u6fb6\u8fab\u89e6"));
                    return;
                }
                PauseAdInfo pause;
                try
                {
                    pause = new PauseAdInfo(pauseADStr);
                }
                catch (JSONException e)
                {
                    listener.onPauseError(new HuodeException(ErrorCode.AD_PAUSE_JSON_FAIL,
                            HttpUtils.getErrorInfo(e), e.getMessage()));
                    return;
                }
                catch (HuodeException e)
                {
                    listener.onPauseError(e);
                    return;
                }
                listener.onPauseAd(pause);
            }
        });
        pauseThread.start();
    }

    
    /**
     * Disconnects the front request; if it has not connected yet, the disconnected flag makes it
     * give up. The load thread then reports onFrontError through the null result.
     */
    public void cancelFront()
    {
        if (frontRequester != null)
        {
            frontRequester.disconnect();
        }
    }

    
    public void cancelPause()
    {
        if (pauseRequester != null)
        {
            pauseRequester.disconnect();
        }
    }

}
