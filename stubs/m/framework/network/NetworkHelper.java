// Stand-in for the share SDK's network helper, which no package registry serves: a plain HTTP GET.
package m.framework.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class NetworkHelper {
	/** GETs the URL and returns the body as UTF-8; values and timeout are not used. */
	public String httpGet(String url, List<?> values, Object timeout) throws Throwable {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return bos.toString("utf-8");
		} finally {
			conn.disconnect();
		}
	}
}
