/*
 * Stand-in for the LIFE Extend API server: a loopback HTTP server that answers the app's GraphQL
 * operations (GetUser, CreateFast) from its own users and fasts, requires a bearer token that it issued
 * (an expired one gets 401), and serves the token refresh that AuthApi calls.
 */
package com.velriren.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServer {
  /** A user of the API, with its current fast (or none). */
  public static class User {
    public final String userId;
    public boolean isLifePlusSubscriber;
    public JSONObject fast;

    User(String userId, boolean isLifePlusSubscriber) {
      this.userId = userId;
      this.isLifePlusSubscriber = isLifePlusSubscriber;
    }
  }

  public final Map<String, User> users = new ConcurrentHashMap<>();
  public final List<String> requests = new CopyOnWriteArrayList<>();
  private final Map<String, String> tokens = new ConcurrentHashMap<>();
  private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
  private final AtomicInteger ids = new AtomicInteger();
  private volatile String failure;
  private final HttpServer server;

  public ApiServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/v1/graphql", this::graphql);
    server.createContext("/v1/auth/token/refresh", this::refresh);
    server.start();
  }

  /** The base URL to store as APIConfig's override. */
  public String baseUrl() {
    return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/v1/";
  }

  public void stop() {
    server.stop(0);
  }

  public User user(String userId, boolean isLifePlusSubscriber) {
    User user = users.computeIfAbsent(userId, id -> new User(id, isLifePlusSubscriber));
    user.isLifePlusSubscriber = isLifePlusSubscriber;
    return user;
  }

  public void fast(String userId, double goalDurationInSeconds, String start) throws Exception {
    users.get(userId).fast = new JSONObject().put("__typename", "Fast").put("id", "fast-" + ids.incrementAndGet())
        .put("start", start).put("goalDuration", goalDurationInSeconds);
  }

  public void issueTokens(String userId, String token, String refreshToken) {
    tokens.put(token, userId);
    refreshTokens.put(refreshToken, userId);
  }

  public void expire(String token) {
    tokens.remove(token);
  }

  /** The next GraphQL request is answered with this error. */
  public void failNext(String message) {
    failure = message;
  }

  private void graphql(HttpExchange exchange) throws IOException {
    try {
      String authorization = exchange.getRequestHeaders().getFirst("Authorization");
      String userId = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
      JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      String operation = request.optString("operationName");
      requests.add(operation + " with " + authorization);
      if (userId == null) {
        send(exchange, 401, new JSONObject().put("message", "Unauthorized"));
        return;
      }
      String message = failure;
      failure = null;
      if (message != null) {
        send(exchange, 200, new JSONObject().put("data", JSONObject.NULL)
            .put("errors", new JSONArray().put(new JSONObject().put("message", message))));
        return;
      }
      JSONObject variables = request.optJSONObject("variables");
      JSONObject data = new JSONObject();
      if (operation.equals("GetUser")) {
        User user = users.get(variables.getString("userId"));
        data.put("user", user == null ? JSONObject.NULL : new JSONObject().put("__typename", "User")
            .put("userId", user.userId).put("isLifePlusSubscriber", user.isLifePlusSubscriber)
            .put("fast", user.fast == null ? JSONObject.NULL : user.fast));
      } else if (operation.equals("CreateFast")) {
        JSONObject input = variables.getJSONObject("fast");
        fast(userId, input.getDouble("goalDuration"), input.getString("start"));
        data.put("createFast", users.get(userId).fast);
      } else {
        send(exchange, 400, new JSONObject().put("message", "Unknown operation " + operation));
        return;
      }
      send(exchange, 200, new JSONObject().put("data", data));
    } catch (Exception e) {
      send(exchange, 500, "message", e.toString());
    }
  }

  private void refresh(HttpExchange exchange) throws IOException {
    try {
      JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      String refreshToken = request.optString("refreshToken");
      String userId = refreshTokens.get(refreshToken);
      requests.add("token refresh");
      if (userId == null) {
        send(exchange, 401, new JSONObject().put("message", "Unknown refresh token"));
        return;
      }
      String token = "token-" + ids.incrementAndGet();
      tokens.put(token, userId);
      send(exchange, 200, new JSONObject().put("token", token).put("refreshToken", refreshToken));
    } catch (Exception e) {
      send(exchange, 500, "message", e.toString());
    }
  }

  private static void send(HttpExchange exchange, int status, String key, String message) throws IOException {
    send(exchange, status, "{" + JSONObject.quote(key) + ":" + JSONObject.quote(message) + "}");
  }

  private static void send(HttpExchange exchange, int status, Object body) throws IOException {
    byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
