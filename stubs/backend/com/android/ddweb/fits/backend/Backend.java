/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on the JDK's
 * com.sun.net.httpserver, listening on 127.0.0.1:8080. It answers /deadmine/<Area>/<name>.do
 * with the JSON the app's callers parse ({"resultCode":"0000","infoMap":{...},"resultList":[...]}),
 * computed from what the app sent and kept in memory; the catalogue that the app only reads
 * (dictionaries, goods, devices, banners, articles) comes from stubs/backend-data.json.
 * Other paths: a page an area binds by its path (the terms of use), a file the app uploaded, or a
 * plain placeholder for an image path (.png, .jpg, .jpeg, .gif); anything else is not found.
 */
package com.android.ddweb.fits.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class Backend {
	public static final int PORT = 8080;

	/** One endpoint: reads the call's parameters, changes the records, fills the answer. */
	public interface Endpoint {
		void handle(Call call) throws Exception;
	}

	/** The catalogue the app only reads: stubs/backend-data.json, one key an area. */
	public final JSONObject data;
	/** Uploaded files by path, served back as images. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final Map<String, Endpoint> endpoints = new HashMap<>();
	private final Map<Class<?>, Object> areas = new HashMap<>();
	private HttpServer server;

	public Backend() throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/backend-data.json")),
				StandardCharsets.UTF_8));
		area(new UserApi(this));
		area(new MemberApi(this));
		area(new IndexApi(this));
		area(new ArchiveApi(this));
		area(new DeviceApi(this));
		area(new AddressApi(this));
		area(new ShopApi(this));
		area(new OrderApi(this));
		area(new AccountApi(this));
	}

	/** Registers an area's endpoints object, found again with {@link #area(Class)}. */
	private void area(Object api) {
		areas.put(api.getClass(), api);
	}

	@SuppressWarnings("unchecked")
	public <T> T area(Class<T> type) {
		return (T) areas.get(type);
	}

	/** Binds "Area/name.do" to an endpoint. */
	public void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	public UserApi users() {
		return area(UserApi.class);
	}

	public Backend start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", this::serve);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
			int at = path.indexOf("/deadmine/");
			String name = at < 0 ? path.substring(1) : path.substring(at + "/deadmine/".length());
			Endpoint endpoint = endpoints.get(name);
			if (endpoint != null) {
				Call call = new Call(this, exchange);
				endpoint.handle(call);
				if (call.body != null) {
					send(exchange, 200, call.type, call.body);
				} else {
					send(exchange, 200, "application/json; charset=utf-8",
							call.answer().getBytes(StandardCharsets.UTF_8));
				}
			} else if (files.containsKey(path) || path.matches(".*\\.(png|jpg|jpeg|gif)")) {
				byte[] file = files.get(path);
				if (file == null) {
					drain(exchange.getRequestBody());
					file = placeholder(path);
				}
				send(exchange, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png", file);
			} else {
				send(exchange, 404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A plain solid square, coloured by the path, for any image the app asks for. */
	private static byte[] placeholder(String path) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x406080 | (path.hashCode() & 0x3f3f3f);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 48; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void drain(InputStream in) throws IOException {
		byte[] buffer = new byte[4096];
		while (in.read(buffer) > 0) {
			// nothing to keep
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		// A download in parts asks for "Range: bytes=start-end" of the file.
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (status == 200 && range != null && range.startsWith("bytes=")) {
			String[] ends = range.substring(6).split("-");
			int start = Integer.parseInt(ends[0]);
			int end = ends.length > 1 ? Math.min(Integer.parseInt(ends[1]), body.length - 1) : body.length - 1;
			body = java.util.Arrays.copyOfRange(body, start, Math.max(start, end + 1));
			status = 206;
		}
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
