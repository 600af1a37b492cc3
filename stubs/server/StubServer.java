// Stand-in for the app's servers, which can't be reached from here: api.weather-app.example,
// api.service.example and mob.com, reached through stubs/hosts. Every answer is computed from the
// request and the data folder's server.json; the releases' files are served from that folder.
// A Wm request without a device key is refused (400).
// Run: java server.StubServer DATA_DIR REPORT_FILE [PORT]
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class StubServer {
	private final File dataDir;
	private final File reportFile;
	private final JSONObject data;

	StubServer(File dataDir, File reportFile) throws IOException {
		this.dataDir = dataDir;
		this.reportFile = reportFile;
		this.data = JSON.parseObject(new String(Files.readAllBytes(new File(dataDir,
				"server.json").toPath()), StandardCharsets.UTF_8));
	}

	public static void main(String[] args) throws IOException {
		StubServer stub = new StubServer(new File(args[0]), new File(args[1]));
		Files.deleteIfExists(stub.reportFile.toPath()); // each run keeps its own reports
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 80;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
				port), 0);
		server.createContext("/", stub::handle);
		server.start();
		System.out.println("stub server on port " + port);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JSONObject req = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
		try {
			if (path.startsWith("/v2.1/Wm/") && req.getString("devicekey") == null) {
				send(ex, 400, "devicekey missing");
				return;
			}
			switch (path) {
			case "/v2.1/Wm/Datas":
				// a city that the data lacks: an empty answer
				JSONObject city = data.getJSONObject("datas").getJSONObject(req.getString("ename"));
				if (city == null) {
					ex.sendResponseHeaders(204, -1);
					ex.close();
				} else {
					send(ex, 200, city.toJSONString());
				}
				break;
			case "/v2.1/Wm/CityLocation":
			case "/v2.1/Wm/SetUp":
				report(path, body);
				send(ex, 200, "{\"Result\":\"1\"}");
				break;
			case "/v2.1/Wm/noBlock":
				boolean blocked = data.getJSONArray("blocked").contains(req.getString("devicekey"));
				send(ex, 200, "{\"Result\":\"" + (blocked ? "0" : "1") + "\"}");
				break;
			case "/v2.1/app/upgrade":
				send(ex, 200, newestRelease(ex.getRequestHeaders().getFirst("Host")).toJSONString());
				break;
			case "/Assets/snsplat.json":
				JSONObject sns = new JSONObject();
				sns.put("status", 200);
				sns.put("democont", data.getJSONArray("snsplat"));
				send(ex, 200, sns.toJSONString());
				break;
			default:
				File file = new File(dataDir, path.substring(path.lastIndexOf('/') + 1));
				if (path.startsWith("/v2.1/app/download/") && file.isFile()) {
					byte[] bytes = Files.readAllBytes(file.toPath());
					ex.sendResponseHeaders(200, bytes.length);
					ex.getResponseBody().write(bytes);
					ex.close();
				} else {
					send(ex, 404, "not found");
				}
			}
		} catch (RuntimeException e) {
			send(ex, 400, String.valueOf(e));
		}
	}

	/** The release with the highest version; its path is a download URL on this server. */
	private JSONObject newestRelease(String host) {
		JSONObject newest = null;
		for (Object o : data.getJSONArray("releases")) {
			JSONObject release = (JSONObject) o;
			if (newest == null || compareVersions(release.getString("version"),
					newest.getString("version")) > 0) {
				newest = release;
			}
		}
		JSONObject answer = new JSONObject();
		answer.put("version", newest.getString("version"));
		answer.put("path", "http://" + host + "/v2.1/app/download/" + newest.getString("file"));
		answer.put("content", newest.getString("content"));
		return answer;
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.parseInt(i < x.length ? x[i] : "0")
					- Integer.parseInt(i < y.length ? y[i] : "0");
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/** What the phone reported: printed, and appended as one line to the report file. */
	private synchronized void report(String path, String body) throws IOException {
		String line = path + " " + body.replace('\n', ' ') + "\n";
		System.out.print("reported: " + line);
		Files.write(reportFile.toPath(), line.getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	private static void send(HttpExchange ex, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
