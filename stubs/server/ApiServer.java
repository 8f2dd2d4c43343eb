// Stand-in for the app's HTTP API server (/xcgzapi/api/...), for local runs and tests only.
// Keeps the data of /server/seed.json in memory (each instance starts fresh from the seed),
// pages and filters it, remembers changes, and serves generated images, pages and files under /files/.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApiServer {
    static class Version { int versionCode; String versionName, description; }
    static class School { int schoolId; String schoolName; }
    static class User {
        int userId, schoolId, isExternal, isFullTime;
        String userAccount, userPwd, userName, userSex, userTelephone, photoPath = "";
        List<Integer> courses = new ArrayList<>();
    }
    static class Teacher { int teacherId; String teacherName, teacherTitle; }
    static class Topic { int topicId; String topicName; }
    static class Res { int resId, resType; String resName, resSuffix, content; transient Set<Integer> studiedBy = new HashSet<>(); }
    static class Unit { int unitId; String unitName; List<Res> resList = new ArrayList<>(); }
    static class Course {
        int courseId, schoolId, topicId; boolean recommend;
        String courseName, img, courseIntro;
        List<Integer> teacherIds = new ArrayList<>(); List<Unit> units = new ArrayList<>();
    }
    static class Member { int userId, userType; String userName; }
    static class Works { int worksId, schoolId, topicId; String worksName, img, worksIntro, body; List<Member> team = new ArrayList<>(); }
    static class News { int contentId, contentView; String contentTitle, contentAuthor, contentTime, img, body; }
    static class Msg { int messageId; String messageTitle, messageName, body; }
    static class Seed {
        Version version; List<School> schools; List<User> users; List<Teacher> teachers;
        List<Topic> courseTopics, worksTopics; List<Course> courses; List<Works> works; List<News> news; List<Msg> messages;
    }

    private static final String OK = "请求成功";
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Seed db;
    private final int wantPort;
    private final long addTime = System.currentTimeMillis();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private int uploads;
    private HttpServer http;
    private ExecutorService exec;

    public ApiServer(int port) {
        wantPort = port;
        try (Reader r = new InputStreamReader(ApiServer.class.getResourceAsStream("/server/seed.json"), StandardCharsets.UTF_8)) {
            db = gson.fromJson(r, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        db.courses.sort((a, b) -> b.courseId - a.courseId);
        db.works.sort((a, b) -> b.worksId - a.worksId);
        db.news.sort((a, b) -> b.contentId - a.contentId);
        db.messages.sort((a, b) -> b.messageId - a.messageId);
    }

    public void start() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", wantPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        exec = Executors.newCachedThreadPool();
        http.setExecutor(exec);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        exec.shutdownNow();
    }

    public static void main(String[] args) {
        ApiServer s = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8280);
        s.start();
        System.out.println("http://127.0.0.1:" + s.getPort() + "/xcgzapi/api/");
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] file = null;
            if (type != null && type.startsWith("multipart/form-data")) file = parseMultipart(body, type, p);
            else parseForm(new String(body, StandardCharsets.UTF_8), p);
            Object reply = path.startsWith("/xcgzapi/api/") ? api(path.substring(13), p, file) : null;
            if (reply != null) send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            else if (!path.startsWith("/files/") || !files(ex, path.substring(7))) send(ex, 404, "text/plain", "not found".getBytes());
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Puts the text fields into p and returns the bytes of the (last) file part, or null. */
    private static byte[] parseMultipart(byte[] body, String type, Map<String, String> p) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        byte[] file = null;
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String headers = part.substring(0, h), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            int n = headers.indexOf("name=\"");
            if (n < 0) continue;
            String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) file = bytes;
            else p.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
        return file;
    }

    // ---- helpers ----

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static Map<String, Object> ok(Object data) { return m("isSuccess", 1, "msg", OK, "data", data); }

    private static Map<String, Object> fail(String msg) { return m("isSuccess", 0, "msg", msg); }

    private static int num(Map<String, String> p, String k, int def) {
        try { return Integer.parseInt(p.get(k).trim()); } catch (Exception e) { return def; }
    }

    private static <T> List<T> page(List<T> l, Map<String, String> p) {
        int size = num(p, "pageSize", 8), from = Math.min(Math.max(num(p, "pageIndex", 0), 0) * size, l.size());
        return new ArrayList<>(l.subList(from, Math.min(from + size, l.size())));
    }

    private String url(String path) { return "http://127.0.0.1:" + getPort() + path; }

    private String img(String key) { return url("/files/img/" + key + ".png"); }

    private String school(int id) {
        for (School s : db.schools) if (s.schoolId == id) return s.schoolName;
        return "";
    }

    private User user(int id) {
        for (User u : db.users) if (u.userId == id) return u;
        return null;
    }

    private Course course(int id) {
        for (Course c : db.courses) if (c.courseId == id) return c;
        return null;
    }

    private Res res(int id) {
        for (Course c : db.courses) for (Unit u : c.units) for (Res r : u.resList) if (r.resId == id) return r;
        return null;
    }

    private Teacher teacher(int id) {
        for (Teacher t : db.teachers) if (t.teacherId == id) return t;
        return new Teacher();
    }

    private boolean matches(String name, int schoolId, int topicId, Map<String, String> p) {
        int topic = num(p, "topicId", 0);
        String q = p.getOrDefault("searchInfo", "").trim();
        return (topic == 0 || topic == topicId) && (q.isEmpty() || name.contains(q) || school(schoolId).contains(q));
    }

    private Map<String, Object> courseItem(Course c) {
        List<Object> ts = c.teacherIds.stream().map(id -> m("teacherId", id, "teacherName", teacher(id).teacherName)).collect(Collectors.toList());
        return m("courseId", c.courseId, "courseName", c.courseName, "courseImg", img(c.img), "courseIntro", c.courseIntro,
                "schoolName", school(c.schoolId), "teacherList", ts);
    }

    private List<Course> joined(User u) {
        return db.courses.stream().filter(c -> u.courses.contains(c.courseId)).collect(Collectors.toList());
    }

    private List<Object> courseItems(List<Course> l) { return l.stream().map(this::courseItem).collect(Collectors.toList()); }

    // ---- API ----

    private synchronized Object api(String name, Map<String, String> p, byte[] file) {
        User u = user(num(p, "userId", -1));
        int uid = u == null ? -1 : u.userId;
        switch (name) {
            case "user/userLogin": {
                User a = null;
                for (User x : db.users) if (x.userAccount.equals(p.get("userAccount"))) a = x;
                if (a == null || !a.userPwd.equalsIgnoreCase(p.getOrDefault("userPwd", ""))) return fail("账号或密码错误");
                List<Course> cs = joined(a);
                return ok(m("userId", a.userId, "userAccount", a.userAccount, "userName", a.userName, "userSex", a.userSex,
                        "userTelephone", a.userTelephone, "userPhoto", a.photoPath.isEmpty() ? "" : url(a.photoPath),
                        "schoolId", a.schoolId, "schoolName", school(a.schoolId), "isExternal", a.isExternal, "isFullTime", a.isFullTime,
                        "courseCount", cs.size(), "courseList", courseItems(cs)));
            }
            case "user/getVersion": {
                Version v = db.version;
                return m("status", 1, "msg", OK, "data", m("versionCode", v.versionCode, "versionName", v.versionName,
                        "description", v.description, "path", url("/files/apk/" + v.versionName + ".apk"), "md5", "",
                        "status", "1", "updId", 1, "addTime", addTime));
            }
            case "user/updateUserPhoto": {
                if (u == null || file == null) return fail("用户不存在或未收到图片");
                u.photoPath = "/files/avatar/" + u.userId + "-" + (++uploads) + ".jpg";
                avatars.put(u.photoPath, file);
                return ok(m("filePath", url(u.photoPath)));
            }
            case "user/updatePassword": {
                if (u == null || !u.userPwd.equalsIgnoreCase(p.getOrDefault("oldPwd", ""))) return fail("原密码错误");
                if (p.getOrDefault("userPwd", "").isEmpty()) return fail("新密码不能为空");
                u.userPwd = p.get("userPwd");
                return m("isSuccess", 1, "msg", OK + "，密码修改成功", "data", m());
            }
            case "content/getContentList": {
                List<Object> news = page(db.news, p).stream().map(n -> m("contentId", n.contentId, "contentTitle", n.contentTitle,
                        "contentAuthor", n.contentAuthor, "contentTime", n.contentTime, "contentThumb", img(n.img),
                        "contentDetailPath", url("/files/news/" + n.contentId + ".html"), "contentView", n.contentView)).collect(Collectors.toList());
                List<Object> rec = db.courses.stream().filter(c -> c.recommend)
                        .map(c -> m("courseId", c.courseId, "courseName", c.courseName, "courseImg", img(c.img))).collect(Collectors.toList());
                return ok(m("contentList", news, "resRecommendList", rec));
            }
            case "res/getCourse": {
                List<Course> cs = db.courses.stream().filter(c -> matches(c.courseName, c.schoolId, c.topicId, p)).collect(Collectors.toList());
                List<Object> topics = db.courseTopics.stream().map(t -> m("topicId", t.topicId, "topicName", t.topicName,
                        "courseCount", db.courses.stream().filter(c -> c.topicId == t.topicId).count())).collect(Collectors.toList());
                List<Object> msgs = page(db.messages, p).stream().map(x -> m("messageId", x.messageId, "messageTitle", x.messageTitle,
                        "messageName", x.messageName, "url", url("/files/msg/" + x.messageId + ".html"))).collect(Collectors.toList());
                return ok(m("courseList", courseItems(page(cs, p)), "topicList", topics, "newsList", msgs));
            }
            case "res/getWorks": {
                List<Object> ws = page(db.works.stream().filter(w -> matches(w.worksName, w.schoolId, w.topicId, p)).collect(Collectors.toList()), p)
                        .stream().map(w -> m("worksId", w.worksId, "worksName", w.worksName, "worksImg", img(w.img), "schoolName", school(w.schoolId),
                                "userList", w.team.stream().map(t -> m("userId", t.userId, "userName", t.userName)).collect(Collectors.toList())))
                        .collect(Collectors.toList());
                List<Object> topics = db.worksTopics.stream().map(t -> m("topicId", t.topicId, "topicName", t.topicName,
                        "worksCount", db.works.stream().filter(w -> w.topicId == t.topicId).count())).collect(Collectors.toList());
                return ok(m("worksList", ws, "topicList", topics));
            }
            case "res/getWorksDetail": {
                for (Works w : db.works)
                    if (w.worksId == num(p, "worksId", -1))
                        return ok(m("worksId", w.worksId, "worksName", w.worksName, "worksImg", img(w.img), "worksIntro", w.worksIntro,
                                "schoolName", school(w.schoolId), "worksDetailPath", url("/files/works/" + w.worksId + ".html"),
                                "userList", w.team.stream().map(t -> m("userId", t.userId, "userName", t.userName, "userType", t.userType))
                                        .collect(Collectors.toList())));
                return fail("作品不存在");
            }
            case "res/getMyCourse": {
                if (u == null) return fail("用户不存在");
                List<Course> cs = joined(u);
                return ok(m("courseList", courseItems(page(cs, p)), "courseCount", cs.size()));
            }
            case "res/getCourseDetail": {
                Course c = course(num(p, "courseId", -1));
                if (c == null) return fail("课程不存在");
                List<Object> ts = c.teacherIds.stream().map(id -> m("teacherId", id, "teacherName", teacher(id).teacherName,
                        "teacherTitle", teacher(id).teacherTitle)).collect(Collectors.toList());
                List<Object> units = c.units.stream().map(un -> m("unitId", un.unitId, "unitName", un.unitName, "resList",
                        un.resList.stream().map(r -> m("resName", r.resName, "resSuffix", r.resSuffix,
                                "resUrl", url("/files/res/" + r.resId + r.resSuffix), "resType", r.resType, "resUnitId", r.resId,
                                "resIsStudy", r.studiedBy.contains(uid) ? 1 : 0, "resTotalCount", r.studiedBy.size())).collect(Collectors.toList())))
                        .collect(Collectors.toList());
                return ok(m("courseId", c.courseId, "courseName", c.courseName, "courseImg", img(c.img), "courseIntro", c.courseIntro,
                        "schoolName", school(c.schoolId), "courseIsStudy", u != null && u.courses.contains(c.courseId) ? 1 : 0,
                        "teacherList", ts, "unitList", units));
            }
            case "res/studyRes": {
                Res r = res(num(p, "unitId", -1));
                if (r == null || u == null) return fail("资源或用户不存在");
                r.studiedBy.add(u.userId);
                return ok(m());
            }
            case "res/studyCourse": {
                Course c = course(num(p, "courseId", -1));
                if (c == null || u == null) return fail("课程或用户不存在");
                if (!u.courses.contains(c.courseId)) u.courses.add(c.courseId);
                return ok(m());
            }
            default:
                return null;
        }
    }

    // ---- /files/ ----

    private synchronized boolean files(HttpExchange ex, String f) throws IOException {
        int id;
        try { id = Integer.parseInt(f.replaceAll("^[a-z]+/(\\d+)\\..*$", "$1")); } catch (NumberFormatException e) { id = -1; }
        String type = null, title = null, text = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (f.startsWith("news/")) for (News n : db.news) if (n.contentId == id) { title = n.contentTitle; text = n.body; }
        if (f.startsWith("works/")) for (Works w : db.works) if (w.worksId == id) { title = w.worksName; text = w.body; }
        if (f.startsWith("msg/")) for (Msg x : db.messages) if (x.messageId == id) { title = x.messageTitle; text = x.body; }
        Res r = f.startsWith("res/") ? res(id) : null;
        if (f.startsWith("img/") && f.endsWith(".png")) {
            BufferedImage im = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = im.getGraphics();
            g.setColor(new java.awt.Color(f.hashCode() & 0xFFFFFF | 0x404040));
            g.fillRect(0, 0, 160, 100);
            ImageIO.write(im, "png", out);
            type = "image/png";
        } else if (title != null && f.endsWith(".html")) {
            out.write(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            type = "text/html; charset=utf-8";
        } else if (r != null && f.equals("res/" + r.resId + r.resSuffix)) {
            out.write(r.content.getBytes(StandardCharsets.UTF_8));
            type = ".txt".equals(r.resSuffix) ? "text/plain; charset=utf-8" : ".mp4".equals(r.resSuffix) ? "video/mp4" : "application/octet-stream";
        } else if (avatars.containsKey("/files/" + f)) {
            out.write(avatars.get("/files/" + f));
            type = "image/jpeg";
        } else if (f.equals("apk/" + db.version.versionName + ".apk")) {
            // The served package is a zip holding only version.txt, with no Android manifest or
            // code, so unlike a real APK it cannot be installed.
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write((db.version.versionName + "\n" + db.version.description + "\n").getBytes(StandardCharsets.UTF_8));
            }
            type = "application/vnd.android.package-archive";
        }
        if (type != null) send(ex, 200, type, out.toByteArray());
        return type != null;
    }
}
