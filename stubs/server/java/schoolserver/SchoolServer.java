/*
 * STAND-IN FOR THE SCHOOL SERVER, not the real backend: a small working replacement of the API that the teacher
 * app reaches through teacher/api/TeacherService (RemoteModel) and net/HttpUtils, written from those callers so
 * that tests and a local run have a server. JDK HttpServer + Gson only.
 * Data: data.json (class path /server/data.json, else stubs/server/data/data.json, or -Dschoolserver.data=FILE),
 * a fresh copy on every start(); its times are days before the start (daysAgo, doneAgo) or from today (a task's
 * startDay/endDay). API root http://127.0.0.1:PORT/api/mp/app/; files under /files/ (uploads, and the solid-colour
 * PNGs ph/WxH/RRGGBB.png, voice/*.wav and the APK that it makes); pages under /h5/.
 * Calls carry login_no and access_token as query parameters; without a valid pair they get HTTP 401, except
 * login, send_auth_code, validate_mobile_auth_code, reset_password and the common/ calls.
 */
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Answers the teacher app's JSON API from one in-memory copy of data.json that holds a single
 * teacher account. handle parses the query, form or multipart body, checks the
 * login_no/access_token pair, and hands the call to route, all under the server's lock. Every
 * change made through the API lives only in this object. That covers passwords, profile, tasks,
 * notes, comments, praises, notices and uploads. load, called by reset or by a new start, drops
 * all of it and goes back to the file.
 */
public final class SchoolServer {
  static final String ROOT = "/api/mp/app/";
  static final long DAY = 24L * 3600 * 1000;
  static final int UNSTART = 1, PROGRESSING = 2, CLOSE = 3;   // task types of get_read_task (TaskListFragment.Type)
  static final java.nio.charset.Charset U8 = StandardCharsets.UTF_8, L1 = StandardCharsets.ISO_8859_1;

  // ---- data model, field names as in data.json ----
  static class Teacher { long userId; int roleTypeDsid, totalScore; List<Integer> classIds;
    String loginNo, loginName, mobileNo, password, fullName, genderType, birthDate, orgName, avatar; }
  static class Clz { int id; String clzName, clzSn; int gradeDsid, schoolOrgId; }
  static class Student { int id, clzId; String name, avatar; }
  static class Exam { int id; String typeName, testTypeName, content, correctAnswer; List<String> options; }
  static class Book { int id, readCount, pageCount; boolean recommended, mustRead; List<Exam> exams;
    String name, author, publisher, isbn, bookType, gradeDsid, pageWords, printDate, reader, cover, description, authorDescription; }
  static class BookComment { int id, bookId; long userId; double daysAgo; String fullName, avatar, content; }
  static class Progress { int stu, schedule; Double doneAgo; Map<String, String> answers; }
  static class Task { int id, clzId, bookId, startDay, endDay; long startDate, endDate; List<Progress> progress; }
  static class Praise { int id; long userId; double daysAgo; String fullName, genderType; }
  static class Comment { int id; long userId; double daysAgo; String fullName, avatar, content, parentId, parentUserId, parentFullName; }
  static class Note { int id, readId, studentId, voiceSeconds; double daysAgo; String content, voice;
    List<String> images; List<Praise> praises; List<Comment> comments; }
  static class News { int id; double daysAgo; String title, summary, author, cover, content; }
  static class Banner { int id; String name, img, href; }
  static class Notice { int id, clzId; double daysAgo; String content; List<String> images; List<Integer> readBy; }
  static class Version { String androidAppVersion, androidUpdateContent, apk; int androidUpgradeType; }
  static class Db { Teacher teacher; List<Clz> classes; List<Student> students; List<Book> books; List<BookComment> bookComments;
    List<Task> tasks; List<Note> notes; List<News> news; List<Banner> banners; List<Notice> notices; Version version; List<String> bannedBooks; }

  private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  private Db db;
  private static SchoolServer shared;
  private final HttpServer http;
  private final ExecutorService pool;
  private final SecureRandom random = new SecureRandom();
  private final Set<String> tokens = new HashSet<>();
  private final Map<String, String[]> authCodes = new HashMap<>();   // mobile -> {code, expiry}
  private final Map<String, String> lastCodes = new HashMap<>();
  private final Map<String, byte[]> uploads = new HashMap<>();       // "up/..." -> bytes
  private final Set<String> reminded = new HashSet<>();              // "task:501:404"
  private final long t0 = System.currentTimeMillis();                // data times are days before this
  private int nextId = 100000;
  private boolean everLoggedIn;
  private String base;                                               // http://host:port the current request came to

  private SchoolServer(int port) throws IOException {
    load();
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "school-server"); t.setDaemon(true); return t; });
    http.setExecutor(pool);
    http.createContext("/", this::handle);
    Thread starter = new Thread(http::start);   // the dispatcher inherits daemon: a forgotten stop() does not hold the JVM
    starter.setDaemon(true);
    starter.start();
    try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
  }

  /** (Re)loads a fresh copy of the data and forgets tokens, codes, uploads and reminders. */
  private void load() throws IOException {
    db = gson.fromJson(readData(), Db.class);
    tokens.clear(); authCodes.clear(); lastCodes.clear(); uploads.clear(); reminded.clear();
    everLoggedIn = false;
    long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    for (Task t : db.tasks) {
      t.startDate = today + t.startDay * DAY;
      t.endDate = today + (t.endDay + 1) * DAY - 1000;
      if (t.progress == null) t.progress = new ArrayList<>();
    }
    for (Notice n : db.notices) if (n.readBy == null) n.readBy = new ArrayList<>();
    for (Note n : db.notes) {
      if (n.praises == null) n.praises = new ArrayList<>();
      if (n.comments == null) n.comments = new ArrayList<>();
    }
  }

  private static String readData() throws IOException {
    String file = System.getProperty("schoolserver.data");
    InputStream in = file == null ? SchoolServer.class.getResourceAsStream("/server/data.json") : null;
    if (in == null) in = new FileInputStream(file != null ? file : "stubs/server/data/data.json");
    try (InputStream i = in) { return new String(readAll(i), U8); }
  }

  // ---- public API ----

  /** Starts a stand-in on 127.0.0.1 (port 0 = a free port) with a fresh copy of the data. */
  public static SchoolServer start(int port) {
    try { return new SchoolServer(port); } catch (IOException e) { throw new IllegalStateException("school server stand-in: " + e, e); }
  }

  /**
   * One stand-in for the whole JVM (tests and the start command's host), started on a free port; the app's API
   * setting (system property api.base) and its test page setting (test.page) are pointed at it.
   */
  public static synchronized SchoolServer shared() {
    if (shared == null) {
      shared = start(0);
      System.setProperty("api.base", shared.baseUrl());
      System.setProperty("test.page", shared.baseUrl().replace(ROOT, "/h5/test.html#/teacher/test"));
    }
    return shared;
  }

  /** Back to a fresh copy of the data, as at start. */
  public synchronized void reset() {
    try { load(); } catch (IOException e) { throw new IllegalStateException("school server stand-in: " + e, e); }
  }

  /** The API root, e.g. http://127.0.0.1:18080/api/mp/app/ */
  public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + ROOT; }

  /** Changes the announced version's upgrade type (UpdateManager: 1 forced, any other optional) until the next reset. */
  public synchronized void setUpgradeType(int type) { db.version.androidUpgradeType = type; }

  /** Changes the announced version's name until the next reset. */
  public synchronized void setVersionName(String name) { db.version.androidAppVersion = name; }

  /** The SMS code last sent to this phone, or null. */
  public synchronized String lastAuthCode(String mobile) { return lastCodes.get(mobile); }

  public void stop() { http.stop(0); pool.shutdownNow(); }

  public static void main(String[] args) throws InterruptedException {
    SchoolServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("School server stand-in: " + s.baseUrl() + "  (teacher " + s.db.teacher.mobileNo + ")");
    Thread.currentThread().join();
  }

  // ---- HTTP plumbing ----

  private void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath();
      Map<String, String> p = new HashMap<>();
      parseQuery(ex.getRequestURI().getRawQuery(), p);
      byte[] body = readAll(ex.getRequestBody());
      String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), host = ex.getRequestHeaders().getFirst("Host");
      Part file = null;
      if (ct.startsWith("application/x-www-form-urlencoded")) parseQuery(new String(body, U8), p);
      else if (ct.startsWith("multipart/form-data")) file = multipart(body, ct, p);
      Object out;
      int status = 200;
      synchronized (this) {
        base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());
        if (path.startsWith("/files/") || path.startsWith("/h5/")) {
          byte[] b = path.startsWith("/h5/") ? page(path.substring(4)) : file(path.substring(7));
          send(ex, b == null ? 404 : 200, b == null ? "text/plain" : mime(path), b == null ? "not found".getBytes(U8) : b);
          return;
        }
        String ep = path.startsWith(ROOT) ? path.substring(ROOT.length()) : "";
        // Tokens never expire, and any number of them stay valid at once. Only reset_password,
        // which clears them all, or a reset ends them. Changing the password through
        // update_teacher_password leaves them in place.
        if (!open(ep) && !(tokens.contains(p.get("access_token")) && db.teacher.loginNo.equals(p.get("login_no")))) {
          status = 401;
          out = res(401, "登录状态已失效，请重新登录", null);
        } else if ((out = route(ep, p, file)) == null) {
          status = 404;
          out = res(404, "no such endpoint: " + path, null);
        }
      }
      send(ex, status, "application/json; charset=utf-8", gson.toJson(out).getBytes(U8));
    } catch (RuntimeException e) {
      e.printStackTrace();
      send(ex, 500, "application/json; charset=utf-8", gson.toJson(res(500, "server error: " + e, null)).getBytes(U8));
    }
  }

  private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream o = ex.getResponseBody()) { o.write(bytes); }
  }

  private static boolean open(String ep) {
    return ep.startsWith("common/") || ep.startsWith("t/common/") || ep.matches("t/account/(login|send_auth_code|validate_mobile_auth_code|reset_password)\\.json");
  }

  static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
    return b.toByteArray();
  }

  static void parseQuery(String q, Map<String, String> into) {
    if (q == null || q.isEmpty()) return;
    for (String kv : q.split("&")) {
      int i = kv.indexOf('=');
      try {
        into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
      } catch (Exception ignored) { }
    }
  }

  static class Part { String name, fileName; byte[] data; }

  /** multipart/form-data: text parts go into p; the file part (named "file", else the first) is returned. */
  static Part multipart(byte[] body, String ct, Map<String, String> p) {
    byte[] delim = ("--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(L1);
    Part file = null;
    for (int pos = indexOf(body, delim, 0); pos >= 0; ) {
      int start = pos + delim.length + 2, headEnd = indexOf(body, "\r\n\r\n".getBytes(L1), start);
      if (start > body.length || body[start - 2] == '-' || headEnd < 0) break;
      int next = indexOf(body, delim, headEnd + 4);
      if (next < 0) break;
      String head = new String(body, start, headEnd - start, U8);
      Part part = new Part();
      part.name = headerParam(head, "name");
      part.fileName = headerParam(head, "filename");
      part.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
      if (part.fileName == null) p.put(part.name, new String(part.data, U8));
      else if ("file".equals(part.name) || file == null) file = part;
      pos = next;
    }
    return file;
  }

  private static String headerParam(String head, String key) {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
    return m.find() ? m.group(1) : null;
  }

  static int indexOf(byte[] a, byte[] b, int from) {
    outer:
    for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
      for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
      return i;
    }
    return -1;
  }

  // ---- helpers ----

  static Map<String, Object> m(Object... kv) {
    Map<String, Object> r = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
    return r;
  }

  static Map<String, Object> res(int code, String message, Object data) { return m("code", code, "message", message, "data", data); }

  static Map<String, Object> ok(Object data) { return res(0, "", data); }

  static Map<String, Object> fail(String message) { return res(2, message, null); }

  /** A path from the data (ph/..., up/..., /h5/...) as a URL on the host:port the request came to. */
  private String url(String rel) {
    if (rel == null || rel.isEmpty() || rel.startsWith("http")) return rel == null ? "" : rel;
    return base + (rel.startsWith("/") ? rel : "/files/" + rel);
  }

  private long at(double daysAgo) { return t0 - (long) (daysAgo * DAY); }

  private double nowAgo() { return (t0 - System.currentTimeMillis()) / (double) DAY; }

  static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

  static int num(Map<String, String> p, String key, int def) {
    try { return Integer.parseInt(p.get(key).trim()); } catch (Exception e) { return def; }
  }

  /** page_no is 1-based; page_size defaults to 10. */
  static <T> List<T> page(List<T> all, Map<String, String> p) {
    int no = Math.max(1, num(p, "page_no", 1)), size = num(p, "page_size", 10);
    if (size <= 0) size = 10;
    long from = (long) (no - 1) * size;
    return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
  }

  static <T> List<T> where(List<T> l, Predicate<T> f) { List<T> r = new ArrayList<>(); for (T x : l) if (f.test(x)) r.add(x); return r; }

  static <T> List<Object> map(List<T> l, Function<T, Object> f) { List<Object> r = new ArrayList<>(); for (T x : l) r.add(f.apply(x)); return r; }

  static String day(long t) { return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(t)); }

  /** Millis, seconds, or a date text (yyyy-MM-dd[ HH:mm[:ss]], yyyy/MM/dd). */
  static Long parseTime(String s) {
    if (s == null) return null;
    s = s.trim();
    if (s.matches("\\d{9,}")) { long v = Long.parseLong(s); return v < 100000000000L ? v * 1000 : v; }
    for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd"}) {
      SimpleDateFormat d = new SimpleDateFormat(f, Locale.ROOT);
      d.setLenient(false);
      try { return d.parse(s).getTime(); } catch (Exception ignored) { }
    }
    return null;
  }

  static List<Integer> idList(String s) {   // "[12,34]" or "12,34"
    List<Integer> r = new ArrayList<>();
    if (s != null) for (String x : s.replaceAll("[\\[\\]\"\\s]", "").split(",")) if (x.matches("\\d{1,9}")) r.add(Integer.parseInt(x));
    return r;
  }

  private Clz myClass(int id) {
    if (db.teacher.classIds.contains(id)) for (Clz c : db.classes) if (c.id == id) return c;
    return null;
  }

  private Book book(int id) { for (Book b : db.books) if (b.id == id) return b; return null; }

  private Student student(int id) { for (Student s : db.students) if (s.id == id) return s; return null; }

  private List<Student> studentsOf(int clzId) {
    return where(db.students, s -> s.clzId == clzId);
  }

  private Task myTask(int id) { for (Task t : db.tasks) if (t.id == id && myClass(t.clzId) != null) return t; return null; }

  private Note note(int id) { for (Note n : db.notes) if (n.id == id && myTask(n.readId) != null) return n; return null; }

  static int state(Task t) {
    long now = System.currentTimeMillis();
    return now < t.startDate ? UNSTART : now > t.endDate ? CLOSE : PROGRESSING;
  }

  static Progress progress(Task t, int stu) { for (Progress p : t.progress) if (p.stu == stu) return p; return null; }

  /** Whether a reading task (an unfinished one if openOnly) has this book, in the class or in any of the teacher's. */
  private boolean tasked(Book b, Integer clzId, boolean openOnly) {
    for (Task t : db.tasks)
      if (t.bookId == b.id && (clzId == null ? myClass(t.clzId) != null : t.clzId == clzId) && (!openOnly || state(t) != CLOSE)) return true;
    return false;
  }

  private boolean mine(long userId) { return userId == db.teacher.userId; }

  private boolean praisedByMe(Note n) { for (Praise p : n.praises) if (mine(p.userId)) return true; return false; }

  private boolean commentedByMe(Note n) { for (Comment c : n.comments) if (mine(c.userId)) return true; return false; }

  /** Stores a data: URI as a served file (a URL is kept); returns the path. */
  private String storeImage(String value, String stem) {
    if (empty(value) || !value.startsWith("data:")) return value;
    byte[] data = Base64.getMimeDecoder().decode(value.substring(value.indexOf(',') + 1));
    String rel = "up/" + (nextId++) + "-" + stem + (value.startsWith("data:image/png") ? ".png" : ".jpg");
    uploads.put(rel, data);
    return rel;
  }

  // ---- endpoints ----

  private Object route(String ep, Map<String, String> p, Part file) {
    Teacher t = db.teacher;
    switch (ep) {
      // Only the one teacher in the data can log in, by mobile number or login name. Every other
      // account gets 账号不存在.
      case "t/account/login.json": {
        String mobile = p.get("mobile"), pw = p.get("passwd");
        if (empty(mobile) || empty(pw)) return fail("请输入账号和密码");
        if (!mobile.trim().equals(t.mobileNo) && !mobile.trim().equals(t.loginName)) return fail("账号不存在");
        if (!pw.equals(t.password)) return fail("账号或密码错误");
        byte[] b = new byte[16];
        random.nextBytes(b);
        String token = String.format("%032x", new java.math.BigInteger(1, b));
        tokens.add(token);
        boolean first = !everLoggedIn;
        everLoggedIn = true;
        return res(0, "登录成功", m("appDeviceInfoVo", m("accessToken", token, "first", first), "appUserVo", userVo()));
      }
      case "t/account/send_auth_code.json": {
        String mobile = p.get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
        if (!mobile.equals(t.mobileNo)) return fail("该手机号未注册");
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        authCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + 10 * 60_000)});
        lastCodes.put(mobile, code);
        // No text message goes out. The code is only printed here and kept for lastAuthCode, which
        // is how tests and a local run learn it.
        System.out.println("[school-server] SMS auth code for " + mobile + ": " + code);
        return res(0, "验证码已发送", null);
      }
      case "t/account/validate_mobile_auth_code.json": {
        String err = checkCode(p.get("mobile"), p.get("authcode"));
        return err != null ? fail(err) : res(0, "验证成功", null);
      }
      case "t/account/reset_password.json": {
        String err = checkCode(p.get("mobile"), p.get("authcode"));
        if (err == null) err = checkPassword(p.get("password"));
        if (err != null) return fail(err);
        t.password = p.get("password");
        authCodes.remove(p.get("mobile"));
        tokens.clear();
        return res(0, "密码重置成功", null);
      }
      case "t/account/update_teacher_password.json": {
        if (!t.password.equals(p.get("oldpassword"))) return fail("原密码错误");
        String err = checkPassword(p.get("newpassword"));
        if (err != null) return fail(err);
        t.password = p.get("newpassword");
        return res(0, "修改密码成功", null);
      }
      case "t/account/get_user_info.json":
        return ok(userVo());
      case "t/account/update_user_info.json": {   // empty fields stay unchanged; avatar_url may be a data: URI
        String name = p.get("name"), gender = p.get("gender"), birth = p.get("birth_date"), avatar = p.get("avatar_url");
        if (!empty(gender) && !gender.matches("[MF]")) return fail("性别参数错误");
        Long bd = empty(birth) ? null : parseTime(birth);
        if (!empty(birth) && bd == null) return fail("生日格式错误");
        try { if (!empty(avatar)) t.avatar = storeImage(avatar.trim(), "avatar"); } catch (IllegalArgumentException e) { return fail("头像数据错误"); }
        if (!empty(name)) t.fullName = name.trim();
        if (!empty(gender)) t.genderType = gender;
        if (bd != null) t.birthDate = day(bd);
        return res(0, "修改成功", userVo());
      }
      case "t/account/get_teacher_total_score.json":
        return ok(m("totalScore", t.totalScore));
      case "t/index/get_teacher_class.json": {
        List<Clz> r = where(db.classes, c -> myClass(c.id) != null);
        return r.isEmpty() ? res(101, "没有获取到班级", null) : ok(r);
      }
      case "t/index/get_app_index_data.json": {   // success code 100 (HomeFragment); msg_count = notes not yet praised or commented on
        Clz c = myClass(num(p, "clz_id", -1));
        if (c == null) return fail("班级不存在");
        int tasks = where(db.tasks, k -> k.clzId == c.id && state(k) == PROGRESSING).size();
        int newNotes = where(db.notes, n -> myTask(n.readId) != null && myTask(n.readId).clzId == c.id && !praisedByMe(n) && !commentedByMe(n)).size();
        List<Object> news = newsGroups();
        return res(100, "", m("msg_count", newNotes, "read_task_count", tasks, "integral_count", t.totalScore, "news", news.subList(0, Math.min(3, news.size())),
            "banner", map(db.banners, b -> m("id", b.id, "name", b.name, "imgUrl", url(b.img), "hrefUrl", url(b.href), "shareBannerUrl", url(b.img)))));
      }
      case "t/library/get_book_list.json": {
        String grade = p.get("grade_dsid"), type = p.get("book_type"), name = p.get("book_name");
        List<Book> all = where(db.books, b -> (empty(grade) || b.gradeDsid.contains(grade.trim())) && (empty(type) || type.trim().equals(b.bookType))
            && (!"Y".equals(p.get("recomm")) || b.recommended) && (empty(name) || b.name.contains(name.trim()) || b.author.contains(name.trim())));
        return ok(m("list", map(page(all, p), b -> m("id", b.id, "name", b.name, "coverUrl", url(b.cover), "isReaded", tasked(b, null, false) ? "Y" : "N",
            "hasExam", hasExam(b), "readCount", b.readCount, "author", b.author, "isbn", b.isbn, "gradeDsid", b.gradeDsid))));
      }
      case "t/library/get_book_detail.json": {
        Book b = book(num(p, "book_id", -1));
        if (b == null) return fail("书籍不存在");
        Clz c = myClass(num(p, "clz_id", -1));
        return ok(m("id", b.id, "name", b.name, "author", b.author, "reader", b.reader, "readerClz", b.gradeDsid, "description", b.description,
            "isbn", b.isbn, "publisher", b.publisher, "printDate", b.printDate, "coverUrl", url(b.cover), "authorDescription", b.authorDescription,
            "pageWords", b.pageWords, "readCount", String.valueOf(b.readCount), "pageCount", String.valueOf(b.pageCount),
            "isReaded", tasked(b, c == null ? null : c.id, false) ? "Y" : "N", "hasExam", hasExam(b)));
      }
      case "common/check_banned_book.json": {   // data non-null = banned (BookSearchFragment)
        String name = p.get("book_name") == null ? "" : p.get("book_name").trim();
        for (String banned : db.bannedBooks) if (!name.isEmpty() && name.contains(banned)) return res(0, "该书籍已被禁止搜索", "banned");
        return ok(null);
      }
      case "t/library/add_book_eval.json": {
        Book b = book(num(p, "book_id", -1));
        String content = p.get("content");
        if (b == null) return fail("书籍不存在");
        if (empty(content)) return fail("请先写上您的想法吧");
        BookComment c = new BookComment();
        c.id = nextId++; c.bookId = b.id; c.userId = t.userId; c.fullName = t.fullName; c.avatar = t.avatar;
        c.content = content.trim(); c.daysAgo = nowAgo();
        db.bookComments.add(0, c);
        return res(0, "评论成功", null);
      }
      case "t/library/get_book_evaluation.json": {
        int id = num(p, "book_id", -1);
        if (book(id) == null) return fail("书籍不存在");
        List<BookComment> all = where(db.bookComments, c -> c.bookId == id);
        all.sort((a, b) -> Double.compare(a.daysAgo, b.daysAgo));
        return ok(m("total", all.size(), "records", map(page(all, p), c -> m("createDate", at(c.daysAgo), "content", c.content,
            "userId", "" + c.userId, "bookId", "" + c.bookId, "fullName", c.fullName, "coverUrl", url(c.avatar)))));
      }
      case "t/library/get_recommen_book_list.json": {   // the grade's must-read books
        String grade = p.get("grade_id") == null ? "" : p.get("grade_id").trim();
        return ok(map(where(db.books, b -> b.mustRead && (grade.isEmpty() || grade.equals("0") || b.gradeDsid.contains(grade))), this::shortBook));
      }
      case "t/library/ajax_auto_complete_book_name.json": {   // books of the class's grade with no unfinished task there
        Clz c = myClass(num(p, "clz_id", -1));
        if (c == null) return fail("班级不存在");
        String name = p.get("book_name");
        return ok(m("records", map(where(db.books, b -> b.gradeDsid.contains("" + c.gradeDsid) && !tasked(b, c.id, true)
            && (empty(name) || b.name.contains(name.trim()))), this::shortBook)));
      }
      case "t/library/teacher_publish_reading_task.json":
        return publishTask(p);
      case "t/reading/get_read_task.json": {   // type 1 not started, 2 in progress, 3 ended, other = all
        Clz c = myClass(num(p, "clz_id", -1));
        if (c == null) return fail("班级不存在");
        int type = num(p, "type", 0);
        List<Task> all = where(db.tasks, k -> k.clzId == c.id && (type < UNSTART || type > CLOSE || state(k) == type));
        all.sort((a, b) -> a.startDate != b.startDate ? Long.compare(b.startDate, a.startDate) : b.id - a.id);
        return ok(m("records", map(page(all, p), k -> {
          Book b = book(k.bookId);
          int[] n = new int[3];   // not read, reading, read
          for (Student s : studentsOf(k.clzId)) n[group(progress(k, s.id))]++;
          return m("id", k.id, "bookId", k.bookId, "bookName", b.name, "coverUrl", url(b.cover), "author", b.author, "publisher", b.publisher,
              "startDate", k.startDate, "endDate", k.endDate, "canDelete", state(k) != CLOSE, "completeReadCount", n[2], "readingCount", n[1], "noreadCount", n[0]);
        })));
      }
      case "t/reading/delete_reading_task.json": {
        Task k = myTask(num(p, "read_id", -1));
        if (k == null || k.clzId != num(p, "clz_id", -1)) return fail("阅读任务不存在");
        if (num(p, "book_id", 0) != 0 && num(p, "book_id", 0) != k.bookId) return fail("阅读任务与书籍不符");
        if (state(k) == CLOSE) return fail("已结束的阅读任务不能删除");
        db.tasks.remove(k);
        db.notes.removeIf(n -> n.readId == k.id);
        return res(0, "删除成功", null);
      }
      case "t/reading/get_read_info_by_readid.json": {
        Task k = myTask(num(p, "read_id", -1));
        if (k == null || k.clzId != num(p, "clz_id", -1)) return fail("阅读任务不存在");
        List<List<Object>> g = Arrays.asList(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        for (Student s : studentsOf(k.clzId)) {
          Progress pr = progress(k, s.id);
          int notes = where(db.notes, n -> n.readId == k.id && n.studentId == s.id).size();
          g.get(group(pr)).add(m("studentId", s.id, "avatar", url(s.avatar), "studentName", s.name, "completionTime", pr == null || pr.doneAgo == null ? 0 : at(pr.doneAgo),
              "schedule", String.valueOf(pr == null ? 0 : pr.schedule), "examScore", examScore(k, pr), "noteNum", notes));
        }
        return ok(m("completeReadInfo", g.get(2), "readingInfo", g.get(1), "noreadInfo", g.get(0)));
      }
      case "t/reading/teacher_remind_stu_and_parent.json": {
        Task k = myTask(num(p, "read_id", -1));
        if (k == null) return fail("阅读任务不存在");
        if (state(k) == CLOSE) return fail("阅读任务已结束");
        return remind("task:" + k.id, where(idList(p.get("stu_info")), id -> student(id) != null && student(id).clzId == k.clzId && group(progress(k, id)) == 0));
      }
      case "t/reading/to_task_anser_result.json":
        return testResult(myTask(num(p, "read_id", -1)), num(p, "stu_id", -1));
      case "t/reading/get_note_detail.json": {
        Task k = myTask(num(p, "read_id", -1));
        if (k == null) return fail("阅读任务不存在");
        List<Note> all = where(db.notes, n -> n.readId == k.id && n.studentId == num(p, "stu_id", -1));
        all.sort((a, b) -> Double.compare(a.daysAgo, b.daysAgo));
        return ok(m("records", map(page(all, p), this::noteItem)));
      }
      case "t/reading/get_dynamic_detail_info.json": {
        Note n = note(num(p, "dynamic_id", -1));
        return n == null ? fail("笔记不存在") : ok(noteItem(n));
      }
      case "t/reading/add_review_for_note.json": {   // review_id: the comment replied to, or empty
        Note n = note(num(p, "note_id", -1));
        String content = p.get("content"), reviewId = p.get("review_id");
        if (n == null) return fail("笔记不存在");
        if (empty(content)) return fail("请输入评论内容");
        Comment c = new Comment();
        if (!empty(reviewId)) {
          for (Comment x : n.comments)
            if (String.valueOf(x.id).equals(reviewId.trim())) { c.parentId = "" + x.id; c.parentUserId = "" + x.userId; c.parentFullName = x.fullName; }
          if (c.parentId == null) return fail("回复的评论不存在");
        }
        c.id = nextId++; c.userId = t.userId; c.fullName = t.fullName; c.avatar = t.avatar; c.content = content.trim();
        c.daysAgo = nowAgo();
        n.comments.add(c);
        return res(0, "评论成功", noteItem(n).get("reviewChildren"));
      }
      case "t/reading/add_praise_for_note.json": {
        Note n = note(num(p, "dynamic_id", -1));
        if (n == null) return fail("笔记不存在");
        if (praisedByMe(n)) return fail("您已经点过赞了");
        Praise g = new Praise();
        g.id = nextId++; g.userId = t.userId; g.fullName = t.fullName; g.genderType = t.genderType; g.daysAgo = nowAgo();
        n.praises.add(g);
        return res(0, "点赞成功", noteItem(n).get("praiseChildren"));
      }
      case "t/news/get_news_info_list.json": {   // page 1 the newest sendings; each page oldest first (the list reverses it)
        List<Object> records = page(newsGroups(), p);
        Collections.reverse(records);
        return ok(m("records", records));
      }
      case "t/news/get_news_info_by_id.json": {
        for (News n : db.news) if (n.id == num(p, "id", -1)) return ok(newsItem(n));
        return fail("资讯不存在");
      }
      case "t/message/get_tips.json": {
        Clz c = myClass(num(p, "clz_id", -1));
        if (c == null) return fail("班级不存在");
        List<Notice> all = where(db.notices, n -> n.clzId == c.id);
        all.sort((a, b) -> Double.compare(a.daysAgo, b.daysAgo));
        int size = studentsOf(c.id).size();
        return ok(m("records", map(page(all, p), n -> m("id", n.id, "readCount", n.readBy.size(), "unReadCount", Math.max(0, size - n.readBy.size()),
            "content", n.content, "tipsImages", map(n.images == null ? new ArrayList<String>() : n.images, i -> m("image", url(i))), "createDate", at(n.daysAgo)))));
      }
      case "t/message/release_tips_to_clz.json": {   // tips_images: JSON array of {"image": data: URI or URL}
        Clz c = myClass(num(p, "clz_id", -1));
        String content = p.get("tips_content"), imgs = p.get("tips_images");
        if (c == null) return fail("班级不存在");
        if (empty(content)) return fail("请输入消息内容");
        Notice n = new Notice();
        n.id = nextId++; n.clzId = c.id; n.content = content.trim(); n.daysAgo = nowAgo();
        n.readBy = new ArrayList<>(); n.images = new ArrayList<>();
        try {
          if (!empty(imgs))
            for (JsonElement i : JsonParser.parseString(imgs).getAsJsonArray()) {
              String v = i.isJsonObject() ? i.getAsJsonObject().get("image").getAsString() : i.getAsString();
              if (!empty(v)) n.images.add(storeImage(v, "tips"));
            }
        } catch (RuntimeException e) { return fail("图片参数错误"); }
        db.notices.add(0, n);
        return res(0, "发布成功", m("id", n.id));
      }
      // Uploads are kept only in the uploads map, which load clears. playLen finds a length only
      // in an MPEG-4 moov/mvhd box, so any other audio format reports a playLen of 0.
      case "commonfile/upload_file.json": {   // answers MediaUploadResponseBean: [{fullPath, playLen}]
        if (file == null) return fail("请选择要上传的文件");
        String name = file.fileName.replaceAll("[^A-Za-z0-9._-]", "_"), rel = "up/" + (nextId++) + "-" + (name.isEmpty() ? "file" : name);
        uploads.put(rel, file.data);
        return res(0, "上传成功", Collections.singletonList(m("fullPath", url(rel), "playLen", playLen(file.data))));
      }
      case "t/common/get_teacher_app_h5_config.json": {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : "reading_Analysis message_center my_integral article_list function_Introduction user_agreement me_about mine_suggest my_fund".split(" "))
          r.put("h5_page_" + k + "_url", url("/h5/" + k.toLowerCase(Locale.ROOT) + ".html"));
        return ok(r);
      }
      case "common/get_newest_app_version.json": {   // success code 100 (UpdateManager)
        Version v = db.version;
        if (!empty(p.get("app_type")) && !"android".equals(p.get("app_type"))) return fail("没有该平台的版本");
        return res(100, "", m("androidAppVersion", v.androidAppVersion, "androidDownloadUrl", url(v.apk),
            "androidUpgradeType", v.androidUpgradeType, "androidUpdateContent", v.androidUpdateContent));
      }
      default:
        return null;
    }
  }

  private String checkCode(String mobile, String code) {
    String[] c = mobile == null ? null : authCodes.get(mobile);
    if (c == null) return "请先获取验证码";
    if (System.currentTimeMillis() > Long.parseLong(c[1])) return "验证码已过期，请重新获取";
    return c[0].equals(code == null ? "" : code.trim()) ? null : "验证码错误";
  }

  static String checkPassword(String pw) {
    if (pw == null || pw.length() < 6 || pw.length() > 20) return "密码长度应为6-20位";
    return pw.matches("[\\x21-\\x7e]+") ? null : "密码不能包含中文字符和空格";
  }

  private Map<String, Object> userVo() {
    Teacher t = db.teacher;
    Long birth = parseTime(t.birthDate);
    return m("userId", t.userId, "avatarUrl", url(t.avatar), "loginNo", t.loginNo, "loginName", t.loginName, "roleTypeDsid", t.roleTypeDsid,
        "fullName", t.fullName, "genderType", t.genderType, "mobileNo", t.mobileNo, "birthDate", birth == null ? 0 : birth,
        "birthDateStr", t.birthDate, "orgName", t.orgName);
  }

  static String hasExam(Book b) { return b.exams != null && !b.exams.isEmpty() ? "Y" : "N"; }

  private Map<String, Object> shortBook(Book b) { return m("id", b.id, "name", b.name, "coverUrl", url(b.cover)); }

  /** 0 not read, 1 reading, 2 read through. */
  static int group(Progress g) { return g == null || g.schedule <= 0 ? 0 : g.schedule >= 100 ? 2 : 1; }

  /** read_info: one object or an array of them; bookId or bookName, beginDate/startDate and endDate (names read loosely). */
  private Object publishTask(Map<String, String> p) {
    Clz c = myClass(num(p, "clz_id", -1));
    if (c == null) return fail("班级不存在");
    JsonArray items = new JsonArray();
    try {
      JsonElement info = JsonParser.parseString(p.get("read_info") == null ? "" : p.get("read_info"));
      if (info.isJsonArray()) items = info.getAsJsonArray(); else if (info.isJsonObject()) items.add(info);
    } catch (RuntimeException e) { return fail("布置信息格式错误"); }
    if (items.size() == 0) return fail("请选择要布置的书籍");
    List<Task> made = new ArrayList<>();
    for (JsonElement e : items) {
      if (!e.isJsonObject()) return fail("布置信息格式错误");
      JsonObject o = e.getAsJsonObject();
      String id = first(o, "bookId", "book_id", "id"), name = first(o, "bookName", "book_name", "name");
      Book b = id != null && id.matches("\\d{1,9}") ? book(Integer.parseInt(id)) : null;
      if (b == null && name != null) for (Book x : db.books) if (x.name.equals(name.trim())) b = x;
      if (b == null) return fail("书籍不存在");
      Long start = parseTime(first(o, "beginDate", "startDate", "begin_date", "start_date", "beginTime", "startTime"));
      Long end = parseTime(first(o, "endDate", "end_date", "endTime", "end_time"));
      if (start == null || end == null) return fail("请选择阅读时间");
      if (end < start) return fail("结束时间不能早于开始时间");
      if (new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(new Date(end)).equals("00:00:00")) end += DAY - 1000;   // a date: its whole last day
      if (!"1".equals(p.get("type")) && tasked(b, c.id, true)) return res(3, "《" + b.name + "》已有未结束的阅读任务", null);   // type 1: allow a repeat
      Task k = new Task();
      k.id = nextId++; k.clzId = c.id; k.bookId = b.id; k.startDate = start; k.endDate = end; k.progress = new ArrayList<>();
      made.add(k);
    }
    List<Integer> ids = new ArrayList<>();
    for (Task k : made) { db.tasks.add(k); ids.add(k.id); }
    return res(0, "发布成功", m("ids", ids));
  }

  static String first(JsonObject o, String... keys) {
    for (String k : keys) if (o.has(k) && o.get(k).isJsonPrimitive() && !o.get(k).getAsString().trim().isEmpty()) return o.get(k).getAsString().trim();
    return null;
  }

  /** Reminds the given students once per task; a repeat is refused. */
  private Object remind(String key, List<Integer> ids) {
    if (ids.isEmpty()) return fail("没有需要提醒的学生");
    List<Integer> fresh = new ArrayList<>();
    for (Integer id : ids) if (reminded.add(key + ":" + id)) fresh.add(id);
    if (fresh.isEmpty()) return fail("已经提醒过了");
    // Nothing reaches students or parents: the reminder is only printed. The returned count is the
    // students not reminded before under this key.
    System.out.println("[school-server] reminder (" + key + ") sent to students " + fresh);
    return res(0, "提醒成功", m("reminded", fresh.size()));
  }

  /** Percentage of the objective questions (all but written ones) answered right. */
  private int examScore(Task k, Progress g) {
    Book b = book(k.bookId);
    if (g == null || g.answers == null || b.exams == null) return 0;
    int total = 0, right = 0;
    for (Exam e : b.exams)
      if (!"1".equals(e.typeName)) { total++; if (e.correctAnswer.equals(g.answers.get("" + e.id))) right++; }
    return total == 0 ? 0 : Math.round(right * 100f / total);
  }

  /** typeName 1 written, 2 true/false, 3 single choice, 4 multiple choice; answers are option numbers ("1,3"). */
  private Object testResult(Task k, int stuId) {
    if (k == null) return fail("阅读任务不存在");
    if (student(stuId) == null || student(stuId).clzId != k.clzId) return fail("学生不存在");
    Progress g = progress(k, stuId);
    Book b = book(k.bookId);
    if (g == null || g.answers == null || g.answers.isEmpty() || b.exams == null) return res(400, "该学生还没有评测哦", null);
    List<Object> list = new ArrayList<>();
    for (Exam e : b.exams) {
      Map<String, Object> x = m("id", e.id, "content", e.content, "typeName", e.typeName, "testTypeName", e.testTypeName, "bookName", b.name,
          "correctAnswer", e.correctAnswer, "studentAnswer", g.answers.get("" + e.id));
      for (int i = 0; e.options != null && i < e.options.size() && i < 7; i++) x.put("option" + (char) ('A' + i), e.options.get(i));
      list.add(x);
    }
    return ok(m("id", k.id, "examList", list));
  }

  private Map<String, Object> noteItem(Note n) {
    Student s = student(n.studentId);
    List<Object> media = map(n.images == null ? new ArrayList<String>() : n.images, i -> m("bigImageInfo", url(i), "smallImageInfo", url(i), "mediaType", 1));
    if (n.voice != null) media.add(m("smallImageInfo", url(n.voice), "mediaType", 2, "audioUrl", url(n.voice), "audioTime", n.voiceSeconds));   // a voice note
    return m("id", n.id, "dynamicId", n.id, "createDate", at(n.daysAgo), "readingName", book(myTask(n.readId).bookId).name,
        "praiseStatus", praisedByMe(n) ? "1" : "0", "praiseNum", n.praises.size(), "commentNum", n.comments.size(), "fullName", s.name,
        "avatar", url(s.avatar), "dynamicImages", media, "studentId", n.studentId, "content", n.content,
        "praiseChildren", map(n.praises, g -> m("id", g.id, "dynamicId", n.id, "praiseUserId", g.userId, "createDate", at(g.daysAgo),
            "fullName", g.fullName, "genderType", g.genderType)),
        "reviewChildren", map(n.comments, c -> m("id", c.id, "dynamicId", n.id, "userId", c.userId, "parentId", c.parentId, "content", c.content,
            "createDate", at(c.daysAgo), "avatar", url(c.avatar), "fullName", c.fullName, "parentUserId", c.parentUserId, "parentFullName", c.parentFullName)));
  }

  /** News grouped by sending (same send time), newest first. */
  private List<Object> newsGroups() {
    List<News> all = new ArrayList<>(db.news);
    all.sort((a, b) -> Double.compare(a.daysAgo, b.daysAgo));
    List<Object> groups = new ArrayList<>();
    List<Object> cur = null;
    for (int i = 0; i < all.size(); i++) {
      if (i == 0 || all.get(i).daysAgo != all.get(i - 1).daysAgo) groups.add(m("sendTime", at(all.get(i).daysAgo), "newsList", cur = new ArrayList<>()));
      cur.add(newsItem(all.get(i)));
    }
    return groups;
  }

  private Map<String, Object> newsItem(News n) {
    return m("id", n.id, "title", n.title, "summary", n.summary, "content", n.content, "author", n.author, "coverImg", url(n.cover),
        "coverImgUrl", url(n.cover), "sendTime", at(n.daysAgo));
  }

  // ---- served files ----

  static String mime(String path) {
    String m = java.net.URLConnection.guessContentTypeFromName(path);
    return m != null ? m : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
  }

  /** The H5 pages named by the H5 config and the banners: a tiny page. */
  static byte[] page(String name) {
    name = name.replace(".html", "").replaceAll("[^\\w-]", "");
    return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>" + name + "</h3></body></html>").getBytes(U8);
  }

  /** up/...: uploads; ph/WxH/RRGGBB.png: solid-colour placeholders; voice/*.wav: a short tone; the version's APK. */
  private byte[] file(String rel) {
    if (rel.startsWith("up/")) return uploads.get(rel);
    if (rel.matches("ph/\\d{1,4}x\\d{1,4}/[0-9a-fA-F]{6}\\.png")) {
      String[] s = rel.split("[/x.]");
      int w = Integer.parseInt(s[1]), h = Integer.parseInt(s[2]);
      return w < 1 || h < 1 || w > 2000 || h > 2000 ? null : png(w, h, Integer.parseInt(s[3], 16));
    }
    if (rel.matches("voice/[\\w-]+\\.wav")) return wav(2);
    return rel.equals(db.version.apk) ? apk() : null;
  }

  /** An MPEG-4 file's length in whole seconds (moov/mvhd: duration / timescale); 0 where the bytes are not one. */
  static int playLen(byte[] f) {
    java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(f);
    int[] moov = box(b, 0, f.length, "moov"), mvhd = moov == null ? null : box(b, moov[0], moov[1], "mvhd");
    if (mvhd == null || mvhd[1] - mvhd[0] < 20) return 0;
    int at = mvhd[0];
    boolean v1 = b.get(at) == 1;   // version 1: 64-bit times and duration
    if (v1 && mvhd[1] - at < 32) return 0;
    long scale = b.getInt(at + (v1 ? 20 : 12)) & 0xffffffffL, duration = v1 ? b.getLong(at + 24) : b.getInt(at + 16) & 0xffffffffL;
    return scale == 0 || duration < 0 ? 0 : (int) Math.min(Integer.MAX_VALUE, duration / scale);
  }

  /** The content {start, end} of the first box of this type among the boxes in [from, to), or null. */
  static int[] box(java.nio.ByteBuffer b, int from, int to, String type) {
    for (int at = from; at + 8 <= to; ) {
      long size = b.getInt(at) & 0xffffffffL;
      int head = 8;
      if (size == 1) {
        if (at + 16 > to) return null;
        size = b.getLong(at + 8);
        head = 16;
      } else if (size == 0) {
        size = to - at;   // to the end
      }
      if (size < head || size > to - at) return null;
      if (type.equals(new String(b.array(), at + 4, 4, L1))) return new int[]{at + head, (int) (at + size)};
      at += (int) size;
    }
    return null;
  }

  static byte[] png(int w, int h, int rgb) {
    try {
      ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
      try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9))) {
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) { row[1 + x * 3] = (byte) (rgb >> 16); row[2 + x * 3] = (byte) (rgb >> 8); row[3 + x * 3] = (byte) rgb; }
        for (int y = 0; y < h; y++) z.write(row);
      }
      out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
      chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
      chunk(out, "IDAT", raw.toByteArray());
      chunk(out, "IEND", new byte[0]);
      return out.toByteArray();
    } catch (IOException e) { throw new UncheckedIOException(e); }
  }

  private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
    CRC32 crc = new CRC32();
    crc.update(type.getBytes(L1));
    crc.update(data);
    out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
    out.write(type.getBytes(L1));
    out.write(data);
    out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
  }

  /** 8 kHz 8-bit mono PCM WAV of a soft 440 Hz tone. */
  static byte[] wav(int seconds) {
    int n = 8000 * seconds;
    java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
    b.put("RIFF".getBytes(L1)).putInt(36 + n).put("WAVEfmt ".getBytes(L1)).putInt(16).putShort((short) 1).putShort((short) 1)
        .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes(L1)).putInt(n);
    for (int i = 0; i < n; i++) b.put((byte) (128 + (int) (40 * Math.sin(2 * Math.PI * 440 * i / 8000))));
    return b.array();
  }

  /** The new version's download: an empty zip named like an APK (the app only downloads it). */
  static byte[] apk() { byte[] b = new byte[22]; b[0] = 'P'; b[1] = 'K'; b[2] = 5; b[3] = 6; return b; }
}
