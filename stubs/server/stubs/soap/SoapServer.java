/*
 * Stand-in for the older program's SOAP server (AppCloudService.svc, namespace
 * http://tempuri.org/), which can't be had here: a small working SOAP 1.1 server on
 * com.sun.net.httpserver for each method the older program's screens call, on state it keeps in
 * memory (users, members, favourite sports, composite scores, personal settings, food records).
 * Tests start it with start(0); the README runs main (mvn -q test-compile exec:java@soap, port
 * from -Dsoap.port, default 7797, the port the manifest's HostIP meta-data names).
 */
package stubs.soap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapServer {
	static final String NS = "http://tempuri.org/";
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	/** Ids below 10 are status codes to the client (1: the name is taken). */
	static final int FIRST_ID = 10;

	/** One account or family member. */
	static class User {
		int id;
		String userName, password, nickName = "", sex = "1", birthday = "", userIco = "", remarks = "";
		double height, weight;
		String registerTime, lastLoginTime;
		final List<String> sports = new ArrayList<String>();
		final List<Integer> members = new ArrayList<Integer>();
		Double score;
	}

	private final HttpServer http;
	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final Map<Integer, Map<String, String>> personalSets = new HashMap<Integer, Map<String, String>>();
	private final List<Map<String, String>> foodRecords = new ArrayList<Map<String, String>>();
	private int nextId = FIRST_ID;

	private SoapServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/AppCloudService.svc", this::handle);
		seed();
	}

	public static SoapServer start(int port) throws IOException {
		SoapServer server = new SoapServer(port);
		server.http.start();
		return server;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** host:port, the value AppContext's HostIP takes. */
	public String getHost() {
		return "localhost:" + getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		SoapServer server = start(Integer.parseInt(System.getProperty("soap.port", "7797")));
		System.out.println("SOAP stand-in on http://" + server.getHost() + "/AppCloudService.svc");
	}

	/** A few community users, so that the partner lists and the ranking have others to show. */
	private void seed() {
		String[][] rows = { { "lin@example.com", "林晓", "2", "1990", "162", "跑步", "78" },
				{ "zhao@example.com", "赵强", "1", "1985", "176", "篮球", "64" },
				{ "wang@example.com", "王芳", "2", "1995", "158", "游泳", "85" },
				{ "13800000000", "陈刚", "1", "1978", "170", "跑步", "55" } };
		for (int i = 0; i < rows.length; i++) {
			User u = newUser(rows[i][0], "123456");
			u.nickName = rows[i][1];
			u.sex = rows[i][2];
			u.birthday = rows[i][3] + "-01-01";
			u.height = Double.parseDouble(rows[i][4]);
			u.sports.add(rows[i][5]);
			u.score = Double.valueOf(rows[i][6]);
			u.lastLoginTime = dateTime(-i);
		}
	}

	private User newUser(String userName, String password) {
		User u = new User();
		u.id = nextId++;
		u.userName = userName;
		u.password = password;
		u.registerTime = dateTime(0);
		users.put(u.id, u);
		return u;
	}

	private static String dateTime(int daysFromNow) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, daysFromNow);
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(c.getTime());
	}

	private void handle(HttpExchange ex) throws IOException {
		String reply;
		int status = 200;
		try (InputStream in = ex.getRequestBody()) {
			Element method = readMethod(in);
			Map<String, String> p = new HashMap<String, String>();
			for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					p.put(n.getLocalName(), n.getTextContent());
			String name = method.getLocalName();
			String result;
			synchronized (this) {
				result = call(name, p);
			}
			if (result == null) {
				status = 500;
				reply = envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>unknown method " + esc(name)
						+ "</faultstring></s:Fault>");
			} else {
				reply = envelope("<" + name + "Response xmlns=\"" + NS + "\"><" + name + "Result>" + result + "</" + name
						+ "Result></" + name + "Response>");
			}
		} catch (Exception e) {
			status = 500;
			reply = envelope("<s:Fault><faultcode>s:Server</faultcode><faultstring>" + esc(String.valueOf(e))
					+ "</faultstring></s:Fault>");
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Element readMethod(InputStream in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(in);
		Element body = (Element) doc.getElementsByTagNameNS(ENV, "Body").item(0);
		for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		throw new IllegalArgumentException("empty SOAP Body");
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + ENV + "\"><s:Body>" + body
				+ "</s:Body></s:Envelope>";
	}

	/** The Result element's content for one method call, or null for a method it doesn't know. */
	String call(String method, Map<String, String> p) {
		User me = users.get(toInt(p.get("appUserId")));
		switch (method) {
		case "Register": {
			for (User u : users.values())
				if (u.userName.equalsIgnoreCase(p.get("userName")))
					return "1";
			return String.valueOf(newUser(p.get("userName"), p.get("password")).id);
		}
		case "Login": {
			for (User u : users.values())
				if (u.userName.equalsIgnoreCase(p.get("userName")) && u.password.equals(p.get("password"))) {
					u.lastLoginTime = dateTime(0);
					return "true";
				}
			return "false";
		}
		case "GetUserInfo":
			return me == null ? "" : userFields(me);
		case "PerfectUserInfo": {
			if (me == null)
				return "false";
			me.userIco = p.get("userIco");
			me.nickName = p.get("nickName");
			me.sex = p.get("sex");
			me.height = toDouble(p.get("height"));
			me.birthday = p.get("birthday");
			me.remarks = p.get("remark");
			return "true";
		}
		case "AddMembers": {
			if (me == null)
				return "0";
			User m = newUser("member" + nextId, "");
			m.userIco = p.get("userIco");
			m.nickName = p.get("nickName");
			m.height = toDouble(p.get("userHeight"));
			m.weight = toDouble(p.get("weight"));
			m.sex = p.get("sex");
			m.birthday = p.get("birthday");
			m.remarks = p.get("relationshipName");
			me.members.add(m.id);
			return String.valueOf(m.id);
		}
		case "UpLoadUserConfigSports": {
			if (me == null)
				return "false";
			me.sports.clear();
			for (String k : new String[] { "sportName1", "sportName2", "sportName3" })
				if (p.get(k) != null && !p.get(k).isEmpty())
					me.sports.add(p.get(k));
			return "true";
		}
		case "GetUserSportItems": {
			StringBuilder sb = new StringBuilder();
			if (me != null)
				for (int i = 0; i < me.sports.size(); i++)
					sb.append("<SportItem><SportID>").append(i + 1).append("</SportID><SportName>")
							.append(esc(me.sports.get(i))).append("</SportName></SportItem>");
			return sb.toString();
		}
		case "GetUserFriends": {
			List<User> list = new ArrayList<User>();
			if (me != null)
				for (int id : me.members)
					list.add(users.get(id));
			return userList(list);
		}
		case "GetLikeUsers": {
			List<User> list = new ArrayList<User>();
			if (me != null)
				for (User u : users.values())
					if (u != me && !u.password.isEmpty() && shareSport(me, u))
						list.add(u);
			return userList(list);
		}
		case "GetActiveUsers": {
			List<User> list = new ArrayList<User>();
			for (User u : users.values())
				if (u != me && u.lastLoginTime != null)
					list.add(u);
			list.sort((a, b) -> b.lastLoginTime.compareTo(a.lastLoginTime));
			return userList(list.subList(0, Math.min(10, list.size())));
		}
		case "UploadCompositeScore": {
			if (me == null)
				return "false";
			me.score = toDouble(p.get("score"));
			return "true";
		}
		case "BeatPercentage": {
			int others = 0, beaten = 0;
			for (User u : users.values())
				if (u != me && u.score != null) {
					others++;
					if (me != null && me.score != null && u.score < me.score)
						beaten++;
				}
			return String.valueOf(others == 0 ? 0 : beaten * 100 / others);
		}
		case "addAndUpdatePersonalSet": {
			if (me == null)
				return "0";
			Map<String, String> set = new LinkedHashMap<String, String>(p);
			set.remove("appUserId");
			personalSets.put(me.id, set);
			return String.valueOf(me.id);
		}
		case "UploadFoodInfo": {
			if (me == null)
				return "0";
			foodRecords.add(new HashMap<String, String>(p));
			return String.valueOf(foodRecords.size());
		}
		case "DietPrescription":
			return dietPrescription(me, p);
		default:
			return null;
		}
	}

	private static boolean shareSport(User a, User b) {
		for (String s : a.sports)
			if (b.sports.contains(s))
				return true;
		return false;
	}

	private String userList(List<User> list) {
		StringBuilder sb = new StringBuilder();
		for (User u : list)
			sb.append("<AppUser>").append(userFields(u)).append("</AppUser>");
		return sb.toString();
	}

	private static String userFields(User u) {
		StringBuilder sb = new StringBuilder();
		field(sb, "UserID", String.valueOf(u.id));
		field(sb, "UserName", u.userName);
		field(sb, "NickName", u.nickName);
		field(sb, "Sex", u.sex);
		field(sb, "Birthday", u.birthday);
		field(sb, "UserHeight", String.valueOf(u.height));
		field(sb, "Weight", String.valueOf(u.weight));
		field(sb, "UserIco", u.userIco);
		field(sb, "Remarks", u.remarks);
		field(sb, "RegisterTime", u.registerTime);
		field(sb, "LastLoginTime", u.lastLoginTime);
		return sb.toString();
	}

	/** Leaves out empty values: the client reads an absent field as not set. */
	private static void field(StringBuilder sb, String name, String value) {
		if (value != null && !value.isEmpty())
			sb.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
	}

	/** Per meal: a food, its kcal per 100 g and its share of the meal. */
	static final Object[][][] MEALS = {
			{ { "牛奶", 54, 40 }, { "全麦面包", 246, 35 }, { "鸡蛋", 144, 25 } },
			{ { "米饭", 116, 40 }, { "鸡胸肉", 133, 35 }, { "西兰花", 36, 25 } },
			{ { "小米粥", 46, 40 }, { "清蒸鱼", 113, 35 }, { "青菜", 15, 25 } } };
	static final String[] MEAL_NAMES = { "Breakfast", "Lunch", "Dinner" };
	static final int[] MEAL_SHARES = { 30, 40, 30 };

	/**
	 * A day's meal plan: the basal need (Mifflin-St Jeor, from the stored height, age and sex, at
	 * the standard weight for that height) times 1.3, less the diet's share (dProportion %) of the
	 * deficit that losing swl kg a week takes (7700 kcal a kg), never below the basal need.
	 */
	private String dietPrescription(User me, Map<String, String> p) {
		if (me == null || me.height <= 0)
			return "<ErrInfo>请先完善您的身高资料</ErrInfo>";
		boolean male = "1".equals(p.get("sex"));
		double h = me.height;
		double weight = me.weight > 0 ? me.weight
				: male ? 0.00452 * h * h - 0.55564 * h + 26.3657 : 0.00465 * h * h - 0.5998 * h + 29.99886;
		int age = 30;
		if (me.birthday != null && me.birthday.matches("\\d{4}.*"))
			age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(me.birthday.substring(0, 4));
		double bmr = 10 * weight + 6.25 * h - 5 * age + (male ? 5 : -161);
		double cut = toDouble(p.get("swl")) * 7700 / 7 * toDouble(p.get("dProportion")) / 100;
		long day = Math.round(Math.max(bmr * 1.3 - cut, bmr));
		StringBuilder sb = new StringBuilder();
		long total = 0;
		for (int m = 0; m < MEALS.length; m++) {
			long mealKcal = day * MEAL_SHARES[m] / 100, sum = 0;
			sb.append('<').append(MEAL_NAMES[m]).append('>');
			for (Object[] food : MEALS[m]) {
				long kcal = mealKcal * (Integer) food[2] / 100;
				long grams = Math.round(kcal * 100.0 / (Integer) food[1]);
				sum += Math.round(grams * (Integer) food[1] / 100.0);
				sb.append("<string>").append(food[0]).append(' ').append(grams).append("克</string>");
			}
			sb.append("</").append(MEAL_NAMES[m]).append('>');
			field(sb, MEAL_NAMES[m] + "CaloriesValue", String.valueOf(sum));
			total += sum;
		}
		field(sb, "DayCaloriesValue", String.valueOf(total));
		return sb.toString();
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
