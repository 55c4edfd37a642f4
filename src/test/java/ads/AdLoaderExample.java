package ads;

import com.bokecc.sdk.mobile.exception.HuodeException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What an app does: load the front ad and the pause ad of one video and print them. Robolectric
 * is the host, so surefire runs it by name:
 * mvn -B -q test -Dtest=AdLoaderExample -Dserver=http://127.0.0.1:8080 -Duid=demo -Dvid=video1
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderExample
{
    final String server = System.getProperty("server");
    final CountDownLatch callbacks = new CountDownLatch(2);

    void printAd(String kind, int adId, int time, int canClick, int canSkip, int skipTime, boolean video)
    {
        System.out.println(kind + " ad " + adId + ": time " + time + ", canclick " + canClick + ", canskip "
                + canSkip + ", skiptime " + skipTime + ", video " + video);
    }

    void printItem(String material, String trackingUrl)
    {
        System.out.println("  material " + material + "\n  tracking " + trackingUrl);
    }

    void printError(String kind, HuodeException e)
    {
        System.out.println(kind + " error " + e.getErrorCode() + ": " + e.getMessage() + ", detail " + e.getDetail());
        callbacks.countDown();
    }

    @Test
    public void run() throws InterruptedException
    {
        final String clickStatsUrl = server + "/servlet/mobile/clickstats?";
        AdLoader loader = new AdLoader(new AdListener()
        {
            public void onFrontAd(FrontAdInfo ad)
            {
                printAd("front", FrontAdInfo.getAdId(ad), ad.getTime(), ad.getCanClick(), ad.getCanSkip(),
                        ad.getSkipTime(), ad.isVideo());
                for (FrontAdInfo.FrontAdItem item : ad.getAds())
                {
                    item.clickStatsUrl = clickStatsUrl;
                    printItem(item.getMaterial(), item.getTrackingUrl());
                }
                callbacks.countDown();
            }

            public void onPauseAd(PauseAdInfo ad)
            {
                printAd("pause", PauseAdInfo.getAdId(ad), ad.getTime(), ad.getCanClick(), ad.getCanSkip(),
                        ad.getSkipTime(), ad.isVideo());
                for (PauseAdInfo.PauseAdItem item : ad.getAds())
                {
                    item.clickStatsUrl = clickStatsUrl;
                    printItem(item.getMaterial(), item.getTrackingUrl());
                }
                callbacks.countDown();
            }

            public void onFrontError(HuodeException e)
            {
                printError("front", e);
            }

            public void onPauseError(HuodeException e)
            {
                printError("pause", e);
            }
        }, System.getProperty("uid"), System.getProperty("vid"));
        loader.baseUrl = server + "/servlet/mobile/adloader?";
        loader.loadFrontAd();
        loader.loadPauseAd();
        callbacks.await(30, TimeUnit.SECONDS);
    }
}
