/*
 * Wraps a JSON request into the form parameter "request", posts it with HttpSender, and turns the
 * result back into JSON. encodeRequest and decodeResponse mirror each other for each CompressMode:
 * plain text, Base64 encoding given the key, or zlib or gzip compression followed by that Base64
 * step. The same key and mode must be used on both sides. post logs the request, builds a
 * single-attempt sender, then logs the decoded response and the traffic.
 */
package net.ot24.et.http;

import android.content.Context;

import java.io.IOException;
import java.util.zip.DataFormatException;

import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;
import net.ot24.et.utils.ArrayUtils;
import net.ot24.et.utils.Base64;
import net.ot24.et.utils.Contract;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Strings;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonTransport {
    public static String encodeRequest(JSONObject jsonReq, CompressMode compressMode,String key) {
        String jsonreqString = jsonReq.toString();

         Contract.ensure(Strings.notEmpty(jsonreqString), "nullOrEmptry(jsonReq");

        String jsonRet=null;
        switch(compressMode)
        {
        	case noUseZipAndBase64:
        	{
        		jsonRet=jsonreqString;
        		break;
        	}
        	case base64Only:
        	{
        	 	byte[] base64Ret= Base64.encodeToByte(key, (jsonreqString.getBytes()));
           	 	jsonRet= new String(base64Ret);
        	 	break;
        	}
        	case zipLib:
        	{
        		byte[] compressbyte =GzipUtil.deflate(jsonreqString.getBytes());
        		byte[] base64Ret= Base64.encodeToByte(key, compressbyte);
        	 	jsonRet= new String(base64Ret);
        		break;
        	}
        	case gZip:
        	{
        		byte[] compressbyte = GzipUtil.gzip(jsonreqString);
        		byte[] base64Ret= Base64.encodeToByte(key, compressbyte);
               	jsonRet= new String(base64Ret);
        		break;
        	}
        }
        return jsonRet;
    }

    public static JSONObject post(Context context, String host,
                                  String path, JSONObject jsonreqParams, CompressMode compressMode,String key
                                  ) throws IOException, DataFormatException,
            ServerException, JSONException {
        // toString(4) pretty-prints with four-space indentation for the debug and HTTP logs.
        String requestLog = "request = \n" + jsonreqParams.toString(4)
                + "  \n url = http://" + host + "/" + path;
        D.i(requestLog);
        LogWriter.log(LogType.Http, requestLog);

        String jsonreqString = encodeRequest(jsonreqParams, compressMode,key);

        // setRetryCount(1) gives sendWithRetry a single attempt with no pause, while HttpSender
        // still follows redirects.
        HttpSender sender = new RequestBuilder(context).
                setRetryCount(1).setPath(path).setHost(host)
                .addParam("request", jsonreqString).build();

        SendResult ret = sender.send();

        JSONObject jsonResponse = decodeResponse(ret, compressMode,key);
        String response = "response = \n" + jsonResponse.toString(4);
        D.i(response);
        LogWriter.log(LogType.Http, response);
        LogWriter.logTraffic(context);

        return jsonResponse;
    }

    /**
     * On success, decodes the body according to compressMode and parses it as a JSONObject; an
     * empty body is an IOException. On failure the body holds HttpSender's error text. A positive
     * integer becomes a ServerException, so body "12" gives ServerException("12"). "0", negative
     * numbers and text such as "Send Request Fail" become IOException "http error:...".
     */
    public static JSONObject decodeResponse(SendResult ret, CompressMode compressMode,String key)
    		                                      throws IOException, DataFormatException,
            ServerException, JSONException {
        if (ret != null && ret.success) {
            if (ArrayUtils.isEmpty(ret.body)) {
                throw new IOException("No response text");
            }

            String responseText = "";
            try {
            	
                switch(compressMode)
                {
	            	case noUseZipAndBase64:
	            	{
	            		responseText= new String( ret.body);
	            		break;
	            	}
                	case base64Only:
                	{
                		byte[] decoded = Base64.decodeFromByte(key, ret.body);
                		responseText = new String(decoded);
                		break;
                	}
	                case zipLib:
                	{
                		byte[] base64byte = Base64.decodeFromByte(key, ret.body);
                		byte[] decompressbyte = GzipUtil.inflate(base64byte);
                		responseText = new String(decompressbyte);
                		break;
                	}
                	case gZip:
                	{
                		byte[] base64byte = Base64.decodeFromByte(key, ret.body);
                		// gunzip returns an empty string instead of throwing on bad data, so a
                		// corrupt gzip body surfaces as a JSONException from the JSONObject
                		// constructor below.
                		String ungzipped = GzipUtil.gunzip(base64byte);
                		responseText = ungzipped;
                		
                		break;
                	}
                }
            } catch (DataFormatException e) {
                throw new DataFormatException(e.toString());
            } catch (Exception e) {
                throw new IOException(e.toString());
            }

            if (responseText == null) {
                throw new IOException("zib decompress is null");
            } else {
                return new JSONObject(responseText);
            }
        } else {
            if (ret == null || ret.body == null) {
                throw new IOException("No response text");
            }
            try {
                int errCode = Integer.parseInt(new String(ret.body));
                if (errCode > 0) {
                    // A ServerException is not a NumberFormatException, so it passes the catch
                    // below and reaches the caller.
                    throw new ServerException("" + errCode);
                } else {
                    throw new IOException("http error:" + new String(ret.body));
                }
            } catch (NumberFormatException e) {
                throw new IOException("http error:" + new String(ret.body));
            }
        }
    }
}
