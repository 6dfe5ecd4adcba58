// App backend stand-in for the stub server (StubServer.java): the rider app's REST API under
// /api/web/v1/ — accounts, profile, addresses, quotes, orders, driver search, deliveries,
// notifications, invite codes, FAQ and contact us — kept in memory, with the movers, tariff and
// fixed lists from data.json. Sign-up and login keep the push device id they are sent. Driver
// updates (POST /driver/update) move an order along and are relayed to the order's room on the
// tracking socket as new_location.
package stubserver;

import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.JsonNode;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import stubserver.StubServer.Refused;
import stubserver.StubServer.Req;

/**
 * One instance holds every user, token, order and mover in maps, so all state is lost when the
 * process ends. handle sends each request to a method by HTTP method and path. Replies are maps
 * wrapped by ok, and refusals are thrown as Refused: 200 for business errors, 401 for a bad token
 * and 404 for an unknown route. searchDriver moves an order from pending to in progress,
 * driverUpdate drives the later steps, and setStatus adds a notice to the user at each step.
 */
class Backend {

    static final String PENDING = "pending", ACCEPTED = "in progress", ARRIVED = "arrived_at_pick_up",
            STARTED = "started_delivery", COMPLETED = "completed_delivery", CANCELLED = "cancelled";
    static final Set<String> DRIVER_STATUSES = Set.of(ACCEPTED, ARRIVED, STARTED, COMPLETED, CANCELLED);

    static class User {
        String id, firstName = "", lastName = "", email = "", mobile = "", password = "", profilePic = "";
        String fbId = "", twitterId = "", inviteCode, appliedCode = "", validTill = "", deviceId = "";
        double discount, outstanding;
        boolean discountUsed;
        List<Map<String, Object>> addresses = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
    }

    static class Notice {
        String id, title, text, orderId;
        long at = System.currentTimeMillis();
    }

    static class Mover {
        String id, name, mobile;
        double lat, lng;
        Order busyWith;
    }

    static class Order {
        String id, status = PENDING, cancelledBy = "", cancelReason, packageImage = "", bearing = "0.0";
        String rating = "", feedback = "";
        User user;
        Mover mover;
        Map<String, String> fields;
        long createdAt = System.currentTimeMillis();
        double deliveryCharge, serviceCharge, discount, outstanding, packagePrice, total;
    }

    private final JsonNode data;
    private final JsonNode tariff;
    private final SocketIOServer socket;
    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, User> resetCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Mover> movers = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Map<String, Object>> contactMessages = new ArrayList<>();
    private int nextUser = 1, nextOrder = 1001, nextId = 1;

    Backend(JsonNode data, SocketIOServer socket) {
        this.data = data;
        this.tariff = data.get("tariff");
        this.socket = socket;
        for (JsonNode n : data.get("movers")) {
            Mover mv = new Mover();
            mv.id = n.get("id").asText();
            mv.name = n.get("name").asText();
            mv.mobile = n.get("mobile").asText();
            mv.lat = n.get("lat").asDouble();
            mv.lng = n.get("lng").asDouble();
            movers.put(mv.id, mv);
        }
    }

    synchronized Object handle(Req r, String route) {
        // Auth runs before the switch, so an unknown route without a valid token answers 401
        // rather than 404.
        User me = route.startsWith("account/") || route.equals("user/send-otp") ? null : auth(r);
        switch (r.method + " " + route) {
            case "GET account/check":
                return accountCheck(r);
            case "POST user/send-otp":
                return ok(m("otp", otp(need(r, "mobile", "Mobile number is required"))));
            case "GET account/check-email":
                return checkEmail(r);
            case "POST account/signup":
                return signUp(r);
            case "POST account/signup/facebook":
                return socialSignUp(r, "fb_id");
            case "POST account/signup/twitter":
                return socialSignUp(r, "twitter_id");
            case "POST account/check-social-account":
                return checkSocial(r);
            case "POST account/login":
                return login(r);
            case "POST account/forgot":
                return forgot(r);
            case "POST account/reset-password":
                return resetPassword(r);
            case "GET user/check-mobile-number":
                return checkMobile(me, r);
            case "GET user/profile":
                return ok(m("user", userJson(me)));
            case "POST user/update":
                return update(me, r);
            case "POST user/logout":
                tokens.remove(r.token);
                return ok(m("message", "Logged out"));
            case "GET user/address":
                return addresses(me, r.get("address_type"));
            case "POST user/add-address":
                return addAddress(me, r);
            case "GET order/most-active-shops":
                return mostActive(r.get("is_shop_nearby"));
            case "GET mover":
                return nearbyMovers(r);
            case "GET order/charge-by-distance":
                return charge(me, r);
            case "POST order/package":
                return orderPackage(me, r);
            case "POST order/searching-driver":
                return searchDriver(me, r);
            case "GET order/all-deliveries":
                return allDeliveries(me, r);
            case "GET notification":
                return notifications(me, r);
            case "GET user/cancel-reason":
                return ok(m("item", data.get("cancel_reasons"), "cancellation_message",
                        String.format(Locale.US, data.get("cancel_message").asText(), money(tariff.get("cancel_fee").asDouble()))));
            case "POST user/cancel-delivery":
                return cancelDelivery(me, r);
            case "GET master/ratting-review-message":
                return ok(data.get("rating_reasons"));
            case "POST user/ratting":
                return rate(me, r);
            case "POST user/free-delivery":
                return freeDelivery(me);
            case "POST user/apply-invite-code":
                return applyCode(me, r);
            case "GET master/faq-list":
                return ok(data.get("faq"));
            case "GET master/contact-reason-list":
                return ok(data.get("contact_reasons"));
            case "POST master/contact-us":
                return contactUs(me, r);
        }
        // Matched after the switch because the order id is part of the path; myOrder reports
        // another user's order as not found.
        if (r.method.equals("GET") && route.startsWith("order/delivery/")) {
            return ok(orderJson(myOrder(me, route.substring("order/delivery/".length())), "UTC"));
        }
        throw new Refused(404, "Not found");
    }

    // ---------------------------------------------------------------- accounts

    private User auth(Req r) {
        User u = r.token == null ? null : tokens.get(r.token);
        if (u == null) {
            throw new Refused(401, "Invalid access token");
        }
        return u;
    }

    private Object accountCheck(Req r) {
        String mobile = need(r, "mobile", "Mobile number is required");
        if (byMobile(mobile) != null) {
            // Not an object: the phone screen then goes to the password screen.
            return ok("registered");
        }
        return ok(m("otp", otp(mobile)));
    }

    private Object checkEmail(Req r) {
        String email = need(r, "email", "Email is required");
        User owner = byEmail(email);
        // The edit-profile screen sends the number as shown, with a leading "+"; it is the same number.
        if (owner != null && !owner.mobile.equals(r.get("mobile").replaceFirst("^\\+", ""))) {
            throw refuse("This email is already registered");
        }
        return ok(m("email", email));
    }

    private Object signUp(Req r) {
        String mobile = need(r, "mobile", "Mobile number is required");
        String email = need(r, "email", "Email is required");
        if (byMobile(mobile) != null) {
            throw refuse("This mobile number is already registered");
        }
        if (byEmail(email) != null) {
            throw refuse("This email is already registered");
        }
        User u = newUser(r, mobile, email);
        u.password = r.get("password");
        u.deviceId = r.get("device_id");
        return session(u);
    }

    private Object socialSignUp(Req r, String idField) {
        String socialId = need(r, idField, "Social account id is required");
        String mobile = need(r, "mobile", "Mobile number is required");
        User u = byMobile(mobile);
        if (u == null) {
            User owner = byEmail(r.get("email"));
            if (owner != null) {
                throw refuse("This email is already registered");
            }
            u = newUser(r, mobile, r.get("email"));
            u.profilePic = r.get("profile_pic");
        }
        if (idField.equals("fb_id")) {
            u.fbId = socialId;
        } else {
            u.twitterId = socialId;
        }
        u.deviceId = r.get("device_id");
        return session(u);
    }

    private Object checkSocial(Req r) {
        String id = need(r, "id", "Social account id is required");
        for (User u : users.values()) {
            if (id.equals(r.get("account").equals("twitter") ? u.twitterId : u.fbId)) {
                u.deviceId = r.get("device_id");
                return session(u);
            }
        }
        return ok(false);
    }

    private Object login(Req r) {
        User u = byMobile(need(r, "mobile", "Mobile number is required"));
        if (u == null) {
            throw refuse("This mobile number is not registered");
        }
        // Accounts made by social sign-up keep an empty password, so they can never log in with
        // one.
        if (u.password.isEmpty() || !u.password.equals(r.get("password"))) {
            throw refuse("Incorrect password");
        }
        u.deviceId = r.get("device_id");
        return session(u);
    }

    private Object forgot(Req r) {
        User u = byEmail(need(r, "email", "Email is required"));
        if (u == null) {
            throw refuse("No account is registered with this email");
        }
        String code = otp(u.mobile);
        resetCodes.put(code, u);
        return ok(m("otp", code, "message", "A verification code has been sent to your email"));
    }

    private Object resetPassword(Req r) {
        // remove makes each code single-use; a later forgot() that draws the same 4-digit code
        // overwrites the earlier user's entry.
        User u = resetCodes.remove(r.get("verification_code"));
        if (u == null) {
            throw refuse("Invalid verification code");
        }
        u.password = need(r, "new_password", "New password is required");
        return ok(m("message", "Your password has been reset"));
    }

    private Object checkMobile(User me, Req r) {
        String mobile = need(r, "mobile", "Mobile number is required");
        User owner = byMobile(mobile);
        if (owner != null && owner != me) {
            throw refuse("This mobile number is already registered");
        }
        return ok(m("mobile", mobile));
    }

    private Object update(User me, Req r) {
        if (r.form.containsKey("mobile")) {
            checkMobile(me, r);
            me.mobile = r.get("mobile");
        }
        if (r.form.containsKey("email")) {
            User owner = byEmail(r.get("email"));
            if (owner != null && owner != me) {
                throw refuse("This email is already registered");
            }
            me.email = r.get("email");
        }
        if (r.form.containsKey("first_name")) {
            me.firstName = r.get("first_name");
        }
        if (r.form.containsKey("last_name")) {
            me.lastName = r.get("last_name");
        }
        if (r.form.containsKey("password")) {
            me.password = r.get("password");
        }
        if (r.files.containsKey("profile_pic")) {
            String name = "user" + me.id + "-" + (nextId++) + ".jpg";
            uploads.put(name, r.files.get("profile_pic"));
            me.profilePic = "http://" + r.host + "/uploads/" + name;
        }
        return ok(m("user", userJson(me)));
    }

    byte[] upload(String name) {
        // Called from outside handle, so it takes the same lock as the synchronized methods.
        synchronized (this) {
            return uploads.get(name);
        }
    }

    private User newUser(Req r, String mobile, String email) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.mobile = mobile;
        u.email = email;
        u.firstName = r.get("first_name");
        u.lastName = r.get("last_name");
        String letters = (u.firstName + "FRIEND").replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT);
        // Example: first name "Jo-Ann" and id 7 give JOANNFRIEND, so the code is JOAN7 plus 100 to
        // 999, e.g. JOAN7512; the FRIEND suffix supplies four letters when the name is short.
        u.inviteCode = letters.substring(0, 4) + u.id + (100 + random.nextInt(900));
        users.put(u.id, u);
        return u;
    }

    private Object session(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return ok(m("access_token", token, "user", userJson(u)));
    }

    private static Map<String, Object> userJson(User u) {
        return m("id", u.id, "role", "user", "first_name", u.firstName, "last_name", u.lastName,
                "email", u.email, "mobile", u.mobile, "profile_pic", u.profilePic, "device_id", u.deviceId);
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private User byEmail(String email) {
        for (User u : users.values()) {
            // An empty email never matches, so several accounts can share an empty email.
            if (!email.isEmpty() && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    /** A fresh 4-digit code; no SMS or mail is sent, the app reads it from the reply. */
    private String otp(String to) {
        String code = String.format("%04d", random.nextInt(10000));
        System.out.println("OTP for " + to + ": " + code);
        return code;
    }

    // ---------------------------------------------------------------- addresses, shops, movers

    private Object addresses(User me, String type) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : me.addresses) {
            if (a.get("type").equals(type)) {
                list.add(a);
            }
        }
        return ok(m(type + "_address", list));
    }

    private Object addAddress(User me, Req r) {
        Map<String, Object> a = m("id", String.valueOf(nextId++), "type", need(r, "type", "Address type is required"),
                "address", need(r, "address", "Address is required"), "lat", r.get("lat"), "long", r.get("long"));
        me.addresses.add(a);
        return ok(a);
    }

    /** Pickup shops of all orders placed from a nearby shop, most ordered first. */
    private Object mostActive(String isShopNearby) {
        Map<String, List<Order>> byShop = new LinkedHashMap<>();
        for (Order o : orders.values()) {
            if (o.fields.getOrDefault("is_shop_nearby", "").equalsIgnoreCase(isShopNearby)) {
                String key = o.fields.getOrDefault("place_id", "").isEmpty() ? o.fields.get("shop_tiltle") : o.fields.get("place_id");
                byShop.computeIfAbsent(key, k -> new ArrayList<>()).add(o);
            }
        }
        List<List<Order>> shops = new ArrayList<>(byShop.values());
        // Negated size puts the most-ordered shops first; the sort is stable, so ties keep the
        // order of each shop's first order.
        shops.sort(Comparator.comparingInt(list -> -list.size()));
        List<Object> items = new ArrayList<>();
        for (List<Order> shop : shops.subList(0, Math.min(10, shops.size()))) {
            Map<String, String> f = shop.get(shop.size() - 1).fields;
            items.add(m("shop_tiltle", f.get("shop_tiltle"), "pick_up_address", f.get("pick_up_address"),
                    "pick_up_lat", f.get("pick_up_lat"), "pick_up_long", f.get("pick_up_long"),
                    "place_id", f.get("place_id"), "orders", shop.size()));
        }
        return ok(items);
    }

    private Object nearbyMovers(Req r) {
        double[] at = GoogleMaps.point(r.get("lat") + "," + r.get("long"));
        if (at == null) {
            throw refuse("Location is required");
        }
        List<Mover> free = freeMoversNear(at, tariff.get("mover_radius_km").asDouble());
        List<Object> items = new ArrayList<>();
        for (Mover mv : free) {
            items.add(m("id", mv.id, "name", mv.name, "lat", mv.lat, "long", mv.lng,
                    "distance", round(GoogleMaps.distanceKm(at, new double[]{mv.lat, mv.lng}))));
        }
        return ok(m("items", items));
    }

    private List<Mover> freeMoversNear(double[] at, double radiusKm) {
        List<Mover> list = new ArrayList<>();
        for (Mover mv : movers.values()) {
            if (mv.busyWith == null && GoogleMaps.distanceKm(at, new double[]{mv.lat, mv.lng}) <= radiusKm) {
                list.add(mv);
            }
        }
        list.sort(Comparator.comparingDouble(mv -> GoogleMaps.distanceKm(at, new double[]{mv.lat, mv.lng})));
        return list;
    }

    // ---------------------------------------------------------------- quotes and orders

    /** The app sends distance in km without its unit, e.g. "12.5". */
    private Object charge(User me, Req r) {
        double km = number(need(r, "distance", "Distance is required"));
        double delivery = round(tariff.get("base_fare").asDouble() + tariff.get("per_km").asDouble() * km);
        double service = serviceCharge(r.get("driver_purchase"), number(r.get("package_price")));
        // Capped at the delivery charge: a 5.0 discount on a 3.5 delivery gives 3.5.
        double discount = Math.min(openDiscount(me), delivery);
        return ok(m("distance", km, "delivery_charge", delivery, "service_charge", service, "discount", discount,
                "outstanding", me.outstanding, "final_delivery_charge", round(delivery + service - discount + me.outstanding)));
    }

    private double serviceCharge(String driverPurchase, double price) {
        if (!driverPurchase.equalsIgnoreCase("yes")) {
            return 0;
        }
        return round(Math.max(tariff.get("min_service_charge").asDouble(), price * tariff.get("service_percent").asDouble() / 100));
    }

    private double openDiscount(User me) {
        // validTill and today are both ISO yyyy-MM-dd text, so comparing the strings compares the
        // dates, and the code still works on its last day.
        boolean open = !me.appliedCode.isEmpty() && !me.discountUsed && me.validTill.compareTo(LocalDate.now().toString()) >= 0;
        return open ? me.discount : 0;
    }

    private Object orderPackage(User me, Req r) {
        double[] pickup = GoogleMaps.point(r.get("pick_up_lat") + "," + r.get("pick_up_long"));
        double[] drop = GoogleMaps.point(r.get("drop_up_lat") + "," + r.get("drop_up_long"));
        if (pickup == null || drop == null) {
            throw refuse("Pickup and drop off points are required");
        }
        Order o = new Order();
        o.id = String.valueOf(nextOrder++);
        o.user = me;
        o.fields = new LinkedHashMap<>(r.form);
        o.deliveryCharge = number(r.get("delivery_charge"));
        o.serviceCharge = number(r.get("service_charge"));
        o.packagePrice = r.get("driver_purchase").equalsIgnoreCase("yes") ? number(r.get("package_price")) : 0;
        o.discount = Math.min(openDiscount(me), o.deliveryCharge);
        // A discount spends the invite offer; setStatus gives the offer back if this order is
        // cancelled.
        me.discountUsed |= o.discount > 0;
        o.outstanding = me.outstanding;
        me.outstanding = 0;
        // Example: delivery 10, service 2, discount 3, outstanding 1.5 and package 20 give 30.5.
        o.total = round(o.deliveryCharge + o.serviceCharge - o.discount + o.outstanding + o.packagePrice);
        orders.put(o.id, o);
        return ok(m("order_id", o.id, "status", o.status, "message", "package posted successfully"));
    }

    /** Gives the order to the nearest free mover around the pickup point, if any. */
    private Object searchDriver(User me, Req r) {
        Order o = myOrder(me, r.get("order_id"));
        if (o.status.equals(CANCELLED)) {
            throw refuse("This order has been cancelled");
        }
        if (o.mover == null) {
            double[] pickup = GoogleMaps.point(o.fields.get("pick_up_lat") + "," + o.fields.get("pick_up_long"));
            List<Mover> free = freeMoversNear(pickup, tariff.get("search_radius_km").asDouble());
            if (free.isEmpty()) {
                return ok(m("order_id", o.id, "message", "no mover accepted"));
            }
            o.mover = free.get(0);
            o.mover.busyWith = o;
            setStatus(o, ACCEPTED);
        }
        return ok(m("order_id", o.id, "message", "accepted", "mover_id", o.mover.id));
    }

    private Object cancelDelivery(User me, Req r) {
        Order o = myOrder(me, r.get("order_id"));
        if (!o.status.equals(PENDING) && !o.status.equals(ACCEPTED) && !o.status.equals(ARRIVED)) {
            throw refuse("This delivery can no longer be cancelled");
        }
        String reason = "";
        for (JsonNode n : data.get("cancel_reasons")) {
            if (n.get("id").asText().equals(r.get("reason_id"))) {
                reason = n.get("reason").asText();
            }
        }
        String comment = r.get("comment");
        // Example: reason "Changed my mind" with comment "late" gives "Changed my mind: late"; an
        // unknown reason_id leaves just the comment.
        o.cancelReason = reason.isEmpty() ? comment : comment.isEmpty() ? reason : reason + ": " + comment;
        o.cancelledBy = "customer";
        if (o.mover != null) {
            // The fee applies only once a mover was assigned; it is added to outstanding and
            // charged on the next order.
            me.outstanding = round(me.outstanding + tariff.get("cancel_fee").asDouble());
        }
        setStatus(o, CANCELLED);
        return ok(m("order_id", o.id, "status", o.status));
    }

    private Object rate(User me, Req r) {
        Order o = myOrder(me, r.get("order_id"));
        if (!o.status.equals(COMPLETED)) {
            throw refuse("Only a delivered order can be rated");
        }
        if (!o.rating.isEmpty()) {
            throw refuse("This delivery has already been rated");
        }
        o.rating = need(r, "rating", "Please choose a rating");
        o.feedback = r.get("feedback");
        o.fields.put("review_id", r.get("review_id"));
        return ok(m("order_id", o.id, "to_user_id", r.get("to_user_id"), "rating", o.rating));
    }

    private Order myOrder(User me, String id) {
        Order o = orders.get(id);
        if (o == null || o.user != me) {
            throw refuse("Order not found");
        }
        return o;
    }

    private Map<String, Object> orderJson(Order o, String timeZone) {
        Map<String, Object> j = new LinkedHashMap<>(o.fields);
        j.putAll(m("id", o.id, "order_id", o.id, "status", o.status, "cancelled_by", o.cancelledBy,
                "cancel_reason", o.cancelReason, "created_at", time(o.createdAt, timeZone),
                "package_price", o.packagePrice, "delivery_charge", o.deliveryCharge, "service_charge", o.serviceCharge, "package_image", o.packageImage,
                "rating", o.rating,
                "transaction_detail", m("delivery_charge", o.deliveryCharge, "service_charge", o.serviceCharge,
                        "discount", o.discount, "out_standing_amount", o.outstanding, "package_price", o.packagePrice,
                        "total_charges", o.total)));
        if (o.mover != null) {
            j.putAll(m("mover_id", o.mover.id, "mover_name", o.mover.name, "mover_image", "",
                    "mover_contact_no", o.mover.mobile, "mover_lat", o.mover.lat, "mover_long", o.mover.lng));
        }
        return j;
    }

    private Object allDeliveries(User me, Req r) {
        List<Object> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.user == me) {
                mine.add(orderJson(o, r.get("time_zone")));
            }
        }
        Collections.reverse(mine);
        return ok(page(mine, r));
    }

    private Object notifications(User me, Req r) {
        List<Object> list = new ArrayList<>();
        for (Notice n : me.notices) {
            list.add(m("id", n.id, "order_id", n.orderId, "notification_title", n.title,
                    "notification_text", n.text, "created_at", time(n.at, r.get("time_zone"))));
        }
        Collections.reverse(list);
        return ok(page(list, r));
    }

    private static Map<String, Object> page(List<Object> all, Req r) {
        int size = r.get("per-page").isEmpty() ? 20 : Integer.parseInt(r.get("per-page"));
        int page = r.get("page").isEmpty() ? 1 : Integer.parseInt(r.get("page"));
        // Example: 45 items, per-page 20, page 3 gives from 40, items 40 to 44 and pageCount 3; a
        // page past the end gives an empty list.
        int from = Math.min(all.size(), (page - 1) * size);
        return m("items", all.subList(from, Math.min(all.size(), from + size)),
                "_meta", m("totalCount", all.size(), "pageCount", (all.size() + size - 1) / size,
                        "currentPage", page, "perPage", size));
    }

    // ---------------------------------------------------------------- driver side and tracking

    /** POST /driver/update: order_id, and any of latitude, longitude, bearing, status, package_image, reason. */
    synchronized Object driverUpdate(Req r) {
        Order o = orders.get(r.get("order_id"));
        if (o == null) {
            throw refuse("Order not found");
        }
        if (o.mover == null || o.status.equals(COMPLETED) || o.status.equals(CANCELLED)) {
            throw refuse("This order has no active mover");
        }
        String status = r.get("status");
        if (!status.isEmpty() && !DRIVER_STATUSES.contains(status)) {
            throw refuse("Unknown status; use one of " + DRIVER_STATUSES);
        }
        double[] at = GoogleMaps.point(r.get("latitude") + "," + r.get("longitude"));
        if (at != null) {
            // With no bearing sent, it is computed from the mover's previous point, so this has to
            // run before lat and lng are overwritten.
            o.bearing = r.get("bearing").isEmpty() ? String.valueOf(round(bearing(o.mover.lat, o.mover.lng, at[0], at[1]))) : r.get("bearing");
            o.mover.lat = at[0];
            o.mover.lng = at[1];
        }
        if (!r.get("package_image").isEmpty()) {
            o.packageImage = r.get("package_image");
        }
        if (status.equals(CANCELLED)) {
            o.cancelledBy = "driver";
            o.cancelReason = r.get("reason");
        }
        if (!status.isEmpty() && !status.equals(o.status)) {
            setStatus(o, status);
        }
        // Sent on every accepted update, even an unchanged one, to the socket room named by the
        // order id.
        socket.getRoomOperations(o.id).sendEvent("new_location", lastLocation(o.id));
        return ok(orderJson(o, "UTC"));
    }

    /** The new_location payload for an order, or null while no mover has it. */
    synchronized Map<String, Object> lastLocation(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.mover == null) {
            return null;
        }
        return m("orderId", o.id, "latitude", o.mover.lat, "longitude", o.mover.lng, "bearing", o.bearing,
                "status", o.status, "package_image", o.packageImage);
    }

    private void setStatus(Order o, String status) {
        o.status = status;
        String who = o.mover == null ? "The mover" : o.mover.name;
        String[] notice;
        switch (status) {
            case ACCEPTED:
                notice = new String[]{"Order accepted", who + " accepted delivery #" + o.id + " and is on the way to the pickup point"};
                break;
            case ARRIVED:
                notice = new String[]{"Mover at pickup", who + " has arrived at the pickup point of delivery #" + o.id};
                break;
            case STARTED:
                notice = new String[]{"Package on its way", who + " picked up the package of delivery #" + o.id};
                break;
            case COMPLETED:
                notice = new String[]{"Delivered", "Delivery #" + o.id + " has been delivered"};
                break;
            default:
                notice = new String[]{"Delivery cancelled", "Delivery #" + o.id + " was cancelled by "
                        + (o.cancelledBy.equals("driver") ? who : "you")};
                break;
        }
        if ((status.equals(COMPLETED) || status.equals(CANCELLED)) && o.mover != null) {
            o.mover.busyWith = null;
        }
        if (status.equals(CANCELLED)) {
            // What the order took from the account (invite discount, old balance) goes back.
            o.user.outstanding = round(o.user.outstanding + o.outstanding);
            // Clears discountUsed only if this order took the discount, so an offer that another
            // order spent stays spent.
            o.user.discountUsed &= o.discount == 0;
        }
        Notice n = new Notice();
        n.id = String.valueOf(nextId++);
        n.orderId = o.id;
        n.title = notice[0];
        n.text = notice[1];
        o.user.notices.add(n);
    }

    private static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        // Maps atan2's -180..180 range onto 0..360; e.g. from (0,0) to (0,1), due east, gives 90.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    // ---------------------------------------------------------------- invite codes, help

    private Object freeDelivery(User me) {
        double offer = data.get("offer").get("discount").asDouble();
        return ok(m("my_invite_code", me.inviteCode, "status", me.appliedCode.isEmpty() ? "not_applied" : "applied",
                "applied_invite_code", me.appliedCode, "discount", me.discount, "valid_till", me.validTill,
                "message", String.format(Locale.US, data.get("offer").get("message").asText(), money(offer))));
    }

    private Object applyCode(User me, Req r) {
        String code = need(r, "invite_code", "Please enter an invite code");
        User owner = null;
        for (User u : users.values()) {
            if (u.inviteCode.equalsIgnoreCase(code)) {
                owner = u;
            }
        }
        if (owner == null) {
            throw refuse("Invalid invite code");
        }
        if (owner == me) {
            throw refuse("You cannot use your own invite code");
        }
        if (!me.appliedCode.isEmpty()) {
            throw refuse("You have already applied an invite code");
        }
        me.appliedCode = owner.inviteCode;
        me.discount = data.get("offer").get("discount").asDouble();
        me.validTill = LocalDate.now().plusDays(data.get("offer").get("valid_days").asInt()).toString();
        return ok(m("status", "applied", "used_invite_code", me.appliedCode, "discount", me.discount, "valid_till", me.validTill));
    }

    private Object contactUs(User me, Req r) {
        Map<String, Object> msg = m("id", String.valueOf(nextId++), "user_id", me.id, "reason_id", r.get("reason_id"),
                "comment", need(r, "comment", "Please write your message"));
        contactMessages.add(msg);
        return ok(m("id", msg.get("id"), "message", "Thank you, we will get back to you soon"));
    }

    /** The contact-us messages received, for a test to read back. */
    synchronized List<Map<String, Object>> contactMessages() {
        return new ArrayList<>(contactMessages);
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Arguments alternate key and value, and each key must be a String; an odd count throws at
        // the last key.
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static Map<String, Object> ok(Object data) {
        return m("success", true, "data", data);
    }

    static Refused refuse(String message) {
        return new Refused(200, message);
    }

    private static String need(Req r, String name, String message) {
        if (r.get(name).isEmpty()) {
            throw refuse(message);
        }
        return r.get(name);
    }

    private static double number(String s) {
        try {
            // Keeps only digits and dots: "12.5 km" gives 12.5 and "1,200" gives 1200, while an
            // empty string or "1.2.3" gives 0.
            return Double.parseDouble(s.replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        // Whole amounts lose the fraction: 5.0 gives "5", and 2.5 stays "2.5".
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static String time(long at, String timeZone) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone(timeZone.isEmpty() ? "UTC" : timeZone));
        return f.format(new Date(at));
    }
}
