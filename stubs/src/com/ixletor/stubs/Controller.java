/*
 * Stub, not the real cloud service: the controller of the replacement server. It takes the JSON
 * that the library's AmtClientHelper posts and dispatches on TEMPLATE_ID: a plain user centre
 * stand-in (uc_*) that keeps its users in memory, the app data tables (sc_*, ACLE001) on
 * DataTables, and albums and pictures (ps_*), whose files it keeps in a folder of its own.
 */
package com.ixletor.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Controller {
    /** Keys every request carries; the rest of an ACLE001 request is the row. */
    private static final List<String> COMMON = Arrays.asList("APP_ID", "APP_KEY", "CLIENT_OS",
            "CLIENT_SCREEN_SIZE", "CLIENT_TYPE", "CLIENT_BRAND", "USER_TOKEN", "CLIENT_SDK_VERSION",
            "CLIENT_IP_ADDRESS", "CLIENT_MAC_ADDRESS", "TEMPLATE_ID", "COMPOMENT_ID", "qtable");
    private static final String[] PROFILE = {"nickname", "realname", "birthplace", "userlocation",
            "gender", "birthday", "email", "qqnum", "introduction", "headpicture", "sinamicro",
            "phonenum", "note", "extend1", "extend2", "extend3", "extend4"};
    private static final int LOCK_AFTER = 5;

    private final DataTables tables;
    private final CheckCodes checkCodes;
    private final File files;
    private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
    private final Map<Integer, JsonObject> albums = new LinkedHashMap<Integer, JsonObject>();
    private final Map<Integer, JsonObject> pictures = new LinkedHashMap<Integer, JsonObject>();
    private int nextId = 1;

    public Controller(DataTables tables, CheckCodes checkCodes, File files) {
        this.tables = tables;
        this.checkCodes = checkCodes;
        this.files = files;
    }

    static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("result", "success");
        return o;
    }

    static JsonObject fail(String des) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "fail");
        o.addProperty("resultDes", des);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String key) {
        return num(str(o, key));
    }

    private static int num(String s) {
        try {
            return s == null ? -1 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Answers one controller request. */
    public synchronized JsonObject handle(JsonObject req) {
        if (str(req, "APP_ID") == null) {
            return fail("app is not initialized: no APP_ID");
        }
        String template = String.valueOf(str(req, "TEMPLATE_ID"));
        try {
            if (template.startsWith("uc_")) {
                return user(template, req);
            } else if (template.startsWith("ps_")) {
                return album(template, req);
            }
            return data(template, req);
        } catch (SQLException e) {
            return fail(e.getMessage());
        }
    }

    private JsonObject user(String template, JsonObject req) {
        String email = str(req, "useremail");
        JsonObject user = email == null ? null : users.get(email);
        if ("uc_registeruser".equals(template) || "uc_loginapp".equals(template)) {
            if ("true".equals(str(req, "verifycheckcode"))
                    && !checkCodes.matches(str(req, "checkcodeid"), str(req, "checkcode"))) {
                return fail("验证码错误");
            }
        }
        if ("uc_registeruser".equals(template)) {
            if (email == null || str(req, "password") == null) {
                return fail("邮箱账号、密码都不能为空");
            }
            if (user != null) {
                return fail("用户已存在");
            }
            user = new JsonObject();
            user.addProperty("useremail", email);
            user.addProperty("password", str(req, "password"));
            user.addProperty("loginstatus", "0");
            user.addProperty("status", "0");
            user.addProperty("createtime", now());
            users.put(email, user);
            return success();
        }
        if (user == null) {
            return fail("用户不存在");
        }
        if ("uc_loginapp".equals(template) || "uc_canceluser".equals(template) || "uc_password".equals(template)) {
            if ("1".equals(str(user, "status"))) {
                return fail("用户已锁定");
            }
            if (!str(user, "password").equals(str(req, "password"))) {
                int failures = num(user, "failures") + 1;
                user.addProperty("failures", Math.max(failures, 1));
                if (failures >= LOCK_AFTER) {
                    user.addProperty("status", "1");
                }
                return fail("用户名或密码错误");
            }
            user.remove("failures");
        }
        JsonObject res = success();
        if ("uc_loginapp".equals(template)) {
            user.addProperty("loginstatus", "1");
            user.addProperty("lastlogintime", now());
            user.addProperty("loginnum", num(user, "loginnum") < 0 ? 1 : num(user, "loginnum") + 1);
        } else if ("uc_logoutapp".equals(template)) {
            user.addProperty("loginstatus", "0");
        } else if ("uc_canceluser".equals(template)) {
            users.remove(email);
        } else if ("uc_sendnewpass".equals(template)) {
            // A sign-in stand-in: the new password is set, and no mail goes out.
            user.addProperty("password", Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE, 36));
        } else if ("uc_getloginstat".equals(template)) {
            res.addProperty("loginstatus", str(user, "loginstatus"));
        } else if ("uc_unlockuser".equals(template)) {
            user.addProperty("status", "0");
            user.remove("failures");
        } else if ("uc_password".equals(template)) {
            user.addProperty("password", str(req, "newpassword"));
        } else if ("uc_getuserinfo".equals(template)) {
            for (Map.Entry<String, JsonElement> e : user.entrySet()) {
                if (!"password".equals(e.getKey()) && !"failures".equals(e.getKey())) {
                    res.add(e.getKey(), e.getValue());
                }
            }
        } else if ("uc_updateuser".equals(template)) {
            for (String key : PROFILE) {
                if (req.has(key)) {
                    user.add(key, req.get(key));
                }
            }
            user.addProperty("updatetime", now());
        } else {
            return fail("unknown TEMPLATE_ID " + template);
        }
        return res;
    }

    private JsonObject data(String template, JsonObject req) throws SQLException {
        String table = str(req, "tableName");
        JsonObject res = success();
        if ("ACLE001".equals(template)) {
            JsonObject row = new JsonObject();
            for (Map.Entry<String, JsonElement> e : req.entrySet()) {
                if (!COMMON.contains(e.getKey())) {
                    row.add(e.getKey(), e.getValue());
                }
            }
            JsonArray rows = new JsonArray();
            rows.add(row);
            tables.insert(str(req, "qtable"), rows);
        } else if ("sc_savedata".equals(template)) {
            JsonArray rows = JsonParser.parseString(str(req, "reqmapDatas")).getAsJsonArray();
            res.addProperty("count", tables.insert(table, rows).size());
        } else if ("sc_querydata".equals(template)) {
            JsonArray fields = req.has("fields") && req.get("fields").isJsonArray() ? req.getAsJsonArray("fields") : null;
            res.add("list", tables.select(fields, Arrays.asList(table), str(req, "conditions"),
                    str(req, "sort"), str(req, "limit")));
        } else if ("sc_deldata".equals(template)) {
            res.addProperty("count", tables.delete(table, str(req, "conditions")));
        } else if ("sc_updatedata".equals(template)) {
            JsonObject set = JsonParser.parseString(str(req, "updateDatas")).getAsJsonObject();
            res.addProperty("count", tables.update(table, set, str(req, "conditions")));
        } else if ("sc_querydatabysql".equals(template)) {
            List<String> names = new ArrayList<String>();
            for (JsonElement e : req.getAsJsonArray("tableNameList")) {
                names.add(e.getAsString());
            }
            JsonArray fields = req.has("fields") && req.get("fields").isJsonArray() ? req.getAsJsonArray("fields") : null;
            res.add("list", tables.select(fields, names, str(req, "sql"), null, null));
        } else {
            return fail("unknown TEMPLATE_ID " + template);
        }
        return res;
    }

    private JsonObject album(String template, JsonObject req) {
        JsonObject res = success();
        JsonObject album = albums.get(num(req, "albumid"));
        if ("ps_createalbum".equals(template)) {
            if (str(req, "useremail") == null || str(req, "albumname") == null) {
                return fail("邮箱账号, 相册名不能为空");
            }
            album = new JsonObject();
            album.addProperty("albumid", nextId++);
            album.addProperty("albumname", str(req, "albumname"));
            album.addProperty("albumuser", str(req, "useremail"));
            album.addProperty("parentid", Math.max(num(req, "parentid"), 0));
            album.addProperty("albumcover", 0);
            album.addProperty("albumurl", "");
            album.addProperty("createtime", now());
            albums.put(album.get("albumid").getAsInt(), album);
            res.addProperty("albumid", album.get("albumid").getAsInt());
        } else if ("ps_getuseralbum".equals(template)) {
            JsonArray list = new JsonArray();
            for (JsonObject a : albums.values()) {
                if (a.get("albumuser").getAsString().equals(str(req, "useremail"))) {
                    list.add(a);
                }
            }
            res.add("albumMapList", list);
        } else if ("ps_getalbumpic".equals(template)) {
            JsonArray list = new JsonArray();
            for (JsonObject p : pictures.values()) {
                if (p.get("albumid").getAsInt() == num(req, "albumid")) {
                    list.add(p);
                }
            }
            res.add("picMapList", list);
        } else if ("ps_delalbum".equals(template)) {
            if (albums.remove(num(req, "albumid")) == null) {
                return fail("相册不存在");
            }
            for (JsonObject p : new ArrayList<JsonObject>(pictures.values())) {
                if (p.get("albumid").getAsInt() == num(req, "albumid")) {
                    removePicture(p.get("picid").getAsInt());
                }
            }
        } else if ("ps_delpic".equals(template)) {
            if (!removePicture(num(req, "picid"))) {
                return fail("图片不存在");
            }
        } else if ("ps_modifyalbumcover".equals(template)) {
            JsonObject pic = pictures.get(num(req, "picid"));
            if (album == null || pic == null) {
                return fail("相册或图片不存在");
            }
            album.addProperty("albumcover", num(req, "picid"));
            album.addProperty("albumurl", str(pic, "picurl"));
        } else {
            return fail("unknown TEMPLATE_ID " + template);
        }
        return res;
    }

    private boolean removePicture(int picid) {
        if (pictures.remove(picid) == null) {
            return false;
        }
        new File(files, "pic_" + picid).delete();
        return true;
    }

    /**
     * ps_uploadpicture stores each file part as a new picture of the album named in params, under
     * the part's name; ps_modifypic replaces the bytes of the picture whose id params or the part
     * name gives.
     */
    public synchronized JsonObject upload(JsonObject params, Map<String, byte[]> parts) throws IOException {
        String template = str(params, "TEMPLATE_ID");
        if (str(params, "APP_ID") == null) {
            return fail("app is not initialized: no APP_ID");
        }
        if (parts.isEmpty()) {
            return fail("no file");
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, byte[]> part : parts.entrySet()) {
            JsonObject pic;
            if ("ps_modifypic".equals(template)) {
                int picid = params.has("picid") ? num(params, "picid") : num(part.getKey());
                pic = pictures.get(picid);
                if (pic == null) {
                    return fail("图片不存在");
                }
            } else if ("ps_uploadpicture".equals(template)) {
                if (!albums.containsKey(num(params, "albumid"))) {
                    return fail("相册不存在");
                }
                pic = new JsonObject();
                int picid = nextId++;
                pic.addProperty("picid", picid);
                pic.addProperty("picname", part.getKey());
                pic.addProperty("useremail", str(params, "useremail"));
                pic.addProperty("albumid", num(params, "albumid"));
                pic.addProperty("picurl", "files/pic_" + picid);
                pic.addProperty("thumbnailurl", "files/pic_" + picid);
                pic.addProperty("createtime", now());
                pictures.put(picid, pic);
            } else {
                return fail("unknown TEMPLATE_ID " + template);
            }
            Files.write(new File(files, "pic_" + pic.get("picid").getAsInt()).toPath(), part.getValue());
            list.add(pic);
        }
        JsonObject res = success();
        res.add("list", list);
        return res;
    }

    /**
     * ps_downloadpic: the files named by id in fileAttrList, each as a 4-byte big-endian length, a
     * JSON of picid, picname, piclength and result, and the bytes; from is where a resumed
     * (Range) download of one file starts. Gives the total of the bytes to send, then the body.
     */
    public synchronized byte[][] download(JsonObject params, long from) throws IOException {
        JsonObject wanted = JsonParser.parseString(str(params, "fileAttrList")).getAsJsonObject();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        long total = 0;
        for (String id : wanted.keySet()) {
            JsonObject pic = pictures.get(num(id));
            JsonObject attrs = new JsonObject();
            attrs.addProperty("picid", id);
            byte[] bytes = new byte[0];
            if (pic == null || !String.valueOf(str(pic, "useremail")).equals(str(params, "useremail"))) {
                attrs.addProperty("result", "fail");
                attrs.addProperty("resultdes", "图片不存在");
            } else {
                byte[] all = Files.readAllBytes(new File(files, "pic_" + id).toPath());
                int start = (int) Math.min(Math.max(from, 0), all.length);
                bytes = Arrays.copyOfRange(all, start, all.length);
                attrs.addProperty("picname", wanted.get(id).isJsonNull() || wanted.get(id).getAsString().isEmpty()
                        ? str(pic, "picname") : wanted.get(id).getAsString());
                attrs.addProperty("piclength", String.valueOf(bytes.length));
                attrs.addProperty("result", "success");
            }
            byte[] head = attrs.toString().getBytes("UTF-8");
            body.write(new byte[] {(byte) (head.length >> 24), (byte) (head.length >> 16), (byte) (head.length >> 8), (byte) head.length});
            body.write(head);
            body.write(bytes);
            total += bytes.length;
        }
        return new byte[][] {String.valueOf(total).getBytes("UTF-8"), body.toByteArray()};
    }

    /** A stored file (files/NAME), or null when there is none. */
    public File file(String name) throws IOException {
        File f = new File(files, name).getCanonicalFile();
        return f.isFile() && files.equals(f.getParentFile()) ? f : null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
