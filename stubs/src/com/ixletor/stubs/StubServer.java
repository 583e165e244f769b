/*
 * Stub, not the real cloud service: a small working replacement of the server the library talks
 * to, for the tests and for trying the library. It listens on 127.0.0.1 only, under the paths
 * that utils.Configuration builds from the ixletor.server setting:
 *   /ixletor/0/services/controller/  the controller (Controller; uc_checkcode answers a PNG, a
 *                                    registration 201)
 *   /ixletor/0/services/stream/      multipart picture upload and the ps_downloadpic stream
 *   /ixletor/mobile/service/...      002's data addresses and upFiles
 *   /ixletor/notify/getMsg           push messages; /ixletor/dataAnalysis/... usage records
 *   /ixletor/files/NAME              stored files
 *   /ixletor/stub/...                stub-only calls for tests and tries: checkcode?checkcodeid=,
 *                                    records?kind=, and pushMsg (POST {userID, channelID, message})
 * Usage: StubServer [port] [--until-stdin-closes]; it prints its address on the first line.
 */
package com.ixletor.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private final DataTables tables;
    private final CheckCodes checkCodes = new CheckCodes();
    private final Controller controller;
    private final File files;
    private final Map<String, JsonArray> records = new HashMap<String, JsonArray>();
    private final Map<String, LinkedList<JsonObject>> pushQueues = new HashMap<String, LinkedList<JsonObject>>();
    private int uploads = 0;

    public StubServer() throws Exception {
        tables = new DataTables();
        files = Files.createTempDirectory("ixletor-stub").toFile().getCanonicalFile();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                for (File f : files.listFiles()) {
                    f.delete();
                }
                files.delete();
            }
        });
        controller = new Controller(tables, checkCodes, files);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        final StubServer stub = new StubServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ixletor/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    stub.route(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
                } finally {
                    ex.close();
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Stub server listening on http://127.0.0.1:" + server.getAddress().getPort());
        System.out.flush();
        if (Arrays.asList(args).contains("--until-stdin-closes")) {
            while (System.in.read() != -1) {
                // the test JVM that started this keeps the pipe open while it runs
            }
            System.exit(0);
        }
    }

    private void route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath().substring("/ixletor/".length());
        if (path.startsWith("0/services/controller")) {
            JsonObject req = JsonParser.parseString(body(ex)).getAsJsonObject();
            if ("uc_checkcode".equals(Controller.str(req, "TEMPLATE_ID"))) {
                send(ex, 200, "image/png", checkCodes.issue(Controller.str(req, "checkcodeid")));
            } else {
                JsonObject res = controller.handle(req);
                // A user that registers is created: 201, as a server answers a create.
                boolean created = "uc_registeruser".equals(Controller.str(req, "TEMPLATE_ID")) && "success".equals(Controller.str(res, "result"));
                send(ex, created ? 201 : 200, "application/json; charset=UTF-8", res.toString().getBytes("UTF-8"));
            }
        } else if (path.startsWith("0/services/stream")) {
            Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
            JsonObject params = JsonParser.parseString(multipart(ex, parts)).getAsJsonObject();
            if ("ps_downloadpic".equals(Controller.str(params, "TEMPLATE_ID"))) {
                String range = ex.getRequestHeaders().getFirst("Range");
                Matcher m = RANGE.matcher(range == null ? "" : range);
                byte[][] answer = controller.download(params, m.matches() ? Long.parseLong(m.group(1)) : 0);
                ex.getResponseHeaders().add("AllFile-Length", new String(answer[0], "UTF-8"));
                send(ex, 200, "application/octet-stream", answer[1]);
            } else {
                json(ex, controller.upload(params, parts));
            }
        } else if (path.startsWith("mobile/service/")) {
            json(ex, service(path.substring("mobile/service/".length()), ex));
        } else if (path.equals("notify/getMsg")) {
            JsonObject req = JsonParser.parseString(body(ex)).getAsJsonObject();
            if (Controller.str(req, "appID") == null) {
                send(ex, 400, "text/plain", "no appID".getBytes("UTF-8"));
                return;
            }
            JsonObject res = Controller.success();
            res.add("list", takeMessages(Controller.str(req, "userID") + "/" + Controller.str(req, "channelID"),
                    req.get("count").getAsInt()));
            json(ex, res);
        } else if (path.startsWith("dataAnalysis/")) {
            JsonObject req = JsonParser.parseString(body(ex)).getAsJsonObject();
            record(path.substring("dataAnalysis/".length()), req);
            JsonObject res = new JsonObject();
            // a record without the app's id is refused
            res.addProperty("code", req.has("appID") ? "200" : "400");
            json(ex, res);
        } else if (path.startsWith("files/")) {
            File f = controller.file(path.substring("files/".length()));
            if (f == null) {
                send(ex, 404, "text/plain", ("no file " + path).getBytes("UTF-8"));
            } else {
                send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
            }
        } else if (path.startsWith("stub/")) {
            stubOnly(path.substring("stub/".length()), ex);
        } else {
            send(ex, 404, "text/plain", ("no address " + path).getBytes("UTF-8"));
        }
    }

    /** 002's data addresses: a SendDatas JSON in, result "sucess" and rdataLists out. */
    private JsonObject service(String name, HttpExchange ex) throws Exception {
        JsonObject res = new JsonObject();
        String lists;
        try {
            if (name.equals("upFiles")) {
                Map<String, String> query = query(ex.getRequestURI().getRawQuery());
                Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
                multipart(ex, parts);
                if (query.get("appId") == null || query.get("appId").isEmpty() || !parts.containsKey("amtimg")) {
                    throw new IllegalArgumentException("appId and the amtimg part are needed");
                }
                String stored;
                synchronized (this) {
                    stored = "up_" + (++uploads) + "_" + query.get("userName");
                }
                Files.write(new File(files, stored.replaceAll("[^A-Za-z0-9_.@-]", "_")).toPath(), parts.get("amtimg"));
                JsonObject row = new JsonObject();
                row.addProperty("filepath", "files/" + stored.replaceAll("[^A-Za-z0-9_.@-]", "_"));
                JsonArray rows = new JsonArray();
                rows.add(row);
                lists = rows.toString();
            } else {
                JsonObject req = JsonParser.parseString(body(ex)).getAsJsonObject();
                String table = Controller.str(req, "qtable");
                String cond = Controller.str(req, "qConditions");
                JsonArray fields = req.has("qfields") ? req.getAsJsonArray("qfields") : null;
                if (name.equals("fetchDatas")) {
                    lists = tables.select(fields, Arrays.asList(table), cond, Controller.str(req, "qsort"),
                            Controller.str(req, "qlimit")).toString();
                } else if (name.equals("fetchDatasBysql")) {
                    List<String> names = new ArrayList<String>();
                    for (JsonElement e : req.getAsJsonArray("tableNames")) {
                        names.add(e.getAsString());
                    }
                    lists = tables.select(fields, names, Controller.str(req, "sql"), null, null).toString();
                } else if (name.equals("saveALLDatas")) {
                    JsonArray rows = JsonParser.parseString(Controller.str(req, "dataLists")).getAsJsonArray();
                    lists = "[" + tables.update(table, rows.get(0).getAsJsonObject(), cond) + "]";
                } else if (name.equals("saveALLDatasWithCheckCode")) {
                    String code = Controller.str(req, "authcode");
                    if (code != null && !checkCodes.matches(Controller.str(req, "sessionId"), code)) {
                        res.addProperty("result", "errorcode");
                        res.addProperty("rdataLists", "[]");
                        return res;
                    }
                    lists = tables.insert(table, JsonParser.parseString(Controller.str(req, "dataLists")).getAsJsonArray()).toString();
                } else if (name.equals("deleteDatas")) {
                    lists = "[" + tables.delete(table, cond) + "]";
                } else {
                    throw new IllegalArgumentException("no address " + name);
                }
            }
            res.addProperty("result", "sucess");
        } catch (Exception e) {
            res.addProperty("result", "faile");
            res.addProperty("resultDes", e.getMessage());
            lists = "[]";
        }
        res.addProperty("rdataLists", lists);
        return res;
    }

    private void stubOnly(String name, HttpExchange ex) throws IOException {
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        if (name.equals("checkcode")) {
            String code = checkCodes.code(query.get("checkcodeid"));
            send(ex, code == null ? 404 : 200, "text/plain", String.valueOf(code).getBytes("UTF-8"));
        } else if (name.equals("records")) {
            synchronized (records) {
                JsonArray list = records.get(query.get("kind"));
                send(ex, 200, "application/json", String.valueOf(list == null ? new JsonArray() : list).getBytes("UTF-8"));
            }
        } else if (name.equals("pushMsg")) {
            JsonObject msg = JsonParser.parseString(body(ex)).getAsJsonObject();
            synchronized (pushQueues) {
                String key = Controller.str(msg, "userID") + "/" + Controller.str(msg, "channelID");
                if (!pushQueues.containsKey(key)) {
                    pushQueues.put(key, new LinkedList<JsonObject>());
                }
                pushQueues.get(key).add(msg);
            }
            json(ex, Controller.success());
        } else {
            send(ex, 404, "text/plain", ("no address stub/" + name).getBytes("UTF-8"));
        }
    }

    private JsonArray takeMessages(String key, int count) {
        JsonArray list = new JsonArray();
        synchronized (pushQueues) {
            LinkedList<JsonObject> queue = pushQueues.get(key);
            while (queue != null && !queue.isEmpty() && list.size() < count) {
                list.add(queue.removeFirst());
            }
        }
        return list;
    }

    private void record(String kind, JsonElement body) {
        synchronized (records) {
            if (!records.containsKey(kind)) {
                records.put(kind, new JsonArray());
            }
            records.get(kind).add(body);
        }
    }

    /** Reads a multipart body: file parts into parts by name, and the "params" field's text. */
    private static String multipart(final HttpExchange ex, Map<String, byte[]> parts) throws Exception {
        FileUpload upload = new FileUpload();
        FileItemIterator items = upload.getItemIterator(new RequestContext() {
            public String getCharacterEncoding() {
                return "UTF-8";
            }

            public String getContentType() {
                return ex.getRequestHeaders().getFirst("Content-Type");
            }

            public int getContentLength() {
                return -1;
            }

            public InputStream getInputStream() {
                return ex.getRequestBody();
            }
        });
        String params = "{}";
        while (items.hasNext()) {
            FileItemStream item = items.next();
            InputStream in = item.openStream();
            if (item.isFormField()) {
                if ("params".equals(item.getFieldName())) {
                    params = read(in);
                }
            } else {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                parts.put(item.getFieldName(), out.toByteArray());
            }
        }
        return params;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String body(HttpExchange ex) throws IOException {
        return read(ex.getRequestBody());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    private static void json(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", o.toString().getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
    }
}
