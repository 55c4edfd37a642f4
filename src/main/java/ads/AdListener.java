/*
 * Receives the outcome of front and pause ad loads: a parsed ad on success, or a HuodeException on
 * failure.
 */
package ads;

import com.bokecc.sdk.mobile.exception.HuodeException;

public interface AdListener
{

    
    public void onFrontAd(FrontAdInfo frontADInfo);

    
    public void onPauseAd(PauseAdInfo pauseAdInfo);

    
    public void onFrontError(HuodeException e);

    
    public void onPauseError(HuodeException e);

}
