/*
 * Stand-in replacement for the SDK's backend (not the real one): the accounts, friends, requests,
 * invites, reports, settings and PINs, kept in memory and seeded from data/seed.json. Every reply
 * is computed from this state and the request. Calls are serialised by `synchronized`.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds all server state in plain maps and lists, and handle dispatches each call. The reply or
 * ApiError depends only on that state and on the call's path, form fields and bearer token.
 */
final class Backend {
    /** An API error: the server replies {"ok":false,"error":key}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        /**
         * The error key the reply carries. It is also the exception message.
         */
        final String key;

        ApiError(String key) {
            super(key);
            this.key = key;
        }
    }

    static final class Account {
        String scid, token, email, phone, name, avatarImage, playing;
        boolean acceptMarketing, blockIncomingFriendRequests, forcedOfflineStatus;
        final Map<String, Boolean> consents = new LinkedHashMap<>();
        final List<Map<String, Object>> systems = new ArrayList<>();

        /**
         * Returns the connected-system entry whose "system" value equals game. It returns null
         * when game is null or no entry matches, and a non-null result is what makes a login count
         * as already bound to that game.
         */
        Map<String, Object> system(String game) {
            for (Map<String, Object> s : systems) if (game != null && game.equals(s.get("system"))) return s;
            return null;
        }
    }

    /** A PIN waiting for login.validate/login.confirm or create.confirm. */
    private static final class Pending {
        final String pin, game;
        final boolean acceptMarketing;
        /**
         * Fixed when the PIN is issued, so a PIN stays valid for ten minutes (600 000 ms) after
         * newPin. After that checkPin rejects it as pin_expired.
         */
        final long expires = System.currentTimeMillis() + 10 * 60 * 1000;

        Pending(String pin, String game, boolean acceptMarketing) {
            this.pin = pin;
            this.game = game;
            this.acceptMarketing = acceptMarketing;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /**
     * pair builds each key, so one friendship has one entry whichever order the scids come in. For
     * example, pair("34-CD", "12-AB") gives "12-AB|34-CD".
     */
    private final Map<String, Long> friends = new LinkedHashMap<>();   // "a|b" (a < b) -> since
    /**
     * Keys are directional: "12-AB>34-CD" means 12-AB asked 34-CD. The reverse request is a
     * separate key, and createRequests turns it into a friendship when the other side asks too.
     */
    private final Map<String, Long> requests = new LinkedHashMap<>();  // "from>to" -> sent at
    /**
     * Filled by rejectRequest under the original sender>receiver key. The entry is cleared when
     * that sender asks again, and friendsList shows each receiver the senders it rejected.
     */
    private final Map<String, Long> rejected = new LinkedHashMap<>();  // "from>to" -> rejected at
    /**
     * Keys are per action and identifier, so a login PIN and a registration PIN for the same
     * address do not overwrite each other. A new PIN for the same key replaces the old one.
     */
    private final Map<String, Pending> pins = new LinkedHashMap<>();   // "login:id" / "create:id"
    private final List<Map<String, Object>> invites = new ArrayList<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    final List<Object> games;
    final List<Object> scopes;
    final Map<String, Object> remoteConfiguration;
    /**
     * Prefix of every universalLink in profile replies. It is package-private and not final, so it
     * can be set after construction.
     */
    String baseUrl = "https://127.0.0.1";

    /**
     * Reads the seed once. Each account gets one consent per marketing scope, all set to its
     * acceptMarketing flag.
     */
    Backend(Map<String, Object> seed) {
        games = Json.list(seed.get("games"));
        scopes = Json.list(seed.get("marketingScopes"));
        remoteConfiguration = Json.obj(seed.get("remoteConfiguration"));
        for (Object o : Json.list(seed.get("accounts"))) {
            Map<String, Object> a = Json.obj(o);
            Account acc = new Account();
            acc.scid = (String) a.get("scid");
            acc.token = (String) a.get("scidToken");
            acc.email = (String) a.get("email");
            acc.phone = (String) a.get("phone");
            acc.name = (String) a.get("name");
            acc.avatarImage = (String) a.get("avatarImage");
            acc.playing = (String) a.get("playing");
            acc.acceptMarketing = Boolean.TRUE.equals(a.get("acceptMarketing"));
            acc.blockIncomingFriendRequests = Boolean.TRUE.equals(a.get("blockIncomingFriendRequests"));
            acc.forcedOfflineStatus = Boolean.TRUE.equals(a.get("forcedOfflineStatus"));
            for (Object s : Json.list(a.get("systems"))) acc.systems.add(Json.obj(s));
            for (Object scope : scopes) acc.consents.put((String) scope, acc.acceptMarketing);
            accounts.put(acc.scid, acc);
        }
        long weekAgo = System.currentTimeMillis() - 7 * DAY; // seeded ties are not new
        for (Object p : Json.list(seed.get("friends"))) {
            friends.put(pair((String) Json.list(p).get(0), (String) Json.list(p).get(1)), weekAgo);
        }
        for (Object r : Json.list(seed.get("requests"))) {
            requests.put(Json.list(r).get(0) + ">" + Json.list(r).get(1), weekAgo);
        }
    }

    /**
     * This is static, so it already holds 86 400 000 ms when the constructor above uses it. It is
     * also the length of friendJson's highlight window.
     */
    private static final long DAY = 24 * 60 * 60 * 1000;

    /**
     * Compares with String.compareTo, which is lexicographic, not numeric: "9-A" sorts after
     * "10-B".
     */
    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    /** Runs one API call; returns the "data" object or throws ApiError. */
    synchronized Map<String, Object> handle(String path, Map<String, String> form, String bearer) {
        // These endpoints run before any token check, since their callers have no token yet.
        switch (path) {
            case "/api/account/login": return login(form);
            case "/api/account/login.validate": return loginValidate(form);
            case "/api/account/login.confirm": return loginConfirm(form);
            case "/api/account/create": return create(form);
            case "/api/account/create.confirm": return createConfirm(form);
            default: break;
        }
        // Every other path needs a known bearer token, and a null or unknown one throws
        // login_expired here. So an unknown path sent without a token reports login_expired, not
        // unknown_endpoint.
        Account me = accountByToken(bearer);
        switch (path) {
            case "/api/account/settings.get": return settingsJson(me);
            case "/api/account/settings.set":
                // bool requires the field, and a missing one gives generic. Boolean.parseBoolean
                // reads anything but "true" (in any case) as false. The per-scope consents stay as
                // they were.
                me.acceptMarketing = bool(form, "accept_marketing");
                return settingsJson(me);
            case "/api/account/settings.setConsent": {
                String scope = required(form, "marketing_scope");
                // Every account's consents hold exactly the seed's marketingScopes, so any other
                // scope is rejected.
                if (!me.consents.containsKey(scope)) throw new ApiError("invalid_scope");
                me.consents.put(scope, bool(form, "marketing_scope_consent"));
                return scopeJson(me, scope);
            }
            case "/api/friends.list": return friendsList(me, form);
            case "/api/friends.createRequest": return createRequests(me, scids(form));
            case "/api/friends.acceptRequest": return acceptRequests(me, scids(form));
            case "/api/friends.rejectRequest": {
                String from = required(form, "scid");
                // Only a pending request from that player to the caller can be rejected. Its key
                // then moves to rejected with the current time.
                if (requests.remove(from + ">" + me.scid) == null) throw new ApiError("request_not_found");
                rejected.put(from + ">" + me.scid, System.currentTimeMillis());
                return Json.map();
            }
            case "/api/friends.cancelRequest":
                // The caller can cancel only a request it sent, keyed caller>target.
                if (requests.remove(me.scid + ">" + required(form, "scid")) == null) throw new ApiError("request_not_found");
                return Json.map();
            case "/api/friends.remove":
                // Works from either side, since pair gives both players the same key. Requests and
                // rejections are left untouched.
                if (friends.remove(pair(me.scid, required(form, "scid"))) == null) throw new ApiError("not_friends");
                return Json.map();
            case "/api/ingame.invitetoplay": return inviteToPlay(me, scids(form));
            case "/api/profile.get": return profileGet(me, form);
            case "/api/profile.report": {
                Account target = account(required(form, "scid"));
                reports.add(Json.map("from", me.scid, "scid", target.scid, "name", form.get("name"), "at", System.currentTimeMillis()));
                System.out.println("[stub] " + me.scid + " reported " + target.scid + " (name \"" + form.get("name") + "\")");
                return Json.map();
            }
            case "/api/profile.validate": return validateName(required(form, "name"));
            case "/api/profiles.list": {
                List<Object> profiles = new ArrayList<>();
                // Unknown scids are skipped without an error, so the list can be shorter than the
                // request. It keeps the order of the given scids.
                for (String scid : scids(form)) {
                    // format SYSTEM_PROGRESS (saved accounts) reads the same entries
                    if (accounts.containsKey(scid)) profiles.add(profileJson(me, accounts.get(scid)));
                }
                return Json.map("profiles", profiles);
            }
            default: throw new ApiError("unknown_endpoint");
        }
    }

    // ---- account api: PIN login and registration

    private Map<String, Object> login(Map<String, String> form) {
        // Issues a PIN only for an existing account. The game is stored with the PIN so the later
        // steps can tell whether the account is already bound to it.
        String id = identifier(form);
        if (accountByIdentifier(id) == null) throw new ApiError("account_not_found");
        newPin("login:" + id, form.get("game"), false);
        return Json.map();
    }

    private Map<String, Object> loginValidate(Map<String, String> form) {
        String id = identifier(form);
        // Validation leaves the PIN in place so login.confirm can reuse it. isBound is true, with
        // the system entry included, when the account already has an entry for that game.
        Pending pending = checkPin("login:" + id, form);
        Map<String, Object> system = accountByIdentifier(id).system(pending.game);
        Map<String, Object> data = Json.map("isBound", system != null);
        if (system != null) data.put("system", system);
        return data;
    }

    private Map<String, Object> loginConfirm(Map<String, String> form) {
        String id = identifier(form);
        Pending pending = checkPin("login:" + id, form);
        // The PIN is used up here, so a second confirm with it fails as pin_expired.
        pins.remove("login:" + id);
        Account acc = accountByIdentifier(id);
        if (acc.system(pending.game) != null) {
            // Already has an account in this game: the game loads it (ScidConnection).
            return Json.map("scid", acc.scid, "scidToken", acc.token, "email", acc.email, "phone", acc.phone);
        }
        // Not yet in this game: the game binds its current account to this ID (BoundConnection).
        if (pending.game != null && !pending.game.isEmpty()) acc.systems.add(Json.map("system", pending.game));
        // The bindToken in boundJson is fresh random hex and is not kept anywhere in this class.
        return boundJson(acc);
    }

    private Map<String, Object> create(Map<String, String> form) {
        String id = identifier(form);
        // The error key depends on whether the identifier contains "@": "+15550102030" gives
        // phone_already_in_use.
        if (accountByIdentifier(id) != null) throw new ApiError(id.contains("@") ? "email_already_in_use" : "phone_already_in_use");
        // The marketing choice waits in the pending entry until create.confirm. This entry has no
        // game.
        newPin("create:" + id, null, bool(form, "accept_marketing"));
        return Json.map();
    }

    private Map<String, Object> createConfirm(Map<String, String> form) {
        String id = identifier(form);
        Pending pending = checkPin("create:" + id, form);
        pins.remove("create:" + id);
        Account acc = new Account();
        do {
            // Scids look like "57-3A9F0C": a decimal 10 to 99, a dash, and six upper-case hex
            // digits from 100000 to FFFFFF. The loop draws again when the scid already belongs to
            // an account.
            acc.scid = (10 + random.nextInt(90)) + "-" + Integer.toHexString(0x100000 + random.nextInt(0xF00000)).toUpperCase();
        } while (accounts.containsKey(acc.scid));
        // 12 random bytes give 24 lower-case hex characters.
        acc.token = "token-" + hex(12);
        // The new account has no name, avatar or connected systems. All its consents follow the
        // pending marketing choice.
        if (id.contains("@")) acc.email = id; else acc.phone = id;
        acc.acceptMarketing = pending.acceptMarketing;
        for (Object scope : scopes) acc.consents.put((String) scope, pending.acceptMarketing);
        accounts.put(acc.scid, acc);
        System.out.println("[stub] created account " + acc.scid + " for " + id + ", scidToken " + acc.token);
        return boundJson(acc);
    }

    private Map<String, Object> boundJson(Account acc) {
        return Json.map("bindToken", "bind-" + hex(12), "scid", acc.scid, "scidToken", acc.token,
                "email", acc.email, "phone", acc.phone, "avatarImage", acc.avatarImage);
    }

    private void newPin(String key, String game, boolean acceptMarketing) {
        // Six digits with leading zeros: a draw of 4213 gives "004213".
        String pin = String.format("%06d", random.nextInt(1000000));
        pins.put(key, new Pending(pin, game, acceptMarketing));
        // The PIN reaches nobody through the reply; it is only printed to standard output.
        System.out.println("[stub] PIN for " + key + ": " + pin);
    }

    private Pending checkPin(String key, Map<String, String> form) {
        Pending pending = pins.get(key);
        // A missing PIN and an expired one both give pin_expired. That includes a PIN already
        // consumed by a confirm.
        if (pending == null || pending.expires < System.currentTimeMillis()) throw new ApiError("pin_expired");
        // Only the submitted PIN is trimmed before the exact comparison, so " 004213 " matches but
        // "4213" does not.
        if (!pending.pin.equals(required(form, "pin").trim())) throw new ApiError("pin_invalid");
        return pending;
    }

    /** The email (lower case) or else the phone ("+" and its digits) of an account call. */
    private static String identifier(Map<String, String> form) {
        // Email wins when both fields are given. An email is trimmed and lower-cased, and a phone
        // becomes "+" and its digits: "+1 (555) 010-2030" gives "+15550102030". Blank or missing
        // values for both give generic.
        String email = form.get("email");
        if (email != null && !email.isBlank()) return email.trim().toLowerCase();
        String phone = form.get("phone");
        if (phone != null && !phone.isBlank()) return "+" + digits(phone);
        throw new ApiError("generic");
    }

    private static String digits(String phone) {
        return phone.replaceAll("[^0-9]", "");
    }

    private Account accountByIdentifier(String id) {
        for (Account a : accounts.values()) {
            // Emails match in any case, and stored phones are normalised like the identifier, so
            // seed phones may use any formatting. The first match in insertion order wins.
            if (id.equalsIgnoreCase(a.email) || (a.phone != null && id.equals("+" + digits(a.phone)))) return a;
        }
        return null;
    }

    // ---- social api

    private Map<String, Object> friendsList(Account me, Map<String, String> form) {
        String scid = form.get("scid");
        if (scid != null) {
            // Another player's friends, each with its relationship to the caller.
            List<Object> list = new ArrayList<>();
            for (Account f : friendsOf(account(scid))) list.add(friendJson(me, f));
            return Json.map("friends", list);
        }
        // SIMPLE gives only scid, name and avatar per friend. Any other or missing format gives
        // the full reply with the three request lists.
        if ("SIMPLE".equals(form.get("format"))) {
            List<Object> list = new ArrayList<>();
            for (Account f : friendsOf(me)) list.add(simpleFriendJson(f));
            return Json.map("friends", list);
        }
        List<Object> friendList = new ArrayList<>(), sent = new ArrayList<>(), received = new ArrayList<>(), rejects = new ArrayList<>();
        for (Account f : friendsOf(me)) friendList.add(friendJson(me, f));
        // Each request key splits on ">". It counts as sent when the caller is the sender and as
        // received when the caller is the receiver.
        for (String key : requests.keySet()) {
            String[] fromTo = key.split(">");
            if (fromTo[0].equals(me.scid)) sent.add(friendJson(me, accounts.get(fromTo[1])));
            if (fromTo[1].equals(me.scid)) received.add(friendJson(me, accounts.get(fromTo[0])));
        }
        for (String key : rejected.keySet()) {
            String[] fromTo = key.split(">");
            // Only rejections made by the caller are listed, each showing the player who had sent
            // the request.
            if (fromTo[1].equals(me.scid)) rejects.add(friendJson(me, accounts.get(fromTo[0])));
        }
        return Json.map("friends", friendList, "sentRequests", sent, "receivedRequests", received, "rejectedRequests", rejects);
    }

    /**
     * Scans every friendship key and returns the other side of each one that includes a. The
     * result follows the order in which the friendships were added.
     */
    private List<Account> friendsOf(Account a) {
        List<Account> list = new ArrayList<>();
        for (String key : friends.keySet()) {
            String[] two = key.split("\\|");
            if (two[0].equals(a.scid)) list.add(accounts.get(two[1]));
            if (two[1].equals(a.scid)) list.add(accounts.get(two[0]));
        }
        return list;
    }

    /** One nested reply per scid: {ok:true} or {ok:false,error}. */
    private Map<String, Object> createRequests(Account me, List<String> scids) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String scid : scids) {
            Account to = accounts.get(scid);
            String error = null;
            // The first failing check in this order names the error. If the target already asked
            // the caller, the two become friends at once instead of gaining a second request.
            if (to == null) error = "profile_not_found";
            else if (to == me) error = "cannot_add_self";
            else if (friends.containsKey(pair(me.scid, scid))) error = "already_friends";
            else if (requests.containsKey(me.scid + ">" + scid)) error = "request_already_sent";
            else if (to.blockIncomingFriendRequests) error = "friend_requests_blocked";
            else if (requests.remove(scid + ">" + me.scid) != null) {
                friends.put(pair(me.scid, scid), System.currentTimeMillis()); // both asked: friends
            } else {
                // Asking again clears an earlier rejection of the caller's request by that player.
                rejected.remove(me.scid + ">" + scid);
                requests.put(me.scid + ">" + scid, System.currentTimeMillis());
            }
            // The reply is keyed by scid, so it holds one entry per distinct scid.
            data.put(scid, error == null ? Json.map("ok", true) : Json.map("ok", false, "error", error));
        }
        return data;
    }

    /** One nested reply per scid: {ok:true,data:<profile>} or {ok:false,error}. */
    private Map<String, Object> acceptRequests(Account me, List<String> scids) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String scid : scids) {
            // Only a pending request from that scid to the caller can be accepted. The ok entry
            // carries the new friend's profile, whose relationship is already FRIENDS.
            if (requests.remove(scid + ">" + me.scid) == null) {
                data.put(scid, Json.map("ok", false, "error", "request_not_found"));
            } else {
                friends.put(pair(me.scid, scid), System.currentTimeMillis());
                data.put(scid, Json.map("ok", true, "data", profileJson(me, accounts.get(scid))));
            }
        }
        return data;
    }

    private Map<String, Object> inviteToPlay(Account me, List<String> scids) {
        int sent = 0;
        for (String scid : scids) {
            // Unknown scids and the caller are skipped. profile_not_found comes only when no
            // invitation at all was recorded, so partial success returns an empty object.
            if (!accounts.containsKey(scid) || scid.equals(me.scid)) continue;
            invites.add(Json.map("from", me.scid, "to", scid, "at", System.currentTimeMillis()));
            System.out.println("[stub] " + me.scid + " invited " + scid + " to play");
            sent++;
        }
        if (sent == 0) throw new ApiError("profile_not_found");
        return Json.map();
    }

    private Map<String, Object> profileGet(Account me, Map<String, String> form) {
        String scid = form.get("scid"), profileId = form.get("profileId");
        // With neither field the reply is the caller's own profile. scid takes precedence over
        // profileId.
        if (scid == null && profileId == null) return ownProfileJson(me);
        Account target = null;
        if (scid != null) target = account(scid);
        else for (Account a : accounts.values()) if (profileId.replace("#SC-", "").equals(profileId(a.scid))) target = a;
        if (target == null) throw new ApiError("profile_not_found");
        // Asking for one's own scid or code also gives the own-profile shape.
        return target == me ? ownProfileJson(me) : profileJson(me, target);
    }

    private Map<String, Object> validateName(String name) {
        // nameLengthLimits is read as [min, max], and a bound is skipped when the list is too
        // short. With [3, 20], " Al " trims to "Al" and gives profile_name_too_short. An empty
        // name is too short even with no limits.
        List<Object> limits = Json.list(remoteConfiguration.get("nameLengthLimits"));
        String n = name.trim();
        if (n.isEmpty() || (limits.size() > 0 && n.length() < ((Number) limits.get(0)).intValue())) throw new ApiError("profile_name_too_short");
        if (limits.size() > 1 && n.length() > ((Number) limits.get(1)).intValue()) throw new ApiError("profile_name_too_long");
        return Json.map();
    }

    // ---- helpers

    private Account accountByToken(String bearer) {
        if (bearer != null) for (Account a : accounts.values()) if (bearer.equals(a.token)) return a;
        throw new ApiError("login_expired");
    }

    private Account account(String scid) {
        Account a = accounts.get(scid);
        if (a == null) throw new ApiError("profile_not_found");
        return a;
    }

    private static String required(Map<String, String> form, String key) {
        String v = form.get(key);
        // Only a missing field gives generic; an empty string passes.
        if (v == null) throw new ApiError("generic");
        return v;
    }

    private static boolean bool(Map<String, String> form, String key) {
        return Boolean.parseBoolean(required(form, key));
    }

    private static List<String> scids(Map<String, String> form) {
        List<String> list = new ArrayList<>();
        // The scids field holds a JSON array, such as ["12-AB","34-CD"], and each element is cast
        // to String.
        for (Object o : Json.list(Json.parse(required(form, "scids")))) list.add((String) o);
        return list;
    }

    private String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < bytes; k++) b.append(String.format("%02x", random.nextInt(256)));
        return b.toString();
    }

    /** The code of "#SC-<code>" (as the SDK's ScidEncoder makes it): "12-AB" -> "JYV22". */
    static String profileId(String scid) {
        String[] parts = scid.split("-");
        // The hex part is shifted left 8 bits, the decimal part masked to a byte is added, and the
        // sum is written in base 14, least significant digit first. For "12-AB", 171 << 8 + 12 =
        // 43788, whose digits 10, 5, 13, 1, 1 pick J, Y, V, 2, 2.
        long value = ((Long.parseLong(parts[1], 16) & 0xFFFFFFFFL) << 8) + (Integer.parseInt(parts[0]) & 0xFF);
        StringBuilder b = new StringBuilder();
        do {
            b.append("0289PYLQGRJCUV".charAt((int) (value % 14)));
            value /= 14;
        } while (value != 0);
        return b.toString();
    }

    // ---- JSON shapes read by the SDK's parsers (app.model / app.sdk.core.model)

    private Map<String, Object> settingsJson(Account me) {
        List<Object> list = new ArrayList<>();
        // Scopes come out in marketingScopes order, since consents is a LinkedHashMap filled in
        // that order.
        for (String scope : me.consents.keySet()) list.add(scopeJson(me, scope));
        return Json.map("acceptMarketing", me.acceptMarketing, "scopes", list);
    }

    private Map<String, Object> scopeJson(Account me, String scope) {
        return Json.map("id", scope, "consent", me.consents.get(scope));
    }

    /** The caller's own profile, in the form SaveProfileAction stores (OwnProfile). */
    private Map<String, Object> ownProfileJson(Account me) {
        // Name and avatar are left out when null, as they are for accounts made by create.confirm.
        Map<String, Object> json = Json.map("scid", me.scid);
        // No endpoint changes name or avatar, so both may be changed from the start (0).
        if (me.name != null) json.put("name", Json.map("name", me.name, "changeAllowed", 0L));
        if (me.avatarImage != null) json.put("avatarImage", Json.map("image", me.avatarImage, "changeAllowed", 0L));
        json.put("universalLink", baseUrl + "/p/?p=" + profileId(me.scid));
        json.put("forcedOfflineStatus", me.forcedOfflineStatus);
        json.put("blockIncomingFriendRequests", me.blockIncomingFriendRequests);
        json.put("availableSystems", games);
        json.put("connectedSystems", me.systems);
        return json;
    }

    /** Relationship of `other` as seen by `me` (app.model.Relationship). */
    private Map<String, Object> relationshipJson(Account me, Account other) {
        Long since;
        // Checked in this order: friendship, then the caller's sent request, then a received one.
        // NOT_CONNECTED has no timestamp, so friendJson never highlights it.
        if ((since = friends.get(pair(me.scid, other.scid))) != null) return Json.map("type", "FRIENDS", "timestamp", since);
        if ((since = requests.get(me.scid + ">" + other.scid)) != null) return Json.map("type", "INVITE_SENT", "timestamp", since);
        if ((since = requests.get(other.scid + ">" + me.scid)) != null) return Json.map("type", "INVITE_RECEIVED", "timestamp", since);
        return Json.map("type", "NOT_CONNECTED");
    }

    /**
     * A list entry (app.model.Friend): "playing" is the game `other` is in (hidden when forced
     * offline), "highlighted" marks a relationship of the last day.
     */
    private Map<String, Object> friendJson(Account me, Account other) {
        Map<String, Object> relationship = relationshipJson(me, other);
        Object since = relationship.get("timestamp");
        int mutual = 0;
        // Counts the friends of other who are also friends of the caller.
        for (Account f : friendsOf(other)) if (friends.containsKey(pair(me.scid, f.scid))) mutual++;
        // playing is null when other is forced offline. highlighted is true when the timestamp is
        // less than one DAY old, such as a request sent an hour ago; seeded ties are a week old.
        return Json.map("scid", other.scid, "name", other.name, "avatarImage", other.avatarImage,
                "playing", other.forcedOfflineStatus ? null : other.playing, "relationship", relationship,
                "mutualFriends", mutual,
                "highlighted", since != null && (Long) since > System.currentTimeMillis() - DAY);
    }

    private Map<String, Object> simpleFriendJson(Account other) {
        return Json.map("scid", other.scid, "name", other.name, "avatarImage", other.avatarImage);
    }

    /** Another player's public profile as seen by `me` (app.model.Profile). */
    private Map<String, Object> profileJson(Account me, Account other) {
        // Built on the list entry, so a profile carries the same relationship, mutual count and
        // highlight, plus the link and connected systems.
        Map<String, Object> json = friendJson(me, other);
        json.put("universalLink", baseUrl + "/p/?p=" + profileId(other.scid));
        json.put("connectedSystems", other.systems);
        return json;
    }
}
