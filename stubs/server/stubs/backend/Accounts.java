/*
 * Part of the backend stand-in (see BackendServer): accounts and sessions. Request tokens (each
 * account's password salt), SMS codes (kept and printed to the log), registration and login with
 * the password as the app's EncryptUtils sends it, password reset and change, profile updates,
 * phone binding, social (union) logins and bindings, Keep binding, company (group account)
 * binding, the community's virtual account.
 */
package stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import stubs.backend.BackendServer.ApiError;
import stubs.backend.BackendServer.Call;

final class Accounts {
    /** One account. birthday is yyyyMMdd as a number, gender 0 man / 1 woman, height in cm. */
    static final class User {
        final long userId;
        String mobilePhone, email, nickName = "", headImg = "", headImgSmall = "";
        /** The password as the app sends it: EncryptUtils.encrypt(password + salt). */
        String password, salt;
        int birthday, gender, height;
        long sessionToken;
        int orgCode;
        String keepToken;
        /** channel (4 Facebook, 5 Twitter, 6 Instagram, 7 LINE) to the social account's id. */
        final Map<Integer, String> unions = new LinkedHashMap<>();

        User(long userId) {
            this.userId = userId;
        }

        /** The profile is complete once it has a nickname, a birthday and a height. */
        boolean needUpdate() {
            return nickName.isEmpty() || birthday == 0 || height == 0;
        }

        JSONObject toJson() {
            JSONObject o = new JSONObject(true);
            o.put("userId", userId);
            o.put("mobilePhone", mobilePhone);
            o.put("email", email);
            o.put("nickName", nickName);
            o.put("headImg", headImg);
            o.put("headImgSmall", headImgSmall);
            o.put("birthday", birthday);
            o.put("gender", gender);
            o.put("height", height);
            o.put("sessionToken", sessionToken);
            o.put("status", 0);
            o.put("needUpdate", needUpdate());
            o.put("needBindMobilePhone", mobilePhone == null);
            o.put("logSwitch", 0);
            return o;
        }
    }

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private long nextUserId = 1001;
    /**
     * The request token of an account that has none yet (not registered, or a phone about to be
     * bound): the salt its password will be sent with.
     */
    private final Map<String, String> newSalts = new HashMap<>();
    /** The last SMS code, keyed by the account as sent: encrypted. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Accounts the app has named in plain text (checked before a code is sent), by their encrypted form, for the log. */
    private final Map<String, String> named = new HashMap<>();
    /** Accounts whose last SMS code was checked and not yet used by a register, reset or bind. */
    private final Set<String> verified = new HashSet<>();

    Accounts(BackendServer server) {
        this.server = server;
        // The app appends the token to the password before encrypting it ("密码加盐"): it is the
        // account's salt, the same on every request, so the encrypted password can be compared.
        server.route("token/getRequestToken", call -> {
            String account = call.required("account");
            User user = find(account);
            if (user != null && user.salt == null) user.salt = newSalt();
            return flag("requestToken", user != null ? user.salt : newSalts.computeIfAbsent(account, k -> newSalt()));
        });
        server.route("user/checkMobilePhone", call -> {
            String account = call.param("mobilePhone", call.param("email"));
            if (account != null) named.put(Passwords.encrypt(account), account);
            return flag("checkFlag", account != null && find(account) != null);
        });
        server.route("user/sdmbEil", this::sendSmsCode);
        server.route("user/checkSmsCode", call -> {
            String account = call.required("account");
            boolean ok = call.required("smsCode").equals(smsCodes.get(Passwords.encrypt(account)));
            if (ok) verified.add(account);
            return flag("checkFlag", ok);
        });
        server.route("user/register", this::register);
        server.route("user/loginByAccount", call -> {
            String account = call.required("account");
            User user = find(account);
            if (user == null) throw new ApiError("This account is not registered");
            if (user.password == null || !user.password.equals(call.required("password"))) {
                throw new ApiError("Wrong account or password");
            }
            return login(user);
        });
        server.route("user/forgetPassword", call -> {
            String account = call.required("account");
            User user = find(account);
            if (user == null) throw new ApiError("This account is not registered");
            String password = call.required("password");
            useVerification(account);
            user.password = password;
            return flag("forgetPwFlag", true);
        });
        server.route("user/changePassword", call -> {
            User user = user(call);
            String phone = call.required("mobilePhone");
            if (!phone.equals(user.mobilePhone)) throw new ApiError("This phone number is not bound to the account");
            String password = call.required("password");
            useVerification(phone);
            user.password = password;
            return flag("changePwFlag", true);
        });
        server.route("user/update", call -> {
            User user = user(call);
            if (call.param("nickName") != null) user.nickName = call.param("nickName");
            if (call.param("headImg") != null) user.headImg = user.headImgSmall = call.param("headImg");
            if (call.param("birthday") != null) user.birthday = (int) call.num("birthday", 0);
            if (call.param("gender") != null) user.gender = (int) call.num("gender", 0);
            if (call.param("height") != null) user.height = (int) call.num("height", 0);
            JSONObject data = user.toJson();
            data.put("updateFlag", true);
            return data;
        });
        server.route("user/bindMobilePhone", call -> {
            User user = user(call);
            String phone = call.required("mobilePhone");
            User owner = find(phone);
            if (owner != null && owner != user) throw new ApiError("This phone number is already registered");
            String password = call.required("password");
            String salt = owner == user ? user.salt : newSalts.get(phone);
            if (salt == null) throw new ApiError("Please request a token first");
            useVerification(phone);
            newSalts.remove(phone);
            user.salt = salt;
            user.password = password;
            user.mobilePhone = phone;
            return flag("bindFlag", true);
        });
        server.route("user/unionLogin", this::unionLogin);
        server.route("user/getUnionByUserId", call -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<Integer, String> e : user(call).unions.entrySet()) {
                JSONObject union = new JSONObject(true);
                union.put("channel", e.getKey());
                union.put("unionId", e.getValue());
                list.add(union);
            }
            return flag("unionList", list);
        });
        server.route("user/bindUnion", call -> {
            User user = user(call);
            int channel = (int) call.num("channel", 0);
            String unionId = call.required("unionId");
            User owner = findUnion(channel, unionId);
            if (owner != null && owner != user) throw new ApiError("This account is already bound to another user");
            user.unions.put(channel, unionId);
            return flag("bindUnionFlag", true);
        });
        server.route("user/unbindUnion", call -> {
            User user = user(call);
            int channel = (int) call.num("channel", 0);
            if (user.unions.size() == 1 && user.unions.containsKey(channel) && user.mobilePhone == null && user.email == null) {
                throw new ApiError("The last sign-in method of an account can't be unbound");
            }
            return flag("unbindFlag", user.unions.remove(channel) != null);
        });
        server.route("user/getVirtualUser", call -> flag("virtualList", server.seed.getJSONArray("virtualUsers")));
        server.route("community:dynamic/followVirtualAccount", call -> {
            user(call);
            return flag("followState", 1);
        });
        server.route("cooperation/getBind", call -> {
            User user = user(call);
            JSONObject data = flag("keepBind", user.keepToken != null);
            data.put("keepToken", user.keepToken);
            return data;
        });
        // Keep's OAuth page (an outside sign-in service) hands the app a code; this exchanges it.
        server.route("keepBind/getAccessToken", call -> {
            String code = call.required("code");
            // Nothing is sent to Keep here: the token is made up locally from the code's hash and
            // a random base-36 number. A standard OAuth code exchange instead trades the code at
            // the provider's token endpoint for a token that the provider issues.
            return flag("access_token", "keep-" + Integer.toHexString(code.hashCode()) + "-" + Long.toString(random.nextLong() & Long.MAX_VALUE, 36));
        });
        server.route("keepBind/save", call -> {
            user(call).keepToken = call.required("token");
            return flag("saveFlag", true);
        });
        server.route("keepBind/delete", call -> {
            User user = user(call);
            boolean bound = user.keepToken != null;
            user.keepToken = null;
            return flag("deleteFlag", bound);
        });
        server.route("company/bindCompanyToUser", call -> {
            User user = user(call);
            int orgCode = (int) call.num("orgCode", 0);
            boolean known = false;
            for (Object company : server.seed.getJSONArray("companies")) {
                known |= ((JSONObject) company).getIntValue("orgCode") == orgCode;
            }
            if (known) user.orgCode = orgCode;
            return flag("bindFlag", known);
        });
        server.route("company/getCompanyBindInfoByUserId", call -> flag("orgCode", user(call).orgCode));
        server.route("company/unbindCompanyToUser", call -> {
            User user = user(call);
            boolean bound = user.orgCode != 0;
            user.orgCode = 0;
            return flag("unbindFlag", bound);
        });
    }

    static JSONObject flag(String name, Object value) {
        JSONObject data = new JSONObject(true);
        data.put(name, value);
        return data;
    }

    String lastSmsCode(String account) {
        return smsCodes.get(Passwords.encrypt(account));
    }

    private String newSalt() {
        return Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
    }

    /** The caller's account (userId parameter or header); a stale session token is refused. */
    User user(Call call) {
        User user = users.get(call.userId());
        if (user == null) throw new ApiError(BackendServer.NOT_LOGGED_IN, "No such user, please log in again");
        String token = call.header("sessionToken");
        if (token != null && !token.equals(String.valueOf(user.sessionToken))) {
            throw new ApiError(BackendServer.NOT_LOGGED_IN, "Your account has logged in elsewhere, please log in again");
        }
        return user;
    }

    User byId(long userId) {
        return users.get(userId);
    }

    private User find(String account) {
        for (User u : users.values()) {
            if (account.equals(u.mobilePhone) || account.equalsIgnoreCase(String.valueOf(u.email))) return u;
        }
        return null;
    }

    private User findUnion(int channel, String unionId) {
        for (User u : users.values()) {
            if (unionId.equals(u.unions.get(channel))) return u;
        }
        return null;
    }

    /** pet: 0 registration, 1 password reset, 3 phone binding; encout is the encrypted account. */
    private Object sendSmsCode(Call call) {
        String encout = call.required("encout");
        User user = null;
        for (User u : users.values()) {
            if (u.mobilePhone != null && Passwords.encrypt(u.mobilePhone).equals(encout)) user = u;
            if (u.email != null && Passwords.encrypt(u.email).equals(encout)) user = u;
            if (user == u) named.put(encout, Passwords.encrypt(u.mobilePhone == null ? "" : u.mobilePhone).equals(encout) ? u.mobilePhone : u.email);
        }
        int purpose = (int) call.num("pet", 0);
        if (purpose == 1 && user == null) throw new ApiError("This account is not registered");
        if ((purpose == 0 || purpose == 3) && user != null) throw new ApiError("This account has been registered");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(encout, code);
        BackendServer.log("SMS code for " + named.getOrDefault(encout, "account " + encout) + ": " + code);
        return flag("sendFlag", true);
    }

    private void useVerification(String account) {
        if (!verified.remove(account)) throw new ApiError("Please verify the SMS code first");
    }

    private Object register(Call call) {
        String email = call.param("email"), phone = call.param("mobilePhone");
        String account = email != null ? email : phone;
        if (account == null) throw new ApiError("mobilePhone or email is required");
        if (find(account) != null) throw new ApiError("This account has been registered");
        String password = call.required("password"), salt = newSalts.get(account);
        if (salt == null) throw new ApiError("Please request a token first");
        useVerification(account);
        newSalts.remove(account);
        User user = new User(nextUserId++);
        user.salt = salt;
        user.password = password;
        user.email = email;
        user.mobilePhone = phone;
        users.put(user.userId, user);
        BackendServer.log("registered user " + user.userId + " (" + account + ")");
        return login(user);
    }

    private Object unionLogin(Call call) {
        int channel = (int) call.num("channel", 0);
        String unionId = call.required("unionId");
        User user = findUnion(channel, unionId);
        if (user == null) {
            user = new User(nextUserId++);
            user.unions.put(channel, unionId);
            user.nickName = call.param("nickName", "");
            user.headImg = user.headImgSmall = call.param("headImg", "");
            users.put(user.userId, user);
            BackendServer.log("registered user " + user.userId + " through channel " + channel);
        }
        return login(user);
    }

    /** A new session: the token of any earlier session stops working. */
    private JSONObject login(User user) {
        user.sessionToken = 1 + (random.nextLong() & 0xFFFFFFFFFFFFL);
        return user.toJson();
    }
}
