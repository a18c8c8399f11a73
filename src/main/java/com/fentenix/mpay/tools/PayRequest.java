/*
 * Collects parameters in insertion order and turns them into a query string signed with MD5.
 * isLegalSign recomputes that signature to check a string.
 */
package com.fentenix.mpay.tools;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

// 支付请求参数，按加入顺序拼接并签名
public final class PayRequest
{
    private static final String SIGN = "&sign=";
    /**
     * A LinkedHashMap keeps insertion order, so the signed text is stable. Re-adding a key
     * replaces its value but keeps its first position.
     */
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public void addParam(String key, Object value)
    {
        // Null values are dropped, so they appear neither in the text nor in the signature.
        if (value != null)
        {
            params.put(key, value);
        }
    }

    // k=v&...&sign=MD5(k=v&... + key)
    public String genSignedUrlParamString(String key)
    {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet())
        {
            if (sb.length() > 0)
            {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        String text = sb.toString();
        // With price 1000 and quantity 1 added, text is "price=1000&quantity=1" and the digest
        // covers "price=1000&quantity=1" followed by the key. With no params, the result is
        // "&sign=" plus the digest of the key alone.
        return text + SIGN + md5(text + key);
    }

    public static boolean isLegalSign(String signValue, String key)
    {
        // The last "&sign=" splits the text, so an earlier one stays part of the signed text.
        // Without any "&sign=", the result is false.
        int index = signValue.lastIndexOf(SIGN);
        return index >= 0
                && md5(signValue.substring(0, index) + key).equals(signValue.substring(index + SIGN.length()));
    }

    private static String md5(String text)
    {
        try
        {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
            {
                // Each digest byte becomes two lowercase hex digits, giving 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }
}
