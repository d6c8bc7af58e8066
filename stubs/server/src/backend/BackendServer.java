/*
 * Stands in for the community backend that the app talks to (the https hosts in its code), which
 * can't be had here: a small working replacement on loopback, answering by path alone with JSON in
 * the shapes of the app's beans, its state in memory, seeded from seed.json beside this file.
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

  /** The app's R.integer.sms_code_length: the number of digits of an SMS code. */
  static final int SMS_CODE_LENGTH = 6;

  static final String OK = "0";
  static final String UNKNOWN_NUMBER = "10001";
  static final String WRONG_PASSWORD = "10002";
  static final String WRONG_CODE = "10003";
  static final String ALREADY_REGISTERED = "10004";
  static final String BAD_REQUEST = "10005";
  static final String NOT_FOUND = "10006";
  static final String NOT_ALLOWED = "10007";
  static final String TOKEN_INVALID = "10008";

  static final String FILES = "/face-app/files/";

  private final SecureRandom random = new SecureRandom();
  private JsonObject seed;
  // All state is guarded by this server's lock.
  private final Map<String, Account> accounts = new HashMap<>(); // by mobile
  private final Map<String, String> tokens = new HashMap<>(); // token -> mobile
  private final Map<String, String> pendingCodes = new HashMap<>(); // mobile -> unused code
  private final Map<String, String> lastCodes = new HashMap<>(); // mobile -> last code made
  private final Map<String, byte[]> files = new HashMap<>(); // file id -> image bytes
  private final List<JsonObject> invites = new ArrayList<>();
  private final List<String> openings = new ArrayList<>();
  private long nextAccount = 1000004001001010600L;
  private int nextFace = 1;

  private HttpServer http;
  private ExecutorService pool;

  static class Account {
    String accountId, mobile, nick, password, openDoorPassword = "";
    final JsonArray faces = new JsonArray();
  }

  /** Starts a server on 127.0.0.1 at the given port (0: any free port), seeded from seed.json. */
  public static BackendServer start(int port) throws IOException {
    InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
    if (in == null) {
      throw new IllegalStateException("/backend/seed.json is not on the class path");
    }
    final BackendServer server = new BackendServer();
    try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
      server.seed = JsonParser.parseReader(reader).getAsJsonObject();
    }
    // The advert pictures are files of this server, shipped beside the seed.
    for (JsonElement ad : server.seed.getAsJsonArray("adverts")) {
      String id = fileId(str(ad.getAsJsonObject(), "picUrl"));
      InputStream picture = BackendServer.class.getResourceAsStream("/backend/" + id + ".png");
      if (picture != null) {
        server.files.put(id, readAll(picture));
      }
    }
    server.pool = Executors.newCachedThreadPool();
    server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.http.setExecutor(server.pool);
    server.http.createContext("/", exchange -> server.handle(exchange));
    server.http.start();
    return server;
  }

  public int port() {
    return http.getAddress().getPort();
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + port();
  }

  public void stop() {
    http.stop(0);
    pool.shutdownNow();
  }

  /** The last SMS code made for that number, or null. */
  public synchronized String lastCode(String mobile) {
    return lastCodes.get(mobile);
  }

  /** The visitor invites held so far, each the request's fields with its key and userId. */
  public synchronized List<JsonObject> invites() {
    return new ArrayList<>(invites);
  }

  /** The doors opened so far, each "accountID serialNo type". */
  public synchronized List<String> openings() {
    return new ArrayList<>(openings);
  }

  public static void main(String[] args) throws Exception {
    BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("Community backend stand-in at " + server.baseUrl());
    Thread.currentThread().join();
  }

  // ---- HTTP plumbing ----

  private void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath();
      byte[] body = readAll(ex.getRequestBody());
      if (path.startsWith(FILES)) {
        byte[] image;
        synchronized (this) {
          image = files.get(fileId(path));
        }
        send(ex, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
        return;
      }
      JsonObject answer;
      synchronized (this) {
        answer = route(ex, path, body);
      }
      send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    } catch (RuntimeException e) {
      send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
    }
  }

  private JsonObject route(HttpExchange ex, String path, byte[] body) {
    String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
    String name = path.substring(path.lastIndexOf('/') + 1);
    JsonObject p;
    try {
      p = type.startsWith("multipart/") ? new JsonObject() : params(ex, body);
    } catch (JsonParseException | IllegalStateException e) {
      return error(BAD_REQUEST, "Malformed request body");
    }
    switch (name) {
      case "getCode": return getCode(p);
      case "register": return register(p);
      case "resetpassword": return resetPassword(p);
      case "login": return login(p);
      case "queryAdvertisement": return queryAdvertisement(p);
      default: break;
    }
    String auth = ex.getRequestHeaders().getFirst("Authorization");
    String token = auth == null ? "" : auth.trim().replaceFirst("^Bearer\\s+", "");
    Account me = tokens.containsKey(token) ? accounts.get(tokens.get(token)) : null;
    if (me == null) {
      return error(TOKEN_INVALID, "Token missing or expired");
    }
    switch (name) {
      case "queryPropertyPhone": return queryRoom(p, false);
      case "queryBuildInfoByMobile": return queryBuildInfo(p);
      case "queryPropertyNotice": return queryRoom(p, true);
      case "getAllDevices": return getAllDevices(me, p);
      case "getOpenDoorPassword":
        JsonObject data = new JsonObject();
        data.addProperty("openDoorPassword", me.openDoorPassword);
        return ok("ok", data);
      case "modifyOpenDoorPassword": return modifyOpenDoorPassword(me, p);
      case "inviteVisitors": return inviteVisitors(me, p);
      case "faceUpload": return faceUpload(ex, type, body);
      case "addPersonFace": return addPersonFace(me, p);
      case "getPersonFace": return getPersonFace(me);
      case "delPersonFace": return delPersonFace(me, p);
      case "cancelUser": return cancelUser(me, p);
      case "appOpenDoor": return appOpenDoor(me, p);
      default: return error("404", "No such endpoint: " + path);
    }
  }

  /** Query parameters plus the body, JSON or form-urlencoded, as one object. */
  private static JsonObject params(HttpExchange ex, byte[] body) {
    JsonObject p = new JsonObject();
    addForm(p, ex.getRequestURI().getRawQuery());
    String text = new String(body, StandardCharsets.UTF_8).trim();
    if (text.startsWith("{")) {
      for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
        p.add(e.getKey(), e.getValue());
      }
    } else {
      addForm(p, text);
    }
    return p;
  }

  private static void addForm(JsonObject p, String form) {
    if (form == null || form.isEmpty()) {
      return;
    }
    for (String pair : form.split("&")) {
      int eq = pair.indexOf('=');
      p.addProperty(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
    }
  }

  private static String decode(String s) {
    try {
      return URLDecoder.decode(s, "UTF-8");
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  private static String str(JsonObject p, String key) {
    JsonElement e = p.get(key);
    return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  /** A JSON array, or a string of comma separated values, as a list. */
  private static List<String> list(JsonObject p, String key) {
    List<String> out = new ArrayList<>();
    JsonElement e = p.get(key);
    if (e != null && e.isJsonArray()) {
      for (JsonElement item : e.getAsJsonArray()) {
        out.add(item.getAsString());
      }
    } else {
      for (String item : str(p, key).replaceAll("[\\[\\]\"]", "").split(",")) {
        if (!item.trim().isEmpty()) {
          out.add(item.trim());
        }
      }
    }
    return out;
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0; ) {
      out.write(buf, 0, n);
    }
    return out.toByteArray();
  }

  private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(bytes);
    }
  }

  private static JsonObject error(String code, String message) {
    return answer(code, message, null);
  }

  private static JsonObject ok(String message, JsonElement data) {
    return answer(OK, message, data);
  }

  private static JsonObject answer(String code, String message, JsonElement data) {
    JsonObject o = new JsonObject();
    o.addProperty("code", code);
    o.addProperty("message", message);
    o.addProperty("success", OK.equals(code));
    o.addProperty("timestamp", System.currentTimeMillis());
    if (data != null) {
      o.add("data", data);
    }
    return o;
  }

  // ---- the seed ----

  /** Each room with its building. */
  private List<JsonObject[]> rooms() {
    List<JsonObject[]> out = new ArrayList<>();
    for (JsonElement b : seed.getAsJsonArray("buildings")) {
      for (JsonElement r : b.getAsJsonObject().getAsJsonArray("rooms")) {
        out.add(new JsonObject[] {b.getAsJsonObject(), r.getAsJsonObject()});
      }
    }
    return out;
  }

  private List<JsonObject[]> roomsOf(String mobile) {
    List<JsonObject[]> out = new ArrayList<>();
    for (JsonObject[] br : rooms()) {
      for (JsonElement m : br[1].getAsJsonArray("mobiles")) {
        if (m.getAsString().equals(mobile)) {
          out.add(br);
        }
      }
    }
    return out;
  }

  private JsonObject[] room(String uniqueNo) {
    for (JsonObject[] br : rooms()) {
      if (str(br[1], "uniqueNo").equals(uniqueNo)) {
        return br;
      }
    }
    return null;
  }

  /** The door devices of the buildings of the user's rooms, by serial number. */
  private Map<String, JsonObject> devicesOf(Account a) {
    Map<String, JsonObject> out = new LinkedHashMap<>();
    for (JsonObject[] br : roomsOf(a.mobile)) {
      for (JsonElement d : br[0].getAsJsonArray("devices")) {
        out.put(str(d.getAsJsonObject(), "deviceSerialNo"), d.getAsJsonObject());
      }
    }
    return out;
  }

  /**
   * Null when userId (if sent) is the user's and every serial number is one of the user's
   * devices (at least one when required), else an error answer.
   */
  private JsonObject refuse(Account me, JsonObject p, List<String> serialNos, boolean required) {
    String userId = str(p, "userId");
    if (!userId.isEmpty() && !userId.equals(me.accountId)) {
      return error(NOT_ALLOWED, "userId is not yours");
    }
    if (required && serialNos.isEmpty()) {
      return error(BAD_REQUEST, "No device given");
    }
    for (String s : serialNos) {
      if (!devicesOf(me).containsKey(s)) {
        return error(NOT_ALLOWED, "Device " + s + " is not one of yours");
      }
    }
    return null;
  }

  // ---- accounts ----

  private JsonObject getCode(JsonObject p) {
    String mobile = str(p, "mobile");
    if (!mobile.matches("\\d{11}")) {
      return error(BAD_REQUEST, "Enter an 11-digit mobile number");
    }
    StringBuilder code = new StringBuilder();
    for (int i = 0; i < SMS_CODE_LENGTH; i++) {
      code.append(random.nextInt(10));
    }
    pendingCodes.put(mobile, code.toString());
    lastCodes.put(mobile, code.toString());
    System.out.println("SMS code for " + mobile + ": " + code);
    System.out.flush();
    return ok("Verification code sent", null);
  }

  /** Null when the code is the number's unused one (then used up), else an error answer. */
  private JsonObject useCode(String mobile, String code) {
    if (code.isEmpty() || !code.equals(pendingCodes.get(mobile))) {
      return error(WRONG_CODE, "Wrong verification code");
    }
    pendingCodes.remove(mobile);
    return null;
  }

  private JsonObject register(JsonObject p) {
    String mobile = str(p, "mobile");
    String password = str(p, "password");
    if (accounts.containsKey(mobile)) {
      return error(ALREADY_REGISTERED, "This number is already registered");
    }
    if (password.isEmpty()) {
      return error(BAD_REQUEST, "Password is empty");
    }
    JsonObject wrong = useCode(mobile, str(p, "code"));
    if (wrong != null) {
      return wrong;
    }
    Account a = new Account();
    a.accountId = String.valueOf(++nextAccount);
    a.mobile = mobile;
    a.nick = "User" + mobile.substring(mobile.length() - 4);
    a.password = password;
    accounts.put(mobile, a);
    return ok("Registered", null);
  }

  private JsonObject resetPassword(JsonObject p) {
    String mobile = str(p, "mobile");
    String password = str(p, "newPassword");
    Account a = accounts.get(mobile);
    if (a == null) {
      return error(UNKNOWN_NUMBER, "This number is not registered");
    }
    if (password.isEmpty()) {
      return error(BAD_REQUEST, "Password is empty");
    }
    JsonObject wrong = useCode(mobile, str(p, "code"));
    if (wrong != null) {
      return wrong;
    }
    a.password = password;
    tokens.values().removeIf(mobile::equals);
    return ok("Password changed", null);
  }

  private JsonObject login(JsonObject p) {
    Account a = accounts.get(str(p, "mobile"));
    if (a == null) {
      return error(UNKNOWN_NUMBER, "This number is not registered");
    }
    if (!a.password.equals(str(p, "password"))) {
      return error(WRONG_PASSWORD, "Wrong password");
    }
    String token = UUID.randomUUID().toString().replace("-", "");
    tokens.put(token, a.mobile);
    JsonArray building = new JsonArray();
    for (JsonObject[] br : roomsOf(a.mobile)) {
      JsonObject b = new JsonObject();
      b.addProperty("unique_no", str(br[1], "uniqueNo"));
      b.addProperty("build_no", str(br[0], "buildNo"));
      b.addProperty("unit_no", str(br[1], "unitNo"));
      b.addProperty("room_no", str(br[1], "roomNo"));
      building.add(b);
    }
    JsonObject data = new JsonObject();
    data.addProperty("token", token);
    data.addProperty("accountID", a.accountId);
    data.addProperty("nick", a.nick);
    data.add("building", building);
    return ok("Logged in", data);
  }

  private JsonObject cancelUser(Account me, JsonObject p) {
    if (!me.mobile.equals(str(p, "mobile"))) {
      return error(NOT_ALLOWED, "Not your account");
    }
    accounts.remove(me.mobile);
    tokens.values().removeIf(me.mobile::equals);
    pendingCodes.remove(me.mobile);
    for (JsonElement face : me.faces) {
      files.remove(fileId(str(face.getAsJsonObject(), "imagePath")));
    }
    return ok("Account cancelled", null);
  }

  // ---- community ----

  private JsonObject queryAdvertisement(JsonObject p) {
    String type = str(p, "type");
    if (!type.matches("\\d+")) {
      return error(BAD_REQUEST, "type is required");
    }
    JsonArray data = new JsonArray();
    for (JsonElement ad : seed.getAsJsonArray("adverts")) {
      if (str(ad.getAsJsonObject(), "type").equals(type)) {
        // The pictures are this server's files, so the app fetches them from here.
        JsonObject copy = ad.getAsJsonObject().deepCopy();
        copy.addProperty("picUrl", baseUrl() + str(copy, "picUrl"));
        data.add(copy);
      }
    }
    return ok("ok", data);
  }

  /** The property phones of the community, or the notices of the room. */
  private JsonObject queryRoom(JsonObject p, boolean notices) {
    JsonObject[] br = room(str(p, "uniqueNo"));
    if (br == null) {
      return error(NOT_FOUND, "No such room");
    }
    return ok("ok", notices ? br[1].getAsJsonArray("notices") : seed.getAsJsonArray("propertyPhones"));
  }

  private JsonObject queryBuildInfo(JsonObject p) {
    List<JsonObject[]> rooms = roomsOf(str(p, "mobile"));
    if (rooms.isEmpty()) {
      return error(NOT_FOUND, "No room for this number");
    }
    JsonObject b = rooms.get(0)[0];
    JsonObject r = rooms.get(0)[1];
    JsonObject data = seed.getAsJsonObject("community").deepCopy();
    data.add("buildNo", b.get("buildNo"));
    data.add("buildingName", b.get("buildingName"));
    for (String key : new String[] {"id", "uniqueNo", "unitNo", "roomNo", "createTime"}) {
      data.add(key, r.get(key));
    }
    return ok("ok", data);
  }

  // ---- doors ----

  private JsonObject getAllDevices(Account me, JsonObject p) {
    if (!me.accountId.equals(str(p, "id"))) {
      return error(NOT_ALLOWED, "id is not your account");
    }
    JsonArray data = new JsonArray();
    for (JsonObject device : devicesOf(me).values()) {
      data.add(device);
    }
    return ok("ok", data);
  }

  private JsonObject modifyOpenDoorPassword(Account me, JsonObject p) {
    String password = str(p, "newOpenDoorPassword");
    if (password.length() != 6 || password.trim().isEmpty()) {
      return error(BAD_REQUEST, "The door password has 6 characters");
    }
    JsonObject refused = refuse(me, p, list(p, "serialNos"), false);
    if (refused != null) {
      return refused;
    }
    me.openDoorPassword = password;
    return ok("Door password changed", null);
  }

  private JsonObject inviteVisitors(Account me, JsonObject p) {
    String code = str(p, "inviteCode");
    if (!code.matches("\\d{6}")) {
      return error(BAD_REQUEST, "inviteCode has 6 digits");
    }
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    format.setLenient(false);
    long start, end;
    try {
      start = format.parse(str(p, "startTime")).getTime();
      end = format.parse(str(p, "endTime")).getTime();
    } catch (ParseException e) {
      return error(BAD_REQUEST, "Times are yyyy-MM-dd HH:mm:ss");
    }
    if (end < start) {
      return error(BAD_REQUEST, "The end is before the start");
    }
    JsonObject refused = refuse(me, p, list(p, "serialNos"), true);
    if (refused != null) {
      return refused;
    }
    String key = "VK" + Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    JsonObject invite = p.deepCopy();
    invite.addProperty("key", key);
    invite.addProperty("userId", me.accountId);
    invites.add(invite);
    return ok(key, null);
  }

  private JsonObject appOpenDoor(Account me, JsonObject p) {
    String serialNo = str(p, "serialNo");
    JsonObject refused = refuse(me, p, Collections.singletonList(serialNo), true);
    if (refused != null) {
      return refused;
    }
    openings.add(me.accountId + " " + serialNo + " " + str(p, "type"));
    return ok("Door opened", null);
  }

  // ---- faces ----

  private static String fileId(String imagePath) {
    int at = imagePath.indexOf(FILES);
    return at < 0 ? "" : imagePath.substring(at + FILES.length()).replaceFirst("\\.jpg$", "");
  }

  private JsonObject faceUpload(HttpExchange ex, String type, byte[] body) {
    int b = type.indexOf("boundary=");
    if (b < 0) {
      return error(BAD_REQUEST, "The multipart body has no boundary");
    }
    // ISO-8859-1 maps each byte to one char and back, so the image bytes survive.
    String all = new String(body, StandardCharsets.ISO_8859_1);
    String boundary = "--" + type.substring(b + 9).split(";")[0].trim().replace("\"", "");
    for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
      int head = part.indexOf("\r\n\r\n");
      if (head < 0 || !part.substring(0, head).matches("(?s).*name=\"field\".*")) {
        continue;
      }
      String content = part.substring(head + 4);
      if (content.endsWith("\r\n")) {
        content = content.substring(0, content.length() - 2);
      }
      if (content.isEmpty()) {
        break;
      }
      String id = UUID.randomUUID().toString().replace("-", "");
      files.put(id, content.getBytes(StandardCharsets.ISO_8859_1));
      String host = ex.getRequestHeaders().getFirst("Host");
      JsonObject o = new JsonObject();
      o.addProperty("resource_id", (host == null ? baseUrl() : "http://" + host) + FILES + id + ".jpg");
      return o;
    }
    return error(BAD_REQUEST, "No image in the field \"field\"");
  }

  private JsonObject addPersonFace(Account me, JsonObject p) {
    String name = str(p, "name");
    String imagePath = str(p, "imagePath");
    if (name.trim().isEmpty()) {
      return error(BAD_REQUEST, "name is empty");
    }
    if (!files.containsKey(fileId(imagePath))) {
      return error(NOT_FOUND, "No such uploaded image");
    }
    JsonObject refused = refuse(me, p, list(p, "serialNos"), true);
    if (refused != null) {
      return refused;
    }
    JsonObject face = new JsonObject();
    face.addProperty("id", nextFace++);
    face.addProperty("name", name);
    face.addProperty("imagePath", imagePath);
    me.faces.add(face);
    return ok("Face registered", null);
  }

  private JsonObject getPersonFace(Account me) {
    return ok("ok", me.faces.deepCopy());
  }

  private JsonObject delPersonFace(Account me, JsonObject p) {
    String id = str(p, "id");
    for (Iterator<JsonElement> it = me.faces.iterator(); it.hasNext(); ) {
      JsonObject face = it.next().getAsJsonObject();
      if (str(face, "id").equals(id)) {
        it.remove();
        files.remove(fileId(str(face, "imagePath")));
        return ok("Face deleted", null);
      }
    }
    return error(NOT_FOUND, "No such face");
  }
}
