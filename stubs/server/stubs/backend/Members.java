/*
 * Part of the backend stand-in (see BackendServer): an account's family members, its weight unit,
 * its measurement reminders, and the weight target of the account or of a member.
 */
package stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer.ApiError;
import stubs.backend.BackendServer.Call;

final class Members {
    /** A family member of an account; measured like the account itself under userType 2. */
    static final class Member {
        final long memberId, userId;
        String nickName = "", headImg = "", headImgSmall = "";
        int birthday, gender, height;

        Member(long memberId, long userId) {
            this.memberId = memberId;
            this.userId = userId;
        }

        JSONObject toJson() {
            JSONObject o = new JSONObject(true);
            o.put("memberId", memberId);
            o.put("primaryId", memberId);
            o.put("userId", userId);
            o.put("nickName", nickName);
            o.put("headImg", headImg);
            o.put("headImgSmall", headImgSmall);
            o.put("birthday", birthday);
            o.put("gender", gender);
            o.put("height", height);
            return o;
        }
    }

    /** A reminder: remindTime "HH:mm", remindDate the weekdays 1 (Monday) to 7, status 0 on / 1 off. */
    static final class Remind {
        final long evaluateRemindId;
        String remindTime;
        List<Integer> remindDate;
        int status;

        Remind(long id) {
            evaluateRemindId = id;
        }
    }

    /** A weight target in kg, set on a day (epoch day) for a number of days. */
    static final class Target {
        float targetWeight;
        int targetDays;
        long setOnDay;
    }

    static final int MAX_REMINDS = 5;
    private final BackendServer server;
    private final Map<Long, Member> members = new LinkedHashMap<>();
    private long nextMemberId = 50001, nextRemindId = 1;
    private final Map<Long, Integer> units = new HashMap<>();
    private final Map<Long, List<Remind>> reminds = new HashMap<>();
    /** Keyed by subject: "1:userId" for the account, "2:memberId" for a member. */
    private final Map<String, Target> targets = new HashMap<>();

    Members(BackendServer server) {
        this.server = server;
        server.route("userMember/getPage4Bodivis", call -> {
            long userId = server.accounts.user(call).userId;
            String name = call.param("nickName");
            List<Object> found = new ArrayList<>();
            for (Member m : members.values()) {
                if (m.userId == userId && (name == null || m.nickName.toLowerCase().contains(name.toLowerCase()))) found.add(m.toJson());
            }
            return page(call, found);
        });
        server.route("userMember/getByUserId", call -> {
            JSONArray list = new JSONArray();
            for (Member m : of(server.accounts.user(call).userId)) list.add(m.toJson());
            return Accounts.flag("userMemberList", list);
        });
        server.route("userMember/bodivisSave", call -> save(call, null));
        // Saves the member named by memberId, or a new one when there is none.
        server.route("userMember/save", call -> save(call, call.param("memberId") == null ? null : member(call)));
        server.route("userMember/update", call -> save(call, member(call)));
        server.route("userMember/delete", call -> {
            Member m = member(call);
            members.remove(m.memberId);
            targets.remove("2:" + m.memberId);
            server.evalua.deleteSubject("2:" + m.memberId);
            return Accounts.flag("deleteFlag", true);
        });
        server.route("evaluateUnit/get", call -> Accounts.flag("unit", unit(server.accounts.user(call).userId)));
        server.route("evaluateUnit/update", call -> {
            int unit = (int) call.num("unit", -1);
            if (unit < 0 || unit > 2) throw new ApiError("unit must be 0 (kg), 1 (lb) or 2 (jin)");
            units.put(server.accounts.user(call).userId, unit);
            return Accounts.flag("updateFlag", true);
        });
        server.route("evaluateRemind/getByUserId", call -> {
            JSONArray list = new JSONArray();
            for (Remind r : remindsOf(server.accounts.user(call).userId)) {
                JSONObject o = new JSONObject(true);
                o.put("evaluateRemindId", r.evaluateRemindId);
                o.put("remindTime", r.remindTime);
                o.put("remindDate", r.remindDate);
                o.put("status", r.status);
                list.add(o);
            }
            return Accounts.flag("remindList", list);
        });
        server.route("evaluateRemind/save", call -> {
            List<Remind> list = remindsOf(server.accounts.user(call).userId);
            if (list.size() >= MAX_REMINDS) throw new ApiError("At most " + MAX_REMINDS + " reminders");
            Remind r = new Remind(nextRemindId++);
            fill(r, call);
            list.add(r);
            return Accounts.flag("saveFlag", true);
        });
        server.route("evaluateRemind/update", call -> {
            fill(remind(call), call);
            return Accounts.flag("updateFlag", true);
        });
        server.route("evaluateRemind/changeStatus", call -> {
            int status = (int) call.num("status", -1);
            if (status != 0 && status != 1) throw new ApiError("status must be 0 or 1");
            remind(call).status = status;
            return Accounts.flag("changeFlag", true);
        });
        server.route("evaluateRemind/delete", call -> {
            Remind r = remind(call);
            return Accounts.flag("deleteFlag", remindsOf(server.accounts.user(call).userId).remove(r));
        });
        server.route("myTarget/getByUserId", call -> target(subject(call, "userId")));
        server.route("myTarget/update", call -> {
            String subject = subject(call, "userId");
            float weight = (float) call.real("targetWeight", 0);
            int days = (int) call.num("targetDays", 0);
            if (weight <= 0 || days <= 0) throw new ApiError("targetWeight and targetDays must be positive");
            Target t = new Target();
            t.targetWeight = weight;
            t.targetDays = days;
            t.setOnDay = java.time.LocalDate.now().toEpochDay();
            targets.put(subject, t);
            JSONObject data = target(subject);
            data.put("updateFlag", true);
            return data;
        });
    }

    /** {dataList, pageInfo} for currentPage (from 1) and pageSize. */
    static JSONObject page(Call call, List<?> all) {
        int size = (int) Math.max(1, call.num("pageSize", 10));
        int current = (int) Math.max(1, call.num("currentPage", 1));
        int totalPage = Math.max(1, (all.size() + size - 1) / size);
        JSONObject pageInfo = new JSONObject(true);
        pageInfo.put("currentPage", current);
        pageInfo.put("pageSize", size);
        pageInfo.put("totalPage", totalPage);
        pageInfo.put("totalSize", all.size());
        JSONObject data = new JSONObject(true);
        data.put("dataList", new JSONArray(new ArrayList<>(all.subList(Math.min(all.size(), (current - 1) * size), Math.min(all.size(), current * size)))));
        data.put("pageInfo", pageInfo);
        return data;
    }

    int unit(long userId) {
        return units.getOrDefault(userId, 0);
    }

    List<Member> of(long userId) {
        List<Member> list = new ArrayList<>();
        for (Member m : members.values()) if (m.userId == userId) list.add(m);
        return list;
    }

    /** The caller's member named by memberId. */
    Member member(Call call) {
        long userId = server.accounts.user(call).userId;
        Member m = members.get(call.num("memberId", 0));
        if (m == null || m.userId != userId) throw new ApiError("No such member");
        return m;
    }

    Member memberById(long memberId) {
        return members.get(memberId);
    }

    private Object save(Call call, Member m) {
        long userId = server.accounts.user(call).userId;
        if (m == null) {
            if (call.param("nickName") == null) throw new ApiError("nickName is required");
            m = new Member(nextMemberId++, userId);
            members.put(m.memberId, m);
        }
        if (call.param("nickName") != null) m.nickName = call.param("nickName");
        if (call.param("headImg") != null) m.headImg = m.headImgSmall = call.param("headImg");
        if (call.param("birthday") != null) m.birthday = (int) call.num("birthday", 0);
        if (call.param("gender") != null) m.gender = (int) call.num("gender", 0);
        if (call.param("height") != null) m.height = (int) call.num("height", 0);
        JSONObject data = m.toJson();
        data.put("saveFlag", true);
        data.put("updateFlag", true);
        return data;
    }

    private List<Remind> remindsOf(long userId) {
        return reminds.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private Remind remind(Call call) {
        long id = call.num("evaluateRemindId", 0);
        for (Remind r : remindsOf(server.accounts.user(call).userId)) if (r.evaluateRemindId == id) return r;
        throw new ApiError("No such reminder");
    }

    private static void fill(Remind r, Call call) {
        String time = call.required("remindTime");
        if (!time.matches("([01]\\d|2[0-3]):[0-5]\\d")) throw new ApiError("remindTime must be HH:mm");
        List<Integer> days = new ArrayList<>();
        for (String d : call.param("remindDate", "").split(",")) {
            if (d.trim().isEmpty()) continue;
            int day = Integer.parseInt(d.trim());
            if (day < 1 || day > 7) throw new ApiError("remindDate holds weekdays 1 to 7");
            days.add(day);
        }
        if (days.isEmpty()) throw new ApiError("Choose at least one day");
        r.remindTime = time;
        r.remindDate = days;
    }

    /**
     * Whose measurements or target a call names: "1:userId" for the account (userType 1),
     * "2:memberId" for one of its members (userType 2); idParam holds the id. The caller is the
     * userId header's account; a page loaded without headers is taken for the id it names.
     */
    String subject(Call call, String idParam) {
        long id = call.num(idParam, 0);
        boolean signedIn = call.header("userId") != null;
        if (call.num("userType", 1) == 2) {
            Member m = members.get(id);
            if (m == null || signedIn && m.userId != server.accounts.user(call).userId) throw new ApiError("No such member");
            return "2:" + m.memberId;
        }
        if (signedIn) return "1:" + server.accounts.user(call).userId;
        if (server.accounts.byId(id) == null) throw new ApiError(BackendServer.NOT_LOGGED_IN, "Please log in");
        return "1:" + id;
    }

    /** Height in cm of a subject ("1:userId" or "2:memberId"). */
    int height(String subject) {
        long id = Long.parseLong(subject.substring(2));
        if (subject.startsWith("2:")) return members.containsKey(id) ? members.get(id).height : 0;
        Accounts.User u = server.accounts.byId(id);
        return u == null ? 0 : u.height;
    }

    /** The target with how far the latest weight and today are from it. */
    private JSONObject target(String subject) {
        JSONObject data = new JSONObject(true);
        Target t = targets.get(subject);
        float weight = server.evalua.latestWeight(subject);
        double h = height(subject) / 100.0;
        data.put("weight", weight);
        data.put("standardWeightMin", Evalua.round1(18.5 * h * h));
        data.put("standardWeightMax", Evalua.round1(24 * h * h));
        if (t != null) {
            long passed = java.time.LocalDate.now().toEpochDay() - t.setOnDay;
            data.put("targetWeight", Math.round(t.targetWeight));
            data.put("targetWeightDouble", t.targetWeight);
            data.put("targetDays", t.targetDays);
            data.put("differDays", Math.max(0, t.targetDays - passed));
            data.put("differWeight", weight > 0 ? Evalua.round1(Math.abs(weight - t.targetWeight)) : 0);
        }
        return data;
    }
}
