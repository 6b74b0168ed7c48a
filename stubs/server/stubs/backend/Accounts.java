/*
 * Part of the backend stand-in (see BackendServer): accounts, request tokens, SMS codes, sessions.
 */
package stubs.backend;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

final class Accounts {
    private final SecureRandom random = new SecureRandom();
    /** The one-time token token/getRequestToken handed to each account, to be appended to its password. */
    private final Map<String, String> requestTokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();

    Accounts(BackendServer server) {
        server.route("token/getRequestToken", call -> {
            String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            requestTokens.put(call.param("account", ""), token);
            JSONObject data = new JSONObject();
            data.put("requestToken", token);
            return data;
        });
    }

    String lastSmsCode(String account) {
        return smsCodes.get(account);
    }
}
