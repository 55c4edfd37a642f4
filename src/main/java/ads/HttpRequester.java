/*
 * Performs one blocking HTTP request and returns the response body as text, or null on failure.
 * The connection lives in a volatile field, so disconnect(), called from another thread, can close
 * it while request() is blocked. The volatile disconnected flag covers a cancel that arrives
 * before the connection exists. The finally block clears that flag and releases the connection and
 * streams after every request, so one cancel does not carry into a later call.
 */
package ads;

import android.util.Log;

import f7.HttpConnector;
import f7.HttpUtils;
import f7.HttpUtils.HttpMethod;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class HttpRequester
{

    
    /**
     * Written by request() and read by disconnect() on another thread; it is null before the first
     * request.
     */
    public volatile HttpURLConnection connection;

    /**
     * Set by disconnect() so that a request which has not connected yet gives up too.
     */
    public volatile boolean disconnected;

    
    /**
     * Log tag for exceptions; the progress logs use their own tags.
     */
    public String TAG = "DWADRequest";

    
    public HttpRequester()
    {

    }

    
    public String request(String urlStr, int timeout,
            Map<String, String> params, HttpMethod method)
    {
        return request(urlStr, timeout, params, method, true);
    }

    
    /**
     * The timeout is in milliseconds and applies to both connect and read. Returns null for status
     * 300 and above, for a null stream, after disconnect(), or on any exception. sendCookie is not
     * read here.
     */
    public String request(String urlStr, int timeout,
            Map<String, String> params, HttpMethod method, boolean sendCookie)
    {
        // Cleared first, so a disconnect() arriving before openConnection does not act on the
        // previous request's already closed connection.
        connection = null;
        InputStream instream = null;
        BufferedReader reader = null;
        try
        {
            Log.i("http request url", urlStr);
            URL url = new URL(urlStr);
            connection = HttpConnector.openConnection(urlStr, url);
            connection.setReadTimeout(timeout);
            connection.setConnectTimeout(timeout);
            connection.setRequestProperty("user-agent", HttpUtils
                    .getUserAgent());
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type",
                    "text/plain; charset=utf-8");

            // Only POST writes a body built from params; any other method value, including null,
            // is sent as GET.
            if (HttpMethod.POST.equals(method))
            {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);

                OutputStream outstream = connection.getOutputStream();
                PrintWriter printwriter = new PrintWriter(outstream);
                printwriter.write(HttpUtils.buildRequestBody(params, true));
                printwriter.flush();
                outstream.close();
            }
            else
            {
                connection.setRequestMethod("GET");
            }

            connection.connect();
            // Catches a disconnect() that came before the connection was assigned or before
            // connect returned; without this check the request would go on to read the response.
            if (disconnected)
            {
                return null;
            }
            int retcode = connection.getResponseCode();
            Log.i("http response code",""+retcode);
            // Any status below 300 counts as success, for example 200; every status of 300 or
            // above returns null.
            if (retcode < 300)
            {
                instream = connection.getInputStream();
            }
            else
            {
                Log.i("Error reponse code: ",retcode+"");
                return null;
            }

            if (null == instream)
            {
                Log.i("NULL entity instream. ",urlStr);
                return null;
            }

            // No charset is given, so the body is decoded with the default charset.
            reader = new BufferedReader(new InputStreamReader(instream));
            StringBuilder responseStr = new StringBuilder();
            String readLine;
            while ((readLine = reader.readLine()) != null)
            {
                // Each line is rejoined with CRLF whatever its original terminator, so the lines a
                // and b become a\r\nb\r\n before the trim.
                responseStr.append(readLine).append("\r\n");
            }
            String retStr = responseStr.toString();
            // drop the trailing line break
            if (!retStr.equals(""))
            {
                // Reached only for a non-empty body, which always ends in CRLF here, so
                // lastIndexOf never returns -1.
                retStr = retStr.substring(0, retStr.lastIndexOf("\r\n"));
            }
            return retStr;
        }
        catch (Exception ex)
        {
            // Any exception, such as a malformed URL or a timeout, is only logged and turned into
            // a null result.
            Log.e(TAG, ex + "");
            return null;
        }
        finally
        {
            // Cleared on every exit, so a cancel affects only the request in progress and not the
            // next call.
            disconnected = false;
            if (connection != null)
            {
                connection.disconnect();
            }
            try
            {
                // Closing the streams runs after the connection is released; an IOException here
                // is only logged.
                if (instream != null)
                {
                    instream.close();
                }
                if (reader != null)
                    reader.close();
            }
            catch (IOException ex)
            {
                Log.e(TAG, ex.getMessage());
            }

        }
    }

    
    /**
     * Ends the current request, or the next one if none has connected yet.
     */
    public void disconnect()
    {
        // The flag is set before closing, so a request() that is still between openConnection and
        // connect sees it after connecting.
        disconnected = true;
        if (connection != null)
        {
            connection.disconnect();
        }
    }
}
