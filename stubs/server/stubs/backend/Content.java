/*
 * Part of the backend stand-in (see BackendServer): what the app reads from the data file
 * (splash advertisement, app version, articles and categories, activities, products, FAQ and
 * operation guide, food and sport advice, medals), the pages built from it, and the stored
 * side: feedback with its replies, uploaded files, statistics, crash logs, the online-doctor
 * agreement, read counts and awarded medals.
 */
package stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.backend.BackendServer.ApiError;
import stubs.backend.BackendServer.Call;
import stubs.backend.BackendServer.Html;
import stubs.backend.BackendServer.Upload;

final class Content {
    /** One feedback message; a reply is unread until the list of feedback is fetched. */
    static final class Advise {
        final long id, userId;
        final String text, createTime;
        final List<String> replies = new ArrayList<>();
        boolean replyUnread;

        Advise(long id, long userId, String text) {
            this.id = id;
            this.userId = userId;
            this.text = text;
            this.createTime = LocalDateTime.now().format(Evalua.TIME);
        }
    }

    static final int MAX_ADVISE = 300;
    private final BackendServer server;
    private final List<Advise> advises = new ArrayList<>();
    private long nextAdviseId = 1, nextUpload = 1;
    private final Map<String, Integer> counters = new HashMap<>();
    private final List<JSONObject> crashLogs = new ArrayList<>();
    private final Set<Long> doctorAgreed = new HashSet<>();
    /** Medals per subject: awarded (with time) and whether the app has been told. */
    private final Map<String, List<JSONObject>> medals = new HashMap<>();
    private final Map<Integer, Integer> readNumbers = new HashMap<>();

    Content(BackendServer server) {
        this.server = server;
        JSONObject seed = server.seed;
        server.route("splashAdvertise/get", call -> seed.getJSONObject("splash"));
        server.route("splashAdvertise/toHtml", call -> {
            JSONObject splash = seed.getJSONObject("splash");
            if (call.num("splashAdvertiseId", 0) != splash.getIntValue("splashAdvertiseId")) throw new ApiError("No such advertisement");
            count("splashClicks");
            return Accounts.flag("url", splash.getJSONArray("urlList").getString(0));
        });
        server.route("system/getAppVersion", call -> seed.getJSONObject("appVersion"));
        server.route("system/uploadFiles", this::upload);
        server.route("reduceWeight/uploadImage", this::upload);
        server.route("statistics/saveSetup", call -> {
            count("setup:" + call.param("channel", "unknown"));
            return Accounts.flag("setupFlag", true);
        });
        server.route("statistics/saveBlueRecord", call -> {
            count(call.num("status", 0) == 0 ? "measureSucceeded" : "measureFailed");
            return Accounts.flag("saveRecordFlag", true);
        });
        server.route("exceptionLog/save", call -> {
            crashLogs.add(new JSONObject(new HashMap<>(call.params)));
            BackendServer.log("crash log " + crashLogs.size() + " from " + call.param("phoneType", "?"));
            return Accounts.flag("saveFlag", true);
        });

        server.route("article/getArticleCategoryList", call -> Accounts.flag("articleCategoryList", seed.getJSONArray("articleCategories")));
        server.route("article/getPage", call -> {
            long category = call.num("articleCategoryId", -1);
            List<Object> list = new ArrayList<>();
            for (Object a : seed.getJSONArray("articles")) {
                if (category < 0 || ((JSONObject) a).getIntValue("articleCategoryId") == category) list.add(article((JSONObject) a));
            }
            return Members.page(call, list);
        });
        server.route("article/getRecommend", call -> {
            JSONArray list = new JSONArray();
            for (Object a : seed.getJSONArray("articles")) if (((JSONObject) a).getBooleanValue("recommend")) list.add(article((JSONObject) a));
            return Accounts.flag("recommendList", list);
        });
        server.route("article/getById", call -> article(find("articles", "articleId", call.num("articleId", 0))));
        server.route("article/getView", call -> {
            JSONObject a = article(find("articles", "articleId", call.num("articleId", 0)));
            readNumbers.merge(a.getIntValue("articleId"), 1, Integer::sum);
            return new Html(a.getString("title"), "<p>" + BackendServer.esc(a.getString("categoryName")) + "</p>" + a.getString("content"));
        });

        server.route("activity/getPage", call -> {
            boolean underway = !"false".equals(call.param("underway"));
            List<Object> list = new ArrayList<>();
            for (Object a : seed.getJSONArray("activities")) {
                JSONObject o = activity((JSONObject) a);
                if (o.getBooleanValue("underway") == underway) list.add(o);
            }
            return Members.page(call, list);
        });
        server.route("activity/getRecommend", call -> {
            JSONArray list = new JSONArray();
            for (Object a : seed.getJSONArray("activities")) {
                JSONObject o = activity((JSONObject) a);
                if (o.getBooleanValue("underway")) list.add(o);
            }
            return Accounts.flag("recommendList", list);
        });
        server.route("activity/getShareInfo", call -> activity(find("activities", "activityId", call.num("activityId", 0))));
        server.route("activity/getSplashActivity", call -> {
            for (Object a : seed.getJSONArray("activities")) {
                JSONObject o = activity((JSONObject) a);
                if (o.getBooleanValue("splash") && o.getBooleanValue("underway")) return o;
            }
            return new JSONObject();
        });
        server.route("activity/getView", call -> {
            JSONObject a = activity(find("activities", "activityId", call.num("activityId", 0)));
            return new Html(a.getString("title"), "<p>" + BackendServer.esc(a.getString("startTime")) + " &ndash; "
                    + BackendServer.esc(a.getString("endTime")) + "</p>" + a.getString("content"));
        });
        server.route("product/list", call -> {
            long position = call.num("position", 0);
            StringBuilder b = new StringBuilder("<ul>");
            JSONArray products = seed.getJSONArray("products");
            for (int i = 0; i < products.size(); i++) {
                JSONObject p = products.getJSONObject(i);
                b.append(i == position ? "<li id=\"selected\"><b>" : "<li>").append("<img src=\"").append(BackendServer.esc(p.getString("imgUrl")))
                        .append("\" width=\"64\"> ").append(BackendServer.esc(p.getString("name"))).append(" &ndash; ")
                        .append(BackendServer.esc(p.getString("price"))).append(i == position ? "</b>" : "").append("</li>");
            }
            return new Html(seed.getString("productTitle"), b.append("</ul>").toString());
        });

        server.route("guide/getCommonProblemList", call -> Accounts.flag("commonProblemList", seed.getJSONArray("commonProblems")));
        server.route("guide/getOperateList", call -> Accounts.flag("operateList", seed.getJSONArray("operateGuide")));
        server.route("advise/getFoodAdvise", call -> advice(call, true));
        server.route("advise/getSprotAdvise", call -> advice(call, false));

        server.route("chunyu/getH5Url", call -> {
            long userId = server.accounts.user(call).userId;
            JSONObject data = Accounts.flag("needRemind", !doctorAgreed.contains(userId));
            data.put("h5Url", server.getBaseUrl() + "chunyu/h5?userId=" + userId);
            return data;
        });
        server.route("chunyu/saveAgree", call -> {
            long userId = server.accounts.user(call).userId;
            doctorAgreed.add(userId);
            JSONObject data = Accounts.flag("saveFlag", true);
            data.put("h5Url", server.getBaseUrl() + "chunyu/h5?userId=" + userId);
            return data;
        });
        // The online doctor's page, with the measurement the user shares with the doctor.
        server.route("chunyu/h5", call -> {
            long userId = server.accounts.user(call).userId;
            if (!doctorAgreed.contains(userId)) throw new ApiError("Please agree to share your data first");
            Evalua.Record r = server.evalua.latest("1:" + userId);
            String shared = r == null ? "" : "<p>" + r.createTime() + ": " + r.get("weight") + " kg, " + Evalua.round1(r.get("fatPercentage") * 100) + " %</p>";
            return new Html(seed.getString("doctorTitle"), shared + "<p>" + BackendServer.esc(seed.getString("doctorWelcome")) + "</p>");
        });

        server.route("medal/getUnReadList", call -> {
            JSONArray unread = new JSONArray();
            for (JSONObject m : medals.getOrDefault("1:" + server.accounts.user(call).userId, new ArrayList<>())) {
                if (!m.getBooleanValue("read")) {
                    m.put("read", true);
                    unread.add(m);
                }
            }
            return Accounts.flag("unReadList", unread);
        });

        server.route("userAdvise/save", call -> {
            long userId = server.accounts.user(call).userId;
            String text = call.required("content");
            if (text.length() > MAX_ADVISE) throw new ApiError("At most " + MAX_ADVISE + " characters");
            Advise a = new Advise(nextAdviseId++, userId, text);
            // the service desk acknowledges each message at once
            a.replies.add(seed.getString("feedbackReply"));
            a.replyUnread = true;
            advises.add(a);
            return Accounts.flag("saveFlag", true);
        });
        server.route("userAdvise/getPage", call -> {
            long userId = server.accounts.user(call).userId;
            List<Object> list = new ArrayList<>();
            for (int i = advises.size() - 1; i >= 0; i--) {
                Advise a = advises.get(i);
                if (a.userId != userId) continue;
                JSONObject o = new JSONObject(true);
                o.put("userAdviseId", a.id);
                o.put("userAdvise", a.text);
                o.put("createTime", a.createTime);
                o.put("replyList", a.replies);
                list.add(o);
                a.replyUnread = false;
            }
            return Members.page(call, list);
        });
        server.route("userAdvise/delete", call -> {
            long userId = server.accounts.user(call).userId, id = call.num("userAdviseId", 0);
            return Accounts.flag("deleteFlag", advises.removeIf(a -> a.id == id && a.userId == userId));
        });
        server.route("userAdvise/exists", call -> {
            long userId = server.accounts.user(call).userId;
            return Accounts.flag("existFlag", advises.stream().anyMatch(a -> a.userId == userId));
        });
        server.route("userAdvise/getUnReadFlag", call -> {
            long userId = server.accounts.user(call).userId;
            return Accounts.flag("unReadCount", advises.stream().filter(a -> a.userId == userId && a.replyUnread).count());
        });
    }

    private void count(String name) {
        counters.merge(name, 1, Integer::sum);
    }

    private JSONObject find(String list, String key, long id) {
        for (Object o : server.seed.getJSONArray(list)) if (((JSONObject) o).getLongValue(key) == id) return (JSONObject) o;
        throw new ApiError("Not found");
    }

    /** An article with its category's name and how often it has been read here. */
    private JSONObject article(JSONObject a) {
        JSONObject o = new JSONObject(true);
        o.putAll(a);
        for (Object c : server.seed.getJSONArray("articleCategories")) {
            if (((JSONObject) c).getIntValue("articleCategoryId") == a.getIntValue("articleCategoryId")) o.put("categoryName", ((JSONObject) c).getString("name"));
        }
        o.put("readNumber", a.getIntValue("readNumber") + readNumbers.getOrDefault(a.getIntValue("articleId"), 0));
        return o;
    }

    /** An activity, underway while today lies between its start and end dates; its page is served here. */
    private JSONObject activity(JSONObject a) {
        JSONObject o = new JSONObject(true);
        o.putAll(a);
        String today = LocalDate.now().toString();
        o.put("underway", a.getString("startTime").compareTo(today) <= 0 && a.getString("endTime").compareTo(today) >= 0);
        if (a.getIntValue("type") == 0) {
            o.put("url", server.getBaseUrl() + "activity/getView");
            o.put("activityUrl", server.getBaseUrl() + "activity/getView");
        }
        return o;
    }

    /** Stores each uploaded file and answers with the URLs that serve it back. */
    private Object upload(Call call) throws IOException {
        if (call.uploads.isEmpty()) throw new ApiError("No file");
        List<String> urls = new ArrayList<>();
        for (Upload u : call.uploads) {
            String name = (nextUpload++) + "-" + u.filename.replaceAll("[^A-Za-z0-9._-]", "_");
            Files.write(server.uploadDir.resolve(name), u.bytes);
            urls.add(server.fileUrl(name));
        }
        BackendServer.log("stored " + urls);
        JSONObject data = Accounts.flag("imgUrl", urls);
        data.put("urlList", urls);
        data.put("url", urls.get(0));
        data.put("uploadFlag", true);
        return data;
    }

    /** Advice for the subject's latest measurement: by its fat state, sized by its metabolic rate and age. */
    private Object advice(Call call, boolean food) {
        Evalua.Record r = server.evalua.latest(server.members.subject(call, "userId"));
        if (r == null) return new JSONObject();
        String kind = new String[]{"normal", "high", "low"}[Evalua.itemState(r.values, "fatPercentage")];
        JSONObject data = new JSONObject(true);
        data.putAll(server.seed.getJSONObject(food ? "foodAdvice" : "sportAdvice").getJSONObject(kind));
        if (food) {
            int day = (int) Math.round(r.get("bmr") * 1.3 + (kind.equals("high") ? -300 : kind.equals("low") ? 300 : 0));
            data.put("dayCalories", String.valueOf(day));
            data.put("breakfastCalories", String.valueOf(Math.round(day * 0.3)));
            data.put("lunchCalories", String.valueOf(Math.round(day * 0.4)));
            data.put("dinnerCalories", String.valueOf(Math.round(day * 0.3)));
        } else {
            int max = 220 - r.values.getIntValue("age");
            data.put("heartRateDesc", String.format(server.seed.getString("heartRateDesc"), Math.round(max * 0.6), Math.round(max * 0.8)));
        }
        return data;
    }

    /** Awards the medals whose measurement count a subject's account has reached. */
    void measured(String subject, int count) {
        if (!subject.startsWith("1:")) return;
        List<JSONObject> mine = medals.computeIfAbsent(subject, k -> new ArrayList<>());
        for (Object o : server.seed.getJSONArray("medals")) {
            JSONObject medal = (JSONObject) o;
            boolean has = mine.stream().anyMatch(m -> m.getIntValue("item") == medal.getIntValue("item"));
            if (!has && count >= medal.getIntValue("measureCount")) {
                JSONObject m = new JSONObject(true);
                m.putAll(medal);
                m.put("getTime", LocalDateTime.now().format(Evalua.TIME));
                mine.add(m);
            }
        }
    }
}
