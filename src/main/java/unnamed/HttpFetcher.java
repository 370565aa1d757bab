/*
 * Downloads a URL with an HTTP GET and returns the body bytes. It returns null on any failure: a
 * connection that cannot be opened, a security refusal, a status other than 200, or an I/O or
 * other exception. The input stream and the connection are closed in the finally block whatever
 * the outcome.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpFetcher
{
  public static byte[] fetch(String url)
  {
    HttpConnection con = null;
    InputStream in = null;
    try {
    	int j;
    	try
    	{
    		con = (HttpConnection)Connector.open(url);
    		
    	} catch (ConnectionNotFoundException e)
    	{
    		// An unsupported target and a refused permission both give null instead of throwing.
    		return null;
    	} 
    	catch (SecurityException e)
    	{
    		return null;
    	}
      
    con.setRequestMethod("GET");
    con.setRequestProperty("X-Wap-Proxy-Cookie", "none");
    con.setRequestProperty("Connection", "close");
    int i;
    String contentType;
    // A WML answer means the gateway intercepted the request: open it again with other headers
    if (((contentType = con.getType()) != null) && 
      ((i = contentType.toLowerCase().indexOf("text/vnd.wap.wml")) > -1))
    {
      con.close();
      try {
        con = (HttpConnection)Connector.open(url);
      }
      catch (ConnectionNotFoundException e)
      {
        return null;
      } catch (SecurityException e) {
        return null;
      }

      con.setRequestMethod("GET");
      con.setRequestProperty("Accept", "*/*");
      con.setRequestProperty("Connection", "close");
      con.setRequestProperty("X-Wap-Proxy-Set-Cookie", "none");
    }

    // Only status 200 counts, so redirects and every other code give null.
    if ((i = con.getResponseCode()) == 200)
    {
      int sz;
      // available() may report 0 before any data arrives, so 4096 is used as the read buffer and
      // initial output size. The loop still reads to the end of the stream.
      if ((sz = (in = con.openInputStream()).available()) <= 0) sz = 4096;

      byte[] data = new byte[sz];
      ByteArrayOutputStream bout = new ByteArrayOutputStream(sz);

      while ((j = in.read(data, 0, data.length)) != -1) {
        bout.write(data, 0, j);
      }
      return bout.toByteArray();
    }

    return null; } catch (IOException e) { return null;
    } catch (Exception e) { return null; } finally {
      if (in != null)
        try {
          in.close();
        }
        catch (Exception e) {
        }
      if (con != null)
        try {
          con.close();
        }
        catch (Exception e)
        {
        }
    }
  }
}
