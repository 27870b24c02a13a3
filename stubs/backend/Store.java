// In-memory state of the backend stand-in (what the app's server would keep in its database).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    public static class User {
        public String id, phone, token, uuid, ryUid, ryToken;
        public String nickname = "", gender = "", birthday = "", height = "", image = "";
        public String occupation = "", onstellation = "", province = "", city = "", area = "", signature = "";
        public String complate = "N", currCity = "", openingOrder = "1";
        public long gold, charm;
        public double rechargeTotal;
        public long memberExpire;
        public int notConfirm;
        /** Real-name check type: 1 Alipay (the app opens the Alipay check), other values the ID card check, whose review record check holds. */
        public int realnameType;
        public Map<String, String> check;
        public String authenticated = "N", trueName = "", idCard = "";
        public final List<String[]> pictures = new ArrayList<>();
        public long created = System.currentTimeMillis();
    }

    /** A skill a user offers (qualification); state "1" open, "0" closed. */
    public static class Skill {
        public String id, uid, cateId, giftId, giftNum, text = "", voicePath = "", voiceTime = "0", state = "1";
        public int orderNum;
    }

    /** Recharge (kind 1), member (kind 2), real-name check (kind 3) and KN95 (kind 4) orders; none is ever paid here. */
    public static class PayOrder {
        public String id, uid, payId = "", money, item;
        public int kind;
        public long gold;
        public boolean paid;
        public Map<String, String> extra = new LinkedHashMap<>();
        public long time = System.currentTimeMillis();
    }

    /** Order between users: 1 created, 2 refused, 3 accepted, 4 in service (waiting confirmation), 5 finished. */
    public static class GameOrder {
        public int id, state = 1, num;
        public String buyer, seller, skillId;
        public long gold;
        public long time = System.currentTimeMillis();
    }

    public static class Flow {
        /** tab 0 gold, tab 1 income (charm); kind is the filter option state. */
        public String uid, title;
        public int tab, kind;
        public String amount;
        public long time = System.currentTimeMillis();
    }

    public static class Message {
        public String id, uid, title, content, otherUid = "", link = "", orderId = "";
        public int types;
        public boolean read;
        public long time = System.currentTimeMillis();
    }

    public static class Record {
        public String id, uid;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public long time = System.currentTimeMillis();
    }

    public static class Visit {
        public String from, to;
        public long time = System.currentTimeMillis();
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> codes = new LinkedHashMap<>();
    public final Map<String, Skill> skills = new LinkedHashMap<>();
    public final Map<String, PayOrder> payOrders = new LinkedHashMap<>();
    public final Map<Integer, GameOrder> gameOrders = new LinkedHashMap<>();
    public final List<Flow> flows = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    /** "from>to" pairs. */
    public final Set<String> likes = new LinkedHashSet<>();
    public final Set<String> blacklist = new LinkedHashSet<>();
    public final List<Visit> visits = new ArrayList<>();
    public final Map<String, Record> addresses = new LinkedHashMap<>();
    public final Map<String, Record> cashAccounts = new LinkedHashMap<>();
    public final List<Record> cashApplications = new ArrayList<>();
    public final List<Record> reports = new ArrayList<>();
    public final List<Record> feedbacks = new ArrayList<>();
    public final List<Record> kn95Signs = new ArrayList<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    private int seq = 1000;

    synchronized String nextId() {
        return String.valueOf(++seq);
    }

    /** The last SMS code sent to this phone (what a user would read from the SMS). */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByRyUid(String ryUid) {
        for (User u : users.values()) {
            if (u.ryUid.equals(ryUid)) {
                return u;
            }
        }
        return null;
    }

    public synchronized boolean likes(String from, String to) {
        return likes.contains(from + ">" + to);
    }

    public synchronized boolean blocked(String from, String to) {
        return blacklist.contains(from + ">" + to);
    }
}
