package f7;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the connection that HttpRequester sets up and sends.
 */
public class HttpConnector
{
    public static HttpURLConnection openConnection(String urlStr, URL url) throws IOException
    {
        return (HttpURLConnection) url.openConnection();
    }
}
