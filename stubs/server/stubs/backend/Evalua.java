/*
 * Part of the backend stand-in (see BackendServer): measurements. Each scale model's upload
 * (evalua/saveEvaluaDataFor<model>, or getGuestEvaluaDataFor<model> for a guest, who is not stored)
 * is evaluated here from the values sent and the person's height, age and gender: body
 * composition from the impedance, the water share or the weight alone, normal ranges, states,
 * fat level, body type, body age and score. The latest record, history, trends, reports and the
 * report pages are built from the stored records.
 */
package stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer.ApiError;
import stubs.backend.BackendServer.Call;
import stubs.backend.BackendServer.Html;

final class Evalua {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The scale models the app names, with the device type the app gives each. */
    static final Map<String, Integer> MODELS = new LinkedHashMap<>();

    static {
        String[] names = {"M1", "N1", "B1", "M2", "M1Pro", "NewM1", "M1So", "M2So", "M1ProSo"};
        int[] types = {1, 2, 4, 6, 7, 8, 9, 10, 11};
        for (int i = 0; i < names.length; i++) MODELS.put(names[i], types[i]);
    }

    /** The items of a report: code, unit; their names are in the data file's "itemNames". */
    static final String[][] ITEMS = {{"weight", "kg"}, {"bmi", ""}, {"fatPercentage", "%"}, {"fatWeight", "kg"},
            {"waterWeight", "kg"}, {"muscleWeight", "kg"}, {"boneMuscleWeight", "kg"}, {"boneWeight", "kg"},
            {"proteinWeight", "kg"}, {"visceralFatPercentage", ""}};
    /** The further results OtherDataActivity shows, one tab each. */
    static final String[] OTHER = {"judgeBody", "score", "bodyAge", "bmr", "lbm", "sw", "weightControl", "fatControl",
            "muscleControl", "hepaticAdiposeInfiltration"};

    /** One stored measurement of a subject ("1:userId" or "2:memberId"). */
    static final class Record {
        final long id;
        final String subject;
        final int deviceType;
        final LocalDateTime time;
        final JSONObject values;

        Record(long id, String subject, int deviceType, LocalDateTime time, JSONObject values) {
            this.id = id;
            this.subject = subject;
            this.deviceType = deviceType;
            this.time = time;
            this.values = values;
        }

        String createTime() {
            return time.format(TIME);
        }

        String day() {
            return time.toLocalDate().toString();
        }

        float get(String name) {
            return values.getFloatValue(name);
        }
    }

    private final BackendServer server;
    private final List<Record> records = new ArrayList<>();
    private long nextId = 1;

    Evalua(BackendServer server) {
        this.server = server;
        for (Map.Entry<String, Integer> m : MODELS.entrySet()) {
            int type = m.getValue();
            server.route("evalua/saveEvaluaDataFor" + m.getKey(), call -> save(call, type));
            server.route("evalua/getGuestEvaluaDataFor" + m.getKey(), call -> {
                JSONObject values = evaluate(call, type, (int) call.num("height", 0), age(call.param("birthday")), (int) call.num("gender", 0));
                JSONObject data = new JSONObject(true);
                data.put("guestEvaluaData", values);
                data.put("dataBewrite", bewrite(values));
                return data;
            });
        }
        server.route("evalua/getLastMore", call -> {
            Record r = latest(subject(call));
            return r == null ? new JSONObject() : lastMore(r);
        });
        server.route("evalua/getEvaluaByEId", call -> result(record(call)));
        server.route("evalua/delEvaluaByEId", call -> Accounts.flag("delFlag", records.remove(record(call))));
        server.route("evalua/getDateByExistsData", call -> {
            List<String> days = new ArrayList<>();
            for (Record r : of(subject(call))) if (!days.contains(r.day())) days.add(r.day());
            return Accounts.flag("evaluaDate", days);
        });
        server.route("evalua/getSingleEvaluaByUmId", call -> {
            String from = call.param("startTime", "0000-00-00"), to = call.param("endTime", "9999-99-99");
            List<Object> list = new ArrayList<>();
            List<Record> mine = of(subject(call));
            for (int i = mine.size() - 1; i >= 0; i--) {
                Record r = mine.get(i);
                if (r.day().compareTo(from.substring(0, Math.min(10, from.length()))) >= 0 && r.day().compareTo(to.substring(0, Math.min(10, to.length()))) <= 0) {
                    list.add(listItem(r));
                }
            }
            return Members.page(call, list);
        });
        server.route("evalua/getByDate", call -> {
            JSONArray list = new JSONArray();
            for (Record r : of(subject(call))) {
                if (r.day().equals(call.required("recordDate"))) list.add(dayItem(r));
            }
            return Accounts.flag("dayList", list);
        });
        server.route("evalua/getDayTrend", call -> {
            Map<String, Record> lastOfDay = new LinkedHashMap<>();
            for (Record r : of(subject(call))) lastOfDay.put(r.day(), r);
            JSONArray list = new JSONArray();
            for (Record r : lastOfDay.values()) {
                JSONObject o = dayItem(r);
                o.put("recordDate", r.day());
                for (String k : new String[]{"fatPercentage", "muscleWeight", "waterWeight", "boneWeight"}) o.put(k, r.values.get(k));
                list.add(o);
            }
            return Accounts.flag("dayTrendList", list);
        });
        server.route("evalua/getMonthTrend", call -> trend(call, true));
        server.route("evalua/getYearTrend", call -> trend(call, false));
        server.route("evalua/getOtherEvaluaDetails", call -> {
            Record r = record(call);
            JSONArray list = new JSONArray();
            for (String code : OTHER) list.add(other(code, r.values));
            return Accounts.flag("otherEvaluaList", list);
        });
        server.route("evalua/getHealthReportRest", call -> {
            Record r = record(call);
            return Accounts.flag("healthReport", report(r.values, nickName(r.subject), r.createTime(), r.deviceType));
        });
        server.route("evalua/getHealthReportGuestRest", call -> Accounts.flag("healthReport",
                report(sent(call), call.param("guestNickName", ""), call.param("createTime", LocalDateTime.now().format(TIME)), (int) call.num("deviceType", 0))));
        server.route("evalua/getEvaluaDetails_3_1_0", call -> detailsPage(pageRecord(call)));
        server.route("evalua/getEvaluateSummarize_3_1_6", call -> summaryPage(pageRecord(call), nickName(subject(call)), false));
        server.route("evalua/getGuestEvaluaDetails_3_1_0", call -> detailsPage(new Record(0, "guest", 0, LocalDateTime.now(), sent(call))));
        server.route("evalua/getGuestEvaluateSummarize", call ->
                summaryPage(new Record(0, "guest", 0, LocalDateTime.now(), sent(call)), call.param("guestNickName", ""), true));
        server.route("evaluateContrast/getEvaluateContrastById_3_1_11", call -> contrastPage(call));
    }

    static float round1(double v) {
        return Math.round(v * 10) / 10f;
    }

    static float round3(double v) {
        return Math.round(v * 1000) / 1000f;
    }

    /** 0 inside [min, max], 1 above, 2 below: the app's up and down arrows. */
    static int state(double value, double min, double max) {
        return value > max ? 1 : value < min ? 2 : 0;
    }

    /** Age in whole years from a birthday yyyyMMdd (or yyyy-MM-dd); 0 when there is none. */
    static int age(String birthday) {
        if (birthday == null) return 0;
        String digits = birthday.replaceAll("[^0-9]", "");
        if (digits.length() < 8) return 0;
        LocalDate born = LocalDate.of(Integer.parseInt(digits.substring(0, 4)), Integer.parseInt(digits.substring(4, 6)), Integer.parseInt(digits.substring(6, 8)));
        return java.time.Period.between(born, LocalDate.now()).getYears();
    }

    /**
     * The evaluation of one weighing. weight (kg) is required; impedance (ohm), waterPercentage
     * (%) and visceralFat (level) are used when the scale sends them; a scale that evaluates the
     * body itself (N1, B1) sends fatPercentage and the masses, which are then taken as sent.
     * gender: 0 man, 1 woman.
     */
    JSONObject evaluate(Call call, int deviceType, int height, int age, int gender) {
        double w = call.real("weight", 0);
        if (w <= 0 || w > 300) throw new ApiError("weight must be between 0 and 300 kg");
        if (height < 50 || height > 250 || age <= 0) throw new ApiError("Please fill in height and birthday first");
        boolean male = gender == 0;
        double h = height / 100.0, bmi = w / (h * h);
        double impedance = call.real("impedance", 0), water = call.real("waterPercentage", 0);
        if (water > 1) water /= 100;
        double fatPct = call.real("fatPercentage", 0);
        if (fatPct > 1) fatPct /= 100;
        double ffm;
        if (fatPct > 0) {
            ffm = w * (1 - fatPct);
        } else if (impedance > 0) {
            double hr = height * height / impedance;
            ffm = male ? -10.68 + 0.65 * hr + 0.26 * w + 0.02 * impedance : -9.53 + 0.69 * hr + 0.17 * w + 0.02 * impedance;
        } else if (water > 0) {
            ffm = w * water / 0.732;
        } else {
            ffm = w * (1 - (1.2 * bmi + 0.23 * age - 10.8 * (male ? 1 : 0) - 5.4) / 100);
        }
        ffm = Math.max(w * 0.4, Math.min(w * 0.97, ffm));
        double fatWeight = w - ffm;
        fatPct = fatWeight / w;
        double waterWeight = sent(call, "waterWeight", water > 0 ? w * water : ffm * 0.732);
        double bone = sent(call, "boneWeight", ffm * 0.055);
        double muscle = sent(call, "muscleWeight", ffm - bone);
        double protein = sent(call, "proteinWeight", Math.max(0, ffm - waterWeight - bone));
        double smm = sent(call, "boneMuscleWeight", ffm * 0.566);
        double bmr = sent(call, "bmr", 370 + 21.6 * ffm);
        double visceral = sent(call, "visceralFat", sent(call, "visceralFatPercentage", 0));
        if (visceral <= 0) visceral = Math.max(1, Math.min(30, Math.round((bmi - 15) * 0.8 + (age - 30) / 10.0 + (male ? 1 : -1))));

        double sw = 22 * h * h, fatMin = male ? 0.11 : 0.21, fatMax = male ? 0.21 : 0.31, fatMid = (fatMin + fatMax) / 2;
        double leanStd = sw * (1 - fatMid);
        JSONObject v = new JSONObject(true);
        v.put("deviceType", deviceType);
        v.put("sex", gender);
        v.put("age", age);
        v.put("height", height);
        v.put("impedance", (int) impedance);
        v.put("weight", round1(w));
        v.put("sw", round1(sw));
        v.put("goalWeight", round1(sw));
        v.put("swMin", round1(18.5 * h * h));
        v.put("swMax", round1(24 * h * h));
        v.put("bmi", round1(bmi));
        v.put("bmiMin", 18.5);
        v.put("bmiMax", 24.0);
        v.put("fatPercentage", round3(fatPct));
        v.put("fatPercentageMin", round3(fatMin));
        v.put("fatPercentageMax", round3(fatMax));
        range(v, "fatWeight", fatWeight, w * fatMin, w * fatMax);
        range(v, "waterWeight", waterWeight, w * (male ? 0.55 : 0.45), w * (male ? 0.65 : 0.60));
        v.put("waterPercentage", round1(waterWeight / w * 100));
        range(v, "muscleWeight", muscle, leanStd * 0.945 * 0.9, leanStd * 0.945 * 1.1);
        range(v, "boneMuscleWeight", smm, leanStd * 0.566 * 0.9, leanStd * 0.566 * 1.1);
        range(v, "boneWeight", bone, leanStd * 0.055 * 0.9, leanStd * 0.055 * 1.1);
        range(v, "proteinWeight", protein, leanStd * 0.16 * 0.9, leanStd * 0.16 * 1.1);
        v.put("visceralFatPercentage", (float) Math.round(visceral));
        v.put("visceralFatPercentageMin", 1);
        v.put("visceralFatPercentageMax", 9);
        v.put("bmr", Math.round(bmr));
        v.put("lbm", round1(ffm));
        v.put("mSmm", round1(smm));
        v.put("weightControl", round1(sw - w));
        v.put("fatControl", round1(fatMid * w - fatWeight));
        v.put("muscleControl", round1(Math.max(0, leanStd * 0.945 * 0.9 - muscle)));

        int fatState = state(fatPct, fatMin, fatMax), smmState = state(smm, leanStd * 0.566 * 0.9, leanStd * 0.566 * 1.1);
        v.put("fatLevel", fatState == 2 ? 1 : fatState == 0 ? 2 : fatPct <= fatMax + 0.05 ? 3 : 4);
        // body type 1-9: rows high / normal / low fat, columns low / normal / high skeletal muscle
        int row = fatState == 1 ? 0 : fatState == 0 ? 1 : 2, col = smmState == 2 ? 0 : smmState == 0 ? 1 : 2;
        v.put("physique", row * 3 + col + 1);
        int bodyAge = (int) Math.round(age + (fatPct - fatMid) * 100 * 0.5 + (smmState == 2 ? 2 : smmState == 1 ? -2 : 0));
        v.put("bodyAge", Math.max(Math.max(18, age - 10), Math.min(age + 10, bodyAge)));
        v.put("hepaticAdiposeInfiltration", visceral <= 9 ? 2 : visceral <= 12 ? 3 : visceral <= 15 ? 4 : 5);
        double score = 100;
        for (String[] item : ITEMS) {
            if (!item[0].equals("weight") && itemState(v, item[0]) != 0) score -= 5;
        }
        score -= Math.min(20, Math.max(0, Math.max(fatPct - fatMax, fatMin - fatPct) * 100));
        v.put("score", (int) Math.round(Math.max(40, Math.min(100, score))));
        return v;
    }

    /** A value the scale sent, or the estimate when it sent none (or 0). */
    private static double sent(Call call, String name, double estimate) {
        double v = call.real(name, 0);
        return v > 0 ? v : estimate;
    }

    private static void range(JSONObject v, String name, double value, double min, double max) {
        v.put(name, round1(value));
        v.put(name + "Min", round1(min));
        v.put(name + "Max", round1(max));
    }

    /** The state of an item against its stored range; weight is judged against the standard range. */
    static int itemState(JSONObject v, String name) {
        if (name.equals("weight")) return state(v.getDoubleValue("weight"), v.getDoubleValue("swMin"), v.getDoubleValue("swMax"));
        return state(v.getDoubleValue(name), v.getDoubleValue(name + "Min"), v.getDoubleValue(name + "Max"));
    }

    /** What the measurement screen reads besides the values: fat level and score badges. */
    JSONObject bewrite(JSONObject v) {
        int fatLevel = v.getIntValue("fatLevel"), score = v.getIntValue("score");
        JSONObject b = new JSONObject(true);
        b.put("fatLevelStatus", fatLevel == 1 ? 2 : fatLevel == 2 ? 0 : 1);
        b.put("fatLevelStatusText", text("fatLevels", fatLevel - 1));
        b.put("fatPercentageState", itemState(v, "fatPercentage"));
        int scoreState = score >= 90 ? 1 : score >= 80 ? 2 : score >= 70 ? 3 : 4;
        b.put("scoreState", scoreState);
        b.put("scoreStateText", text("scoreStates", scoreState - 1));
        return b;
    }

    private String text(String list, int index) {
        JSONArray texts = server.seed.getJSONArray(list);
        return texts.getString(Math.max(0, Math.min(texts.size() - 1, index)));
    }

    private Object save(Call call, int deviceType) {
        String subject = server.members.subject(call, "userMemberId");
        long id = Long.parseLong(subject.substring(2));
        int height, gender, birthday;
        if (subject.startsWith("2:")) {
            Members.Member m = server.members.memberById(id);
            height = m.height;
            gender = m.gender;
            birthday = m.birthday;
        } else {
            Accounts.User u = server.accounts.byId(id);
            height = u.height;
            gender = u.gender;
            birthday = u.birthday;
        }
        JSONObject values = evaluate(call, deviceType, height, age(String.valueOf(birthday)), gender);
        Record r = new Record(nextId++, subject, deviceType, LocalDateTime.now().withNano(0), values);
        records.add(r);
        server.content.measured(subject, of(subject).size());
        BackendServer.log("measurement " + r.id + " of " + subject + ": " + values.getFloatValue("weight") + " kg, score " + values.get("score"));
        return result(r);
    }

    /** evaluaData (the values as a JSON string, as EvaluaItemDataBean parses them) and dataBewrite. */
    private JSONObject result(Record r) {
        JSONObject evaluaData = new JSONObject(true);
        evaluaData.put("bodyEvaluaId", r.id);
        evaluaData.put("createTime", r.createTime());
        evaluaData.put("data", r.values.toJSONString());
        JSONObject data = new JSONObject(true);
        data.put("evaluaData", evaluaData);
        data.put("dataBewrite", bewrite(r.values));
        data.put("saveEvaluaFlag", true);
        return data;
    }

    /** The latest measurement as the home tab reads it, with the change since the one before. */
    private JSONObject lastMore(Record r) {
        JSONObject o = new JSONObject(true);
        o.putAll(r.values);
        o.put("evaluateId", r.id);
        o.put("createTime", r.createTime());
        List<Record> mine = of(r.subject);
        o.put("differWeight", mine.size() > 1 ? round1(r.get("weight") - mine.get(mine.size() - 2).get("weight")) : 0);
        int weightState = itemState(r.values, "weight");
        o.put("weightStateCode", weightState);
        o.put("weightState", text("weightStates", weightState));
        o.put("fatLevelState", text("fatLevels", r.values.getIntValue("fatLevel") - 1));
        for (String k : new String[]{"waterWeight", "proteinWeight", "bmi", "muscleWeight", "visceralFatPercentage", "fatPercentage"}) {
            o.put(k + "StateCode", itemState(r.values, k));
        }
        return o;
    }

    private JSONObject listItem(Record r) {
        JSONObject o = new JSONObject(true);
        o.put("bodyEvaluaId", r.id);
        o.put("evaluateId", r.id);
        o.put("createTime", r.createTime());
        o.put("deviceType", r.deviceType);
        o.put("weight", r.get("weight"));
        o.put("fatWeight", r.get("fatWeight"));
        o.put("data", r.values.toJSONString());
        return o;
    }

    private static JSONObject dayItem(Record r) {
        JSONObject o = new JSONObject(true);
        o.put("evaluateId", r.id);
        o.put("createTime", r.createTime());
        o.put("weight", r.get("weight"));
        o.put("fatWeight", r.get("fatWeight"));
        return o;
    }

    /** evaluateItem 0 weight, 1 fat weight, 2 fat share, 3 muscle, 4 water, 5 bone. */
    private Object trend(Call call, boolean byMonth) {
        String[] items = {"weight", "fatWeight", "fatPercentage", "muscleWeight", "waterWeight", "boneWeight"};
        int item = (int) call.num("evaluateItem", 0);
        if (item < 0 || item >= items.length) throw new ApiError("No such evaluateItem");
        List<Record> mine = of(subject(call));
        LocalDate at = mine.isEmpty() ? LocalDate.now() : mine.get(mine.size() - 1).time.toLocalDate();
        int year = (int) call.num("year", at.getYear()), month = (int) call.num("month", at.getMonthValue());
        int slots = byMonth ? LocalDate.of(year, month, 1).lengthOfMonth() : 12;
        double[] sum = new double[slots];
        int[] count = new int[slots];
        List<Float> inPeriod = new ArrayList<>();
        for (Record r : mine) {
            LocalDate d = r.time.toLocalDate();
            if (d.getYear() != year || byMonth && d.getMonthValue() != month) continue;
            int slot = byMonth ? d.getDayOfMonth() - 1 : d.getMonthValue() - 1;
            sum[slot] += r.get(items[item]);
            count[slot]++;
            inPeriod.add(r.get(items[item]));
        }
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < slots; i++) values.add(count[i] == 0 ? 0f : item == 2 ? round3(sum[i] / count[i]) : round1(sum[i] / count[i]));
        JSONObject data = new JSONObject(true);
        data.put("year", year);
        data.put("month", month);
        data.put("valueList", values);
        if (!inPeriod.isEmpty()) {
            float max = Float.MIN_VALUE, min = Float.MAX_VALUE, total = 0;
            for (float f : inPeriod) {
                max = Math.max(max, f);
                min = Math.min(min, f);
                total += f;
            }
            data.put("maxValue", max);
            data.put("minValue", min);
            data.put("averageValue", item == 2 ? round3(total / inPeriod.size()) : round1(total / inPeriod.size()));
            data.put("differValue", item == 2 ? round3(inPeriod.get(inPeriod.size() - 1) - inPeriod.get(0)) : round1(inPeriod.get(inPeriod.size() - 1) - inPeriod.get(0)));
        }
        return data;
    }

    /** One tab of OtherDataActivity; titles, units and notes come from the data file's "otherItems". */
    private JSONObject other(String code, JSONObject v) {
        JSONObject texts = server.seed.getJSONObject("otherItems").getJSONObject(code);
        String value = code.equals("judgeBody") ? v.getString("physique") : v.getString(code);
        JSONObject o = new JSONObject(true);
        o.put("evaluaCode", code);
        o.put("evaluaTitle", texts.getString("title"));
        o.put("evaluaName", texts.getString("name"));
        o.put("evaluaUnit", texts.getString("unit"));
        o.put("evaluaValue", value);
        String format = value;
        if (code.equals("judgeBody")) format = text("physiques", v.getIntValue("physique") - 1);
        if (code.equals("hepaticAdiposeInfiltration")) format = text("hepaticLevels", v.getIntValue(code) - 2);
        o.put("evaluaValueFormat", format);
        o.put("evalueSimpleDetails", texts.getString("simple"));
        o.put("evalueDetails", texts.getString("details"));
        return o;
    }

    /** The share card: which items are inside their normal range and which are not. */
    private JSONObject report(JSONObject v, String nickName, String date, int deviceType) {
        JSONObject r = new JSONObject(true);
        r.putAll(server.seed.getJSONObject("reportTexts"));
        r.put("nickName", nickName);
        r.put("bodyAge", String.valueOf(v.getIntValue("bodyAge")));
        r.put("score", String.valueOf(v.getIntValue("score")));
        r.put("physique", v.getIntValue("physique"));
        r.put("physiqueText", text("physiques", v.getIntValue("physique") - 1));
        r.put("hepaticAdiposeInfiltration", v.getIntValue("hepaticAdiposeInfiltration"));
        r.put("hepaticAdiposeInfiltrationText", text("hepaticLevels", v.getIntValue("hepaticAdiposeInfiltration") - 2));
        r.put("date", date);
        r.put("deviceType", deviceType);
        r.put("gender", v.getIntValue("sex"));
        JSONArray pass = new JSONArray(), notPass = new JSONArray();
        JSONObject names = server.seed.getJSONObject("itemNames");
        for (String[] item : ITEMS) {
            JSONObject o = new JSONObject(true);
            int state = itemState(v, item[0]);
            o.put("itemCode", item[0]);
            o.put("state", state);
            o.put("unitStr", item[1].equals("%") ? "%" : item[1]);
            o.put("value", v.getString(item[0]));
            o.put("valueName", names.getString(item[0]));
            (state == 0 ? pass : notPass).add(o);
        }
        r.put("passEvaluateDataList", pass);
        r.put("notPassEvaluateDataList", notPass);
        return r;
    }

    /** A guest's values as the app sends them back (query string or JSON), rounded the same way. */
    private static JSONObject sent(Call call) {
        JSONObject v = new JSONObject(true);
        for (Map.Entry<String, String> e : call.params.entrySet()) {
            try {
                v.put(e.getKey(), Double.parseDouble(e.getValue()));
            } catch (NumberFormatException ignored) {
                // names and dates are not values
            }
        }
        if (!v.containsKey("weight")) throw new ApiError("weight is required");
        if (!v.containsKey("sex") && v.containsKey("gender")) v.put("sex", v.get("gender"));
        v.putIfAbsent("visceralFatPercentageMin", 1);
        v.putIfAbsent("visceralFatPercentageMax", 9);
        return v;
    }

    // ---- pages ----

    private Html detailsPage(Record r) {
        JSONObject v = r.values, names = server.seed.getJSONObject("itemNames");
        StringBuilder b = new StringBuilder("<p>").append(BackendServer.esc(r.createTime())).append("</p><table>");
        b.append("<tr><th></th><th></th><th>min</th><th>max</th></tr>");
        for (String[] item : ITEMS) {
            boolean pct = item[1].equals("%");
            String min = item[0].equals("weight") ? v.getString("swMin") : v.getString(item[0] + "Min");
            String max = item[0].equals("weight") ? v.getString("swMax") : v.getString(item[0] + "Max");
            b.append("<tr class=\"state").append(itemState(v, item[0])).append("\"><td>").append(BackendServer.esc(names.getString(item[0])))
                    .append("</td><td>").append(pct ? round1(v.getDoubleValue(item[0]) * 100) : v.get(item[0])).append(' ').append(item[1])
                    .append("</td><td>").append(pct ? round1(Double.parseDouble(min) * 100) : min)
                    .append("</td><td>").append(pct ? round1(Double.parseDouble(max) * 100) : max).append("</td></tr>");
        }
        b.append("</table><ul>");
        JSONObject others = server.seed.getJSONObject("otherItems");
        for (String code : OTHER) {
            b.append("<li><a href=\"javascript:AndroidWebView.getMeasuringDataItemCodeFromJs('").append(code).append("')\">")
                    .append(BackendServer.esc(others.getJSONObject(code).getString("title"))).append("</a></li>");
        }
        return new Html(server.seed.getJSONObject("reportTexts").getString("baseTextTitle"), b.append("</ul>").toString());
    }

    private Html summaryPage(Record r, String nickName, boolean guest) {
        JSONObject v = r.values;
        StringBuilder b = new StringBuilder();
        b.append("<p>").append(BackendServer.esc(nickName)).append("</p>");
        b.append("<p>").append(v.getIntValue("score")).append(" / ").append(BackendServer.esc(text("physiques", v.getIntValue("physique") - 1))).append("</p>");
        b.append("<p>").append(BackendServer.esc(text("summaries", Math.min(2, itemState(v, "fatPercentage"))))).append("</p>");
        if (!guest) {
            b.append("<p><a href=\"javascript:AndroidWebView.redirectFoodAdviseForEvaluateSummarize()\">food</a> ")
                    .append("<a href=\"javascript:AndroidWebView.redirectSportAdviseForEvaluateSummarize()\">sport</a> ")
                    .append("<a href=\"javascript:AndroidWebView.redirectSpringDoctor()\">doctor</a></p>");
        }
        return new Html(server.seed.getJSONObject("reportTexts").getString("baseTextTitle"), b.toString());
    }

    private Html contrastPage(Call call) {
        Record left = byId(call.num("leftBodyEvaluaId", 0), call), right = byId(call.num("rightBodyEvaluaId", 0), call);
        JSONObject names = server.seed.getJSONObject("itemNames");
        StringBuilder b = new StringBuilder("<table><tr><th></th><th>").append(left.createTime()).append("</th><th>")
                .append(right.createTime()).append("</th><th>&Delta;</th></tr>");
        for (String[] item : ITEMS) {
            double l = left.values.getDoubleValue(item[0]), r = right.values.getDoubleValue(item[0]);
            double f = item[1].equals("%") ? 100 : 1;
            b.append("<tr><td>").append(BackendServer.esc(names.getString(item[0]))).append("</td><td>").append(round1(l * f))
                    .append("</td><td>").append(round1(r * f)).append("</td><td>").append(round1((r - l) * f)).append("</td></tr>");
        }
        return new Html(server.seed.getJSONObject("reportTexts").getString("baseTextTitle"), b.append("</table>").toString());
    }

    // ---- stored records ----

    /** The subject named by id (or userMemberId) and userType, which must be the caller's. */
    private String subject(Call call) {
        return server.members.subject(call, call.param("id") != null ? "id" : "userMemberId");
    }

    List<Record> of(String subject) {
        List<Record> list = new ArrayList<>();
        for (Record r : records) if (r.subject.equals(subject)) list.add(r);
        return list;
    }

    Record latest(String subject) {
        List<Record> mine = of(subject);
        return mine.isEmpty() ? null : mine.get(mine.size() - 1);
    }

    float latestWeight(String subject) {
        Record r = latest(subject);
        return r == null ? 0 : r.get("weight");
    }

    void deleteSubject(String subject) {
        records.removeIf(r -> r.subject.equals(subject));
    }

    /** The record named by bodyEvaluaId, which must belong to the caller or one of its members. */
    private Record record(Call call) {
        return byId(call.num("bodyEvaluaId", 0), call);
    }

    private Record byId(long id, Call call) {
        long userId = server.accounts.user(call).userId;
        for (Record r : records) {
            if (r.id != id) continue;
            long owner = Long.parseLong(r.subject.substring(2));
            if (r.subject.startsWith("2:")) owner = server.members.memberById(owner).userId;
            if (owner == userId) return r;
        }
        throw new ApiError("No such measurement");
    }

    /** The measurement a report page shows: bodyEvaluaId when given, else the subject's latest. */
    private Record pageRecord(Call call) {
        if (call.param("bodyEvaluaId") != null) return record(call);
        Record r = latest(subject(call));
        if (r == null) throw new ApiError("No measurement yet");
        return r;
    }

    String nickName(String subject) {
        long id = Long.parseLong(subject.substring(2));
        if (subject.startsWith("2:")) return server.members.memberById(id).nickName;
        return server.accounts.byId(id).nickName;
    }
}
