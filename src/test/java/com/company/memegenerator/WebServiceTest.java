package com.company.memegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.company.memegenerator.libraries.UserFunctions;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each web-service call asks for its own URL and returns the server's JSON, or null when there is
 * none.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

	private static final String API = "http://www.memes-api.example/app-memes/api/";

	private HttpServer server;
	/** What the server answers: its status, then its body; {url} stands for the requested URL. */
	private int status = 200;
	private String body = "{\"url\":\"{url}\"}";

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] answer = body.replace("{url}", exchange.getRequestURI().toString()).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		AppHost.pointProxyAt(server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void eachCallAsksForItsUrlAndReturnsTheJson() throws Exception {
		UserFunctions service = new UserFunctions();
		Map<String, Supplier<JSONObject>> calls = new LinkedHashMap<String, Supplier<JSONObject>>();
		calls.put(API + "notify_new_deal?", service::getNotif);
		calls.put(API + "latest_videos?lang=en&start_index=10&items_per_page=5", () -> service.latestVideos(10, "en"));
		calls.put(API + "meme_list?", service::getallMemes);
		calls.put(API + "meme_info?id=7", () -> service.memeInfo("7"));
		calls.put(API + "texts_by_meme?lang=es&id=7", () -> service.textByMeme("7", "es"));
		calls.put(API + "category_list?lang=en", () -> service.categoryList("en"));
		calls.put(API + "video_by_search_name?keyword=one%20does%26not&lang=en&start_index=0&items_per_page=5",
				() -> service.searchByName("one does&not", 0, "en"));
		calls.put("http://www.memes-api.example/app-memes/description.php?id=7", () -> service.loadURL("7"));
		for (Map.Entry<String, Supplier<JSONObject>> call : calls.entrySet()) {
			assertEquals(call.getKey(), call.getValue().get().getString("url"));
		}
	}

	@Test
	public void noJsonGivesNull() {
		UserFunctions service = new UserFunctions();
		body = "not json";
		assertNull(service.getallMemes());
		body = "{}";
		status = 500;
		assertNull(service.getallMemes());
		server.stop(0);
		assertNull(service.getallMemes());
	}
}
