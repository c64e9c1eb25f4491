/*
 * Stand-in for two servers that can't be had here: the app's own backend (Environment.baseUrl, with the chat stream
 * under gigicore/ or gigichat/) and Microsoft Graph (Environment.graphApiBaseUrl: me, me/memberOf).
 * A small working replacement on the JDK's com.sun.net.httpserver that keeps real state in memory, seeded from
 * seed.json beside this file, and serves every call of the app's Retrofit interfaces and its two server-sent-event
 * streams with the app's JSON shapes. Paths are served at the root and under any one leading prefix (v1.0/, gigicore/...).
 * Answers to chat and translation questions come from StandInModel, a plain stand-in of the language model (no model
 * runs here); they are still made from the question, streamed in parts and stored in the chat's history.
 * By hand: java standin.backend.StandInBackend [port]. In tests: new StandInBackend().start(0), port(), baseUrl(), stop().
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInBackend {
    private static final Set<String> ROOTS = Set.of("me", "settings", "approvals", "compliances", "announcements", "metric",
            "chats", "user", "system", "asyncprocess", "prompts", "examples", "topics", "feedbacks", "glossary", "export",
            "quota", "news", "notification");
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    record Reply(int code, String type, byte[] body) {}
    record Sse(List<String[]> events) {}

    /** All state: the seed, changed in place by the calls; uploaded files by name. */
    private final JsonObject db;
    private final Map<String, byte[]> docs = new HashMap<>(), translateDocs = new HashMap<>();
    private long nextPromptId = 1000;
    private HttpServer server;
    private ExecutorService executor;

    public StandInBackend() {
        try (InputStreamReader in = new InputStreamReader(StandInBackend.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
        for (String k : new String[]{"feedbacks", "subscriptions"}) db.add(k, new JsonArray());
        db.add("widgetClicks", new JsonObject());
        for (JsonElement q : db.getAsJsonArray("seedQuestions")) ask(str(q.getAsJsonObject(), "chatId"), q.getAsJsonObject());
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public synchronized StandInBackend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in-backend"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() { return server.getAddress().getPort(); }

    /** "http://127.0.0.1:PORT/", ending in a slash as Retrofit base URLs must. */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    /** For tests: the state kept under one key (a seed key, or subscriptions, feedbacks, widgetClicks), as JSON. */
    public synchronized String state(String key) { return GSON.toJson(db.get(key)); }

    public synchronized void stop() {
        if (server != null) { server.stop(0); executor.shutdownNow(); server = null; }
    }

    public static void main(String[] args) throws IOException {
        StandInBackend backend = new StandInBackend().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend and Graph at " + backend.baseUrl());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        Object result;
        try {
            List<String> path = new ArrayList<>();
            for (String s : ex.getRequestURI().getRawPath().split("/"))
                if (!s.isEmpty()) path.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
            if (!path.isEmpty() && !ROOTS.contains(path.get(0))) path.remove(0);
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) query.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            synchronized (this) {
                result = route(ex.getRequestMethod(), path, query, body, ex.getRequestHeaders().getFirst("Content-Type"), base);
            }
        } catch (RuntimeException e) {
            result = error(400, String.valueOf(e));
        }
        if (result instanceof Sse sse) { stream(ex, sse); return; }
        Reply reply = result instanceof Reply r ? r : json(result == null ? new JsonObject() : (JsonElement) result);
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) { out.write(reply.body()); }
    }

    /** Server-sent events, one part after another, as the app's AskQuestionStream and TranslationStream read them. */
    private void stream(HttpExchange ex, Sse sse) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/event-stream");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            for (String[] e : sse.events()) {
                out.write(("event: " + e[0] + "\ndata: " + e[1] + "\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                try { Thread.sleep(30); } catch (InterruptedException i) { Thread.currentThread().interrupt(); return; }
            }
        }
    }

    private static Reply json(JsonElement e) { return new Reply(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8)); }

    private static Reply error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return new Reply(code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    // ---- routes ----

    private Object route(String method, List<String> p, Map<String, String> query, byte[] bytes, String contentType, String base) {
        String path = String.join("/", p), m = method;
        int n = p.size();
        String s1 = n > 1 ? p.get(1) : null, s2 = n > 2 ? p.get(2) : null;
        JsonElement body = bytes.length == 0 || contentType == null || !contentType.contains("json") ? JsonNull.INSTANCE
                : JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
        if (n == 0) return error(404, "no path");
        switch (p.get(0)) {
            case "me":
                if (n == 1) return without(db.getAsJsonObject("user"), "memberOf");
                if (n == 2 && s1.equals("memberOf")) return memberOf(query.getOrDefault("$filter", ""));
                break;
            case "settings": return db.get("systems");
            case "announcements": return wrap("data", db.get("announcements"));
            case "metric":
                if (m.equals("POST") && path.equals("metric/widget-clicks")) {
                    JsonObject clicks = db.getAsJsonObject("widgetClicks");
                    String id = str(body.getAsJsonObject(), "widget_identifier");
                    clicks.addProperty(id, (clicks.has(id) ? clicks.get(id).getAsInt() : 0) + 1);
                    return null;
                }
                break;
            case "approvals": return approvals(m, p, body);
            case "compliances": return compliances(m, p, body);
            case "chats": return chats(m, p, query, body);
            case "user":
                if (n == 3 && s1.equals("preferences")) {
                    JsonObject prefs = db.getAsJsonObject("preferences");
                    if (m.equals("POST")) { prefs.add(s2, body.getAsJsonObject().get("data")); return null; }
                    return wrap("data", prefs.has(s2) ? prefs.get(s2) : new JsonObject());
                }
                boolean translate = n > 2 && s1.equals("translate") && s2.equals("docs");
                if (!translate && !(n > 1 && s1.equals("docs"))) break;
                Map<String, byte[]> store = translate ? translateDocs : docs;
                String name = n == (translate ? 4 : 3) ? p.get(n - 1) : null;
                if (m.equals("POST") && name == null) return upload(bytes, contentType, translate);
                if (m.equals("DELETE") && name != null) return deleteDoc(name, translate);
                if (m.equals("GET") && name != null && store.containsKey(name)) return new Reply(200, "application/octet-stream", store.get(name));
                return error(404, "no document " + name);
            case "system":
                switch (path) {
                    case "system/docs/mime_types": return db.get("docMimeTypes");
                    case "system/snippet_source_details": return db.get("snippetSources");
                    case "system/translate/languages": return wrap("languages", db.get("languages"));
                    case "system/translate/mime_types": return db.get("translateMimeTypes");
                }
                break;
            case "asyncprocess":
                if (n == 4 && s2.equals("status")) return asyncStatus(Long.parseLong(p.get(3)), base);
                break;
            case "prompts":
                if (n == 1) return wrap("prompts", db.get("prompts"));
                if (n == 3 && m.equals("POST")) {
                    for (JsonElement e : db.getAsJsonArray("prompts")) {
                        JsonObject prompt = e.getAsJsonObject();
                        if (!prompt.get("id").getAsString().equals(s1)) continue;
                        int likes = prompt.get("likes").getAsInt() + (s2.equals("like") ? 1 : -1);
                        prompt.addProperty("likes", Math.max(0, likes));
                        return null;
                    }
                    return error(404, "no prompt " + s1);
                }
                break;
            case "examples": return db.get("examples");
            case "topics": return db.get("topics");
            case "feedbacks": db.getAsJsonArray("feedbacks").add(body); return null;
            case "glossary": return wrap("data", db.get("glossaries"));
            case "export":
                String message = str(body.getAsJsonObject(), "message");
                byte[] file = OfficeFile.make(s1.substring(s1.lastIndexOf('-') + 1), message == null ? "" : message);
                return file == null ? error(404, "no export " + s1) : new Reply(200, OfficeFile.type(s1.substring(s1.lastIndexOf('-') + 1)), file);
            case "quota": return quota();
            case "news":
                for (JsonElement e : db.getAsJsonArray("news"))
                    if (n == 2 && str(e.getAsJsonObject(), "id").equals(s1)) return e;
                if (n == 1) {
                    JsonArray list = new JsonArray();
                    for (JsonElement e : db.getAsJsonArray("news")) list.add(without(e.getAsJsonObject(), "article", "introduction"));
                    return list;
                }
                return error(404, "no news " + s1);
            case "notification":
                JsonArray subscriptions = db.getAsJsonArray("subscriptions");
                if (!subscriptions.contains(body)) subscriptions.add(body);
                return null;
        }
        return error(404, "no route " + m + " " + path);
    }

    private JsonObject memberOf(String filter) {
        // Only the quoted values in the $filter are read here. Each text between single quotes is
        // taken as a group id and matched against the seed's memberOf ids, whatever field or
        // operator the filter names, while Microsoft Graph evaluates the whole filter expression.
        // For example, "id in ('a','b')" keeps the seed groups whose id is a or b. A filter with
        // no quotes, or no filter at all, gives an empty value list.
        Matcher ids = Pattern.compile("'([^']*)'").matcher(filter);
        List<String> wanted = new ArrayList<>();
        while (ids.find()) wanted.add(ids.group(1));
        JsonArray groups = new JsonArray();
        for (JsonElement g : db.getAsJsonObject("user").getAsJsonArray("memberOf"))
            if (wanted.contains(str(g.getAsJsonObject(), "id"))) groups.add(g);
        JsonObject o = wrap("value", groups);
        // @odata.count is set on every reply in this stub, while Microsoft Graph adds it only when
        // the request asks for it with $count=true.
        o.addProperty("@odata.count", groups.size());
        return o;
    }

    // ---- tasks and approvals ----

    private Object approvals(String m, List<String> p, JsonElement body) {
        JsonArray all = db.getAsJsonArray("approvals");
        if (p.size() == 1) return pending(all, "approvalDefaults");
        if (m.equals("PUT") && p.size() == 2) {
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject status = e.getAsJsonObject(), item = findApproval(all, str(status, "itemId"));
                if (item == null) return error(404, "no approval " + str(status, "itemId"));
                decide(item, status.get("approve").getAsBoolean(), status);
            }
            for (JsonElement e : all) {   // a group or SAP request is done when all its items are
                JsonObject a = e.getAsJsonObject();
                JsonArray items = a.has("members") ? a.getAsJsonArray("members")
                        : a.has("details") && a.getAsJsonObject("details").has("child_items") ? a.getAsJsonObject("details").getAsJsonArray("child_items") : null;
                if (items == null || !isPending(a)) continue;
                int decided = 0;
                for (JsonElement i : items) if (!isPending(i.getAsJsonObject())) decided++;
                if (a.has("members")) a.getAsJsonObject("metadata").addProperty("counter", decided + "/" + items.size());
                if (decided == items.size()) decide(a, true, null);
            }
            return null;
        }
        JsonObject item = findApproval(all, p.get(2));
        if (item == null) return error(404, "no approval " + p.get(2));
        if (p.size() == 5) return attachment(p.get(4));
        if (item.has("members")) return pending(item.getAsJsonArray("members"), "approvalDefaults");
        JsonObject details = item.has("details") ? item.getAsJsonObject("details").deepCopy() : new JsonObject();
        if (details.has("child_items")) details.add("child_items", pending(details.getAsJsonArray("child_items"), "approvalDefaults"));
        return details;
    }

    private static JsonObject findApproval(JsonArray list, String id) {
        for (JsonElement e : list) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "approval_entity_id").equals(id)) return a;
            JsonObject inner = a.has("members") ? findApproval(a.getAsJsonArray("members"), id)
                    : a.has("details") && a.getAsJsonObject("details").has("child_items") ? findApproval(a.getAsJsonObject("details").getAsJsonArray("child_items"), id) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static void decide(JsonObject item, boolean approve, JsonObject request) {
        item.addProperty("status", approve ? "approved" : "rejected");
        if (request != null) item.add("decision", request);
    }

    private Object compliances(String m, List<String> p, JsonElement body) {
        JsonArray all = db.getAsJsonArray("compliances");
        if (p.size() == 1) return pending(all, "complianceDefaults");
        JsonObject task = null;
        for (JsonElement e : all) if (str(e.getAsJsonObject(), "compliance_original_id").equals(p.get(2))) task = e.getAsJsonObject();
        if (task == null) return error(404, "no task " + p.get(2));
        if (p.size() == 5) return attachment(p.get(4));
        if (m.equals("PUT")) {
            task.addProperty("status", body.getAsJsonObject().get("approve").getAsBoolean() ? "completed" : "declined");
            return null;
        }
        return task.has("details") ? task.get("details") : wrap("fields", new JsonArray());
    }

    private Object attachment(String id) {
        JsonObject a = db.getAsJsonObject("attachments").getAsJsonObject(id);
        if (a == null) return error(404, "no attachment " + id);
        return new Reply(200, str(a, "content_type"), str(a, "text").getBytes(StandardCharsets.UTF_8));
    }

    private static boolean isPending(JsonObject o) { return !o.has("status"); }

    /** The items not yet decided, as the app's list shows them: defaults filled in, server-side keys left out. */
    private JsonArray pending(JsonArray items, String defaults) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            if (!isPending(e.getAsJsonObject())) continue;
            JsonObject o = db.getAsJsonObject(defaults).deepCopy();
            without(e.getAsJsonObject(), "details", "members").entrySet().forEach(en -> o.add(en.getKey(), en.getValue()));
            out.add(o);
        }
        return out;
    }

    // ---- chats, documents, translation ----

    private Object chats(String m, List<String> p, Map<String, String> query, JsonElement body) {
        JsonObject chats = db.getAsJsonObject("chats");
        if (p.size() == 1) {
            String strategy = query.get("processing_strategy");
            List<JsonObject> headers = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : chats.entrySet()) {
                JsonObject chat = e.getValue().getAsJsonObject();
                String own = str(chat.getAsJsonObject("settings"), "processingStrategy");
                if (!chat.has("lastAskTimestamp") || (strategy == null ? "Translation".equals(own) : !strategy.equals(own))) continue;
                headers.add(without(chat, "messages"));
            }
            headers.sort((a, b) -> str(b, "lastAskTimestamp").compareTo(str(a, "lastAskTimestamp")));
            JsonArray data = new JsonArray();
            headers.forEach(data::add);
            return wrap("data", data);
        }
        String id = p.get(1);
        String what = p.size() > 2 ? p.get(2) : "";
        if (m.equals("DELETE")) { chats.remove(id); return null; }
        if (what.equals("stream")) return ask(id, body.getAsJsonObject());
        if (what.equals("settings")) {
            if (m.equals("POST")) { if (body instanceof JsonObject given) chat(id).add("settings", settings(given)); return null; }
            return chats.has(id) ? chat(id).get("settings") : db.get("defaultSettings");
        }
        if (what.equals("feedback")) {
            JsonObject feedback = body.getAsJsonObject(), message = findMessage(feedback.get("userPromptId").getAsLong());
            if (message == null) return error(404, "no message " + feedback.get("userPromptId"));
            message.add("feedback", without(feedback, "userPromptId"));
            return null;
        }
        return wrap("data", chats.has(id) ? chat(id).get("messages") : new JsonArray());
    }

    private JsonObject chat(String id) {
        JsonObject chats = db.getAsJsonObject("chats");
        if (!chats.has(id)) {
            JsonObject chat = new JsonObject();
            chat.addProperty("chatId", id);
            chat.add("settings", db.get("defaultSettings").deepCopy());
            chat.add("questionAction", JsonNull.INSTANCE);
            chat.add("questionDisplayData", JsonNull.INSTANCE);
            chat.add("messages", new JsonArray());
            chats.add(id, chat);
        }
        return chats.getAsJsonObject(id);
    }

    /** Settings as the app sent them, over the defaults where it left a part out. */
    private JsonObject settings(JsonObject given) {
        JsonObject settings = db.getAsJsonObject("defaultSettings").deepCopy();
        for (Map.Entry<String, JsonElement> e : given.entrySet()) if (!e.getValue().isJsonNull()) settings.add(e.getKey(), e.getValue());
        return settings;
    }

    private JsonObject findMessage(long userPromptId) {
        for (Map.Entry<String, JsonElement> c : db.getAsJsonObject("chats").entrySet())
            for (JsonElement e : c.getValue().getAsJsonObject().getAsJsonArray("messages"))
                if (e.getAsJsonObject().get("userPromptId").getAsLong() == userPromptId) return e.getAsJsonObject();
        return null;
    }

    /** A question (chat Question or TextTranslateQuery): answered by StandInModel, stored in the chat, streamed. */
    private Sse ask(String chatId, JsonObject q) {
        JsonObject chat = chat(chatId), settings = q.get("settings") instanceof JsonObject given ? settings(given) : chat.getAsJsonObject("settings");
        String question = q.has("question") ? str(q, "question") : "", action = q.has("questionAction") ? str(q, "questionAction") : null;
        if (str(settings, "title") == null || str(settings, "title").isBlank())
            settings.addProperty("title", question.length() > 60 ? question.substring(0, 60) : question);
        String now = now();
        chat.add("settings", settings);
        chat.addProperty("questionAction", action);
        chat.add("questionDisplayData", q.has("questionDisplayData") ? q.get("questionDisplayData") : JsonNull.INSTANCE);
        chat.addProperty("lastAskTimestamp", now);
        long promptId = nextPromptId++;
        JsonObject msg = new JsonObject();
        msg.addProperty("userPromptId", promptId);
        msg.addProperty("question", question);
        msg.addProperty("answer", "");
        msg.add("settings", settings.deepCopy());
        msg.add("citations", new JsonArray());
        msg.addProperty("askTimestamp", now);
        msg.add("feedback", JsonNull.INSTANCE);
        msg.add("instructionalErrorMessageId", JsonNull.INSTANCE);
        msg.addProperty("questionAction", action);
        msg.addProperty("asyncProcessCompleted", true);
        msg.add("structuredAnswer", JsonNull.INSTANCE);
        chat.getAsJsonArray("messages").add(msg);

        List<String[]> events = new ArrayList<>();
        JsonObject progress = new JsonObject();
        progress.addProperty("code", "PROCESSING");
        progress.add("data", new JsonArray());
        progress.addProperty("code_description", "Answer in progress");
        progress.addProperty("suggested_msg", "The stand-in model is writing the answer...");
        events.add(new String[]{"progress", GSON.toJson(progress)});
        events.add(new String[]{"userPromptId", String.valueOf(promptId)});
        events.add(new String[]{"settings", GSON.toJson(settings)});
        JsonObject quota = db.getAsJsonObject("quota");
        if (settings.has("enforceQuotas") && settings.get("enforceQuotas").getAsBoolean()
                && quota.get("creditsUsed").getAsFloat() >= quota.get("creditsQuota").getAsFloat()) {
            msg.addProperty("instructionalErrorMessageId", "QUOTA_EXCEEDED");
            events.add(new String[]{"instructionalErrorMessageId", GSON.toJson(wrap("instructionalErrorMessageID", msg.get("instructionalErrorMessageId")))});
        } else if ("QDocTranslate".equals(action)) {
            JsonObject translation = settings.getAsJsonObject("processingStrategyTranslation");
            JsonArray details = new JsonArray();
            for (String doc : docNames(translation, q)) for (JsonElement code : translation.getAsJsonArray("languages")) {
                JsonObject d = new JsonObject();
                d.addProperty("languageEnglishName", languageName(code.getAsString()));
                d.addProperty("docName", doc);
                d.add("errorMessage", JsonNull.INSTANCE);
                d.addProperty("status", "not started");
                d.add("url", JsonNull.INSTANCE);
                details.add(d);
            }
            JsonObject docTranslate = wrap("details", details);
            docTranslate.add("outputFolderLink", JsonNull.INSTANCE);
            docTranslate.add("errors", new JsonArray());
            JsonObject structured = wrap("docTranslate", docTranslate);
            structured.addProperty("structureType", "docTranslate");
            msg.add("structuredAnswer", structured);
            msg.addProperty("asyncProcess", "docTranslate");
            msg.addProperty("asyncProcessCompleted", false);
            JsonObject answer = wrap("structuredAnswer", structured);
            answer.add("answer", JsonNull.INSTANCE);
            events.add(new String[]{"answer", GSON.toJson(answer)});
            charge(settings, "Translation", question);
        } else if ("QTextTranslate".equals(action)) {
            JsonArray texts = new JsonArray();
            StringBuilder all = new StringBuilder();
            for (JsonElement code : settings.getAsJsonObject("processingStrategyTranslation").getAsJsonArray("languages")) {
                String to = languageName(code.getAsString()), text = StandInModel.translate(question, to);
                JsonObject t = new JsonObject();
                t.add("from", wrap("languageEnglishName", GSON.toJsonTree(StandInModel.SOURCE_LANGUAGE)));
                t.add("to", wrap("languageEnglishName", GSON.toJsonTree(to)));
                t.addProperty("text", text);
                texts.add(t);
                all.append(all.length() == 0 ? "" : "\n").append(text);
                JsonObject structured = wrap("textTranslate", texts.deepCopy());
                structured.addProperty("structureType", "textTranslate");
                JsonObject part = wrap("structuredAnswer", structured);
                part.addProperty("answer", all.toString());
                events.add(new String[]{"answer", GSON.toJson(part)});
                msg.add("structuredAnswer", structured);
            }
            msg.addProperty("answer", all.toString());
            charge(settings, "Translation", question + " " + all);
            events.add(new String[]{"fullAnswer", events.get(events.size() - 1)[1]});
        } else {
            String strategy = String.valueOf(str(settings, "processingStrategy"));
            JsonArray citations = new JsonArray();
            for (String source : citedSources(settings, strategy)) {
                JsonObject c = new JsonObject();
                c.addProperty("name", source);
                c.add("url", JsonNull.INSTANCE);
                c.addProperty("usedInCompletion", 1);
                citations.add(c);
            }
            String answer = StandInModel.answer(question, strategy, citedSources(settings, strategy));
            String[] words = answer.split(" ");
            StringBuilder sofar = new StringBuilder();
            for (int i = 0; i < words.length; i++) {
                sofar.append(i == 0 ? "" : " ").append(words[i]);
                if (i % 4 == 3 || i == words.length - 1) events.add(new String[]{"answer", GSON.toJson(wrap("answer", GSON.toJsonTree(sofar.toString())))});
            }
            events.add(new String[]{"citations", GSON.toJson(citations)});
            JsonObject full = new JsonObject();
            full.addProperty("answer", answer);
            full.addProperty("question", question);
            full.addProperty("ask_timestamp", now);
            full.addProperty("completion_started_at", now);
            full.addProperty("completion_finished_at", now());
            events.add(new String[]{"fullAnswer", GSON.toJson(full)});
            msg.addProperty("answer", answer);
            msg.add("citations", citations);
            charge(settings, strategy, question + " " + answer);
        }
        events.add(new String[]{"end", "{}"});
        return new Sse(events);
    }

    /** Sources a chat answer names: the selected snippet sources (QA) or the selected documents (DocAnalysis). */
    private List<String> citedSources(JsonObject settings, String strategy) {
        List<String> names = new ArrayList<>();
        if (strategy.equals("QA") && settings.get("processingStrategyQa") instanceof JsonObject qa) {
            for (JsonElement s : qa.getAsJsonArray("snippetSources")) {
                String name = s.getAsString();
                for (JsonElement d : db.getAsJsonObject("snippetSources").getAsJsonArray("data"))
                    if (str(d.getAsJsonObject(), "snippetSource").equals(name)) name = str(d.getAsJsonObject(), "displayName");
                names.add(name);
            }
        } else if (strategy.equals("DocAnalysis") && settings.get("processingStrategyDocAnalysis") instanceof JsonObject docAnalysis) {
            for (JsonElement d : docAnalysis.getAsJsonArray("docs"))
                if (!d.getAsJsonObject().has("selected") || d.getAsJsonObject().get("selected").getAsBoolean()) names.add(str(d.getAsJsonObject(), "name"));
        }
        return names;
    }

    private static List<String> docNames(JsonObject translation, JsonObject q) {
        List<String> names = new ArrayList<>();
        for (JsonElement d : translation.getAsJsonArray("docs"))
            if (!d.getAsJsonObject().has("selected") || d.getAsJsonObject().get("selected").getAsBoolean()) names.add(str(d.getAsJsonObject(), "name"));
        if (names.isEmpty() && q.get("questionDisplayData") instanceof JsonObject display && display.get("displayData") instanceof JsonObject data
                && data.get("fileNames") instanceof JsonArray files) files.forEach(f -> names.add(f.getAsString()));
        return names;
    }

    private String languageName(String code) {
        for (JsonElement l : db.getAsJsonArray("languages"))
            if (str(l.getAsJsonObject(), "languageCode").equals(code)) return str(l.getAsJsonObject(), "languageEnglishName");
        return code;
    }

    /** A document translation moves on at each status call: started, then complete with a link to each result. */
    private Object asyncStatus(long userPromptId, String base) {
        JsonObject msg = findMessage(userPromptId);
        if (msg == null || !msg.has("asyncProcess")) return error(404, "no async process " + userPromptId);
        if (!msg.get("asyncProcessCompleted").getAsBoolean()) {
            int polls = (msg.has("polls") ? msg.get("polls").getAsInt() : 0) + 1;
            msg.addProperty("polls", polls);
            JsonObject docTranslate = msg.getAsJsonObject("structuredAnswer").getAsJsonObject("docTranslate");
            for (JsonElement e : docTranslate.getAsJsonArray("details")) {
                JsonObject d = e.getAsJsonObject();
                d.addProperty("status", polls == 1 ? "started" : "complete");
                if (polls > 1) d.addProperty("url", base + "user/translate/docs/" + URLEncoder.encode(str(d, "docName"), StandardCharsets.UTF_8).replace("+", "%20"));
            }
            if (polls > 1) {
                docTranslate.addProperty("outputFolderLink", base + "user/translate/docs/");
                msg.addProperty("asyncProcessCompleted", true);
            }
        }
        JsonObject o = new JsonObject();
        for (String k : new String[]{"userPromptId", "asyncProcess", "askTimestamp", "instructionalErrorMessageId", "asyncProcessCompleted", "structuredAnswer"})
            o.add(k, msg.get(k));
        return o;
    }

    private Object upload(byte[] bytes, String contentType, boolean translate) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        String chatId = null;
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!b.find()) return error(400, "not multipart");
        for (String part : new String(bytes, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(b.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head), content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) files.put(new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), content.getBytes(StandardCharsets.ISO_8859_1));
            else if (name.find() && name.group(1).equals("chat_id")) chatId = content;
        }
        JsonObject chat = chat(chatId == null ? "documents" : chatId), settings = chat.getAsJsonObject("settings");
        String strategy = translate ? "Translation" : "DocAnalysis";
        settings.addProperty("processingStrategy", strategy);
        JsonArray list = settings.getAsJsonObject("processingStrategy" + strategy).getAsJsonArray("docs");
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            (translate ? translateDocs : docs).put(f.getKey(), f.getValue());
            removeDoc(list, f.getKey());
            JsonObject doc = new JsonObject();
            doc.addProperty("name", f.getKey());
            doc.addProperty("selected", true);
            doc.addProperty("ready", true);
            list.add(doc);
        }
        chat.addProperty("lastAskTimestamp", now());
        return null;
    }

    private Object deleteDoc(String name, boolean translate) {
        if ((translate ? translateDocs : docs).remove(name) == null) return error(404, "no document " + name);
        for (Map.Entry<String, JsonElement> c : db.getAsJsonObject("chats").entrySet())
            if (c.getValue().getAsJsonObject().getAsJsonObject("settings").get("processingStrategy" + (translate ? "Translation" : "DocAnalysis")) instanceof JsonObject s)
                removeDoc(s.getAsJsonArray("docs"), name);
        return null;
    }

    private static void removeDoc(JsonArray list, String name) {
        for (int i = list.size() - 1; i >= 0; i--) if (str(list.get(i).getAsJsonObject(), "name").equals(name)) list.remove(i);
    }

    // ---- quota ----

    /** Each answered question costs one credit, and its words count as tokens of the strategy's model. */
    private void charge(JsonObject settings, String strategy, String text) {
        String key = "processingStrategy" + (strategy.equals("QA") ? "Qa" : strategy);
        String model = settings.get(key) instanceof JsonObject s && s.has("model") ? str(s, "model") : "gpt-4";
        JsonObject quota = db.getAsJsonObject("quota");
        quota.addProperty("creditsUsed", quota.get("creditsUsed").getAsFloat() + 1);
        JsonObject detail = null;
        for (JsonElement d : quota.getAsJsonArray("details")) if (str(d.getAsJsonObject(), "model").equals(model)) detail = d.getAsJsonObject();
        if (detail == null) {
            detail = new JsonObject();
            detail.addProperty("model", model);
            detail.addProperty("quotaType", "monthly");
            detail.addProperty("usedTokens", 0);
            detail.addProperty("creditsUsed", 0);
            quota.getAsJsonArray("details").add(detail);
        }
        detail.addProperty("usedTokens", detail.get("usedTokens").getAsInt() + text.split("\\s+").length);
        detail.addProperty("creditsUsed", detail.get("creditsUsed").getAsFloat() + 1);
    }

    private JsonObject quota() {
        JsonObject q = db.getAsJsonObject("quota"), individual = new JsonObject();
        float used = q.get("creditsUsed").getAsFloat(), total = q.get("creditsQuota").getAsFloat();
        individual.addProperty("creditsUsed", used);
        individual.addProperty("creditsQuota", total);
        individual.addProperty("creditsRemaining", Math.max(0, total - used));
        JsonObject o = wrap("individual", individual);
        o.add("details", q.get("details"));
        return o;
    }

    // ---- JSON helpers ----

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject without(JsonObject o, String... keys) {
        JsonObject copy = o.deepCopy();
        for (String k : keys) copy.remove(k);
        return copy;
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
