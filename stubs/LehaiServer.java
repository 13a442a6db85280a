// A stand-in for the lehaiapp server, which can't be had: it answers the app's requests from a
// small data set of its own, filtering it for real. Run alone: java stubs/LehaiServer.java
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.function.Predicate;

public class LehaiServer
{
	// Keyword groups: a title, then its keywords, whose ids run from 1 across the groups.
	private static final String[][] GROUPS = {{"美食", "火锅", "烧烤", "海鲜", "甜品", "咖啡", "小吃", "面馆"}, {"玩乐", "电影"}};
	// Articles: id, city id, keyword ids, title, text.
	private static final String[][] ARTICLES = {{"1", "1", ",1,3,", "火锅店", "八折"}, {"2", "1", ",2,", "夜市", "烧烤到凌晨"}, {"3", "2", ",1,", "老火锅", "百年"}};
	// Old items: city id, title.
	private static final String[][] OLD = {{"1", "美食节"}, {"1", "音乐节"}, {"2", "灯会"}};

	public static HttpServer start(int port) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", LehaiServer::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException
	{
		start(8080);
	}

	private static void handle(HttpExchange exchange) throws IOException
	{
		HashMap<String, String> params = new HashMap<>();
		String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		for (String pair : (exchange.getRequestURI().getRawQuery() + "&" + form).split("&"))
		{
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2)
				params.put(nameValue[0], URLDecoder.decode(nameValue[1], "UTF-8"));
		}
		String id = params.get("id");
		String content = params.getOrDefault("content", "");
		StringBuilder data = new StringBuilder();
		Predicate<String[]> found = null;
		switch (exchange.getRequestURI().getPath())
		{
		case "/keys":
			int keyId = 1;
			for (String[] group : GROUPS)
			{
				StringBuilder keys = new StringBuilder();
				for (int i = 1; i < group.length; i++)
					append(keys, "{\"id\":" + keyId++ + ",\"keyName\":\"" + group[i] + "\"}");
				append(data, "{\"title\":\"" + group[0] + "\",\"keys\":[" + keys + "]}");
			}
			break;
		case "/searchKey":
			found = article -> article[2].contains("," + id + ",");
			break;
		case "/searchText":
			found = article -> !content.isEmpty() && (article[3] + "\n" + article[4]).contains(content);
			break;
		case "/oldData":
			for (String[] old : OLD)
				if (old[0].equals(params.get("cid")))
					append(data, "{\"title\":\"" + old[1] + "\"}");
			break;
		case "/article":
			for (String[] article : ARTICLES)
				if (article[0].equals(id))
				{
					send(exchange, 200, "text/html", "<h1>" + article[3] + "</h1><p>" + article[4]);
					return;
				}
		default:
			send(exchange, 404, "text/html", "");
			return;
		}
		String pics = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/pic/";
		for (String[] article : ARTICLES)
			if (found != null && article[1].equals(params.get("cid")) && found.test(article))
				append(data, "{\"id\":" + article[0] + ",\"title\":\"" + article[3] + "\",\"picUrl\":\"" + pics + article[0] + ".jpg\"}");
		send(exchange, 200, "application/json", "{\"state\":200,\"data\":[" + data + "]}");
	}

	private static void append(StringBuilder list, String item)
	{
		list.append(list.length() > 0 ? "," : "").append(item);
	}

	private static void send(HttpExchange exchange, int code, String type, String text) throws IOException
	{
		byte[] bytes = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
