package f7;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Query and form encoding for the ad requests.
 */
public class HttpUtils
{
    public enum HttpMethod
    {
        GET, POST
    }

    /**
     * "k=v&k=v" with the values URL-encoded as UTF-8, and no leading '?'.
     */
    public static String buildQuery(Map<String, String> params)
    {
        return buildRequestBody(params, true);
    }

    /**
     * The form body "k=v&k=v"; the values are URL-encoded as UTF-8 when encode is true. No params
     * give "".
     */
    public static String buildRequestBody(Map<String, String> params, boolean encode)
    {
        StringBuilder body = new StringBuilder();
        if (params == null)
        {
            return "";
        }
        for (Map.Entry<String, String> param : params.entrySet())
        {
            if (body.length() > 0)
            {
                body.append('&');
            }
            String value = param.getValue() == null ? "" : param.getValue();
            body.append(param.getKey()).append('=')
                    .append(encode ? URLEncoder.encode(value, StandardCharsets.UTF_8) : value);
        }
        return body.toString();
    }

    public static String decode(String str)
    {
        return URLDecoder.decode(str, StandardCharsets.UTF_8);
    }

    public static String getErrorInfo(Exception e)
    {
        return e.getClass().getName() + ": " + e.getMessage();
    }

    public static String getUserAgent()
    {
        return "Android ads loader";
    }
}
