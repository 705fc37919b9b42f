/*
 * Stand-in for the poetry web API, which can't be reached from here: answers the app's POSTs to
 * /{collection}/chapter and /{collection}/detail from works.tsv beside it. Start it from the project
 * root: java stubs/api/ApiStub.java PORT, and run the app with -Dapi.host=http://127.0.0.1:PORT.
 */
package api;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiStub {

	/** Serves on 127.0.0.1 at the port (0 for a free one) until stopped. */
	public static HttpServer start(int port) throws IOException {
		// Each line: collection, detailid, title, author, type (none for yuanqu), content, explanation, appreciation.
		List<String> works = Files.readAllLines(Paths.get("stubs/api/works.tsv"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Only detailid is read from the form; appkey is ignored here, while the real API
			// rejects requests without a valid key.
			Matcher detailid = Pattern.compile("(^|&)detailid=([^&]*)").matcher(form);
			byte[] body = answer(works, exchange.getRequestURI().getPath(), detailid.find() ? detailid.group(2) : "")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	private static String answer(List<String> works, String path, String detailid) {
		StringBuilder chapter = new StringBuilder();
		for (String line : works) {
			String[] work = line.split("\t", -1);
			String head = "{\"detailid\":" + work[1] + ",\"title\":" + quote(work[2]) + ",\"author\":" + quote(work[3]);
			if (path.equals("/" + work[0] + "/chapter")) {
				chapter.append(chapter.length() == 0 ? "" : ",").append(head).append("}");
			} else if (path.equals("/" + work[0] + "/detail") && work[1].equals(detailid)) {
				return "{\"status\":0,\"msg\":\"ok\",\"result\":" + head
						+ (work[4].isEmpty() ? "" : ",\"type\":" + quote(work[4])) + ",\"content\":" + quote(work[5])
						+ ",\"explanation\":" + quote(work[6]) + ",\"appreciation\":" + quote(work[7]) + "}}";
			}
		}
		if (chapter.length() > 0) {
			return "{\"status\":0,\"msg\":\"ok\",\"result\":[" + chapter + "]}";
		}
		return "{\"status\":205,\"msg\":\"没有信息\",\"result\":\"\"}";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}
}
