/*
 * Stand-in for PayZero's backend, which cannot be had here. It serves every endpoint of the app's
 * Network/ApiInterface on OkHttp's MockWebServer, at 127.0.0.1 on a free port, reading the form and
 * multipart fields the app sends and answering JSON by the names the app's Model classes read.
 *
 * Users, OTPs, wallets, orders and coupon requests live in memory. The catalogue (categories,
 * subcategories, products, pincodes) comes from a JSON file: the system property
 * payzero.catalogue, by default stubs/backend/catalogue.json. Product images are plain coloured
 * squares that this stand-in draws and serves itself. No SMS gateway: each OTP is written to the
 * log, and lastOtp gives it to the caller.
 *
 * Shipping (calculate_shipping): inside Gujarat (the order's out-of-Gujarat flag is not "1"), an
 * order of FREE_SHIPPING_FROM or more ships free and a smaller one pays GUJARAT_SHIPPING; outside
 * Gujarat every order pays OTHER_STATE_SHIPPING.
 */
package com.pay.zero.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class Backend extends Dispatcher {

    private static final String PATH = "/api/Service/";
    private static final int FREE_SHIPPING_FROM = 500;
    private static final int GUJARAT_SHIPPING = 40;
    private static final int OTHER_STATE_SHIPPING = 100;
    private static final Logger LOG = Logger.getLogger("backend");

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject catalogue;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, List<JsonObject>> orders = new HashMap<>();
    private final Map<String, List<JsonObject>> coupons = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final AtomicInteger inFlight = new AtomicInteger();

    public Backend() throws IOException {
        String file = System.getProperty("payzero.catalogue", "stubs/backend/catalogue.json");
        catalogue = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        server.setDispatcher(this);
    }

    /** Starts listening on 127.0.0.1 and answers the service's base URL. */
    public String start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return server.url(PATH).toString();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** The last OTP sent to this mobile, as the SMS would have shown it. */
    public synchronized String lastOtp(String mobile) {
        return otps.get(mobile);
    }

    /** The stored profile of this mobile's user, or null. */
    public synchronized JsonObject user(String mobile) {
        return users.values().stream().filter(u -> u.get("mobile").getAsString().equals(mobile)).findFirst().orElse(null);
    }

    /** The back office adds an amount to a user's wallet, as when it approves a coupon. */
    public synchronized void credit(String userId, int amount) {
        JsonObject user = users.get(userId);
        user.addProperty("points", String.valueOf(points(user) + amount));
    }

    /** The back office blocks a user: check_auto_login then refuses the user's session. */
    public synchronized void deactivate(String userId) {
        users.get(userId).addProperty("active", false);
    }

    public synchronized List<JsonObject> orders(String userId) {
        return orders.computeIfAbsent(userId, id -> new ArrayList<>());
    }

    /** A user's coupon requests, newest first, which the back office can add to. */
    public synchronized List<JsonObject> coupons(String userId) {
        return coupons.computeIfAbsent(userId, id -> new ArrayList<>());
    }

    public synchronized int stock(String productId) {
        return product(productId).get("stock").getAsInt();
    }

    /** Whether a request is being answered now. */
    public boolean busy() {
        return inFlight.get() > 0;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        inFlight.incrementAndGet();
        try {
            synchronized (this) {
                return respond(request);
            }
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private MockResponse respond(RecordedRequest request) {
        String name = request.getPath().substring(PATH.length());
        if (name.startsWith("images/")) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(image(name)));
        }
        if (uploads.containsKey(name)) {
            return new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new Buffer().write(uploads.get(name)));
        }
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        read(request, form, files);
        JsonObject answer = "RequestForPoint".equals(name) ? requestForPoint(form, files) : answer(name, form);
        if (answer == null) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(answer));
    }

    /** The answer of a form endpoint, or null for a path the service does not have. */
    public synchronized JsonObject answer(String name, Map<String, String> form) {
        switch (name) {
            case "Pay_zero_register": return register(form);
            case "Pay_zero_login": return login(form.get("mobile"));
            case "verify_otp": return verifyOtp(form.get("mobile"), form.get("otp"));
            case "check_auto_login": return result(users.containsKey(form.get("user_id"))
                    && users.get(form.get("user_id")).get("active").getAsBoolean(), null);
            case "UpdateProfile": return updateProfile(form);
            case "getUserPoints": return pointsOf(form.get("user_id"));
            case "Category": return list("categories", catalogue.getAsJsonArray("categories"));
            case "SubCategory": return list("sub_category", select("sub_categories", "parent_id", form.get("cat_id")));
            case "Product": return list("product", products("cat_id", form.get("cat_id")));
            case "BestPick": return list("best_pick", products("best_pick", "true"));
            case "OurRecommendation": return list("our_recommendation", products("recommended", "true"));
            case "getPincodeList": return pincodes(form.get("search_text"));
            case "calculate_shipping": return shipping(form);
            case "place_order": return placeOrder(form);
            case "OrerHistory": return list("orders", gson.toJsonTree(orders(form.get("user_id"))).getAsJsonArray());
            case "PointHistory": return list("history", gson.toJsonTree(coupons(form.get("user_id"))).getAsJsonArray());
            default: return null;
        }
    }

    private JsonObject register(Map<String, String> form) {
        if (user(form.get("mobile")) != null) {
            return result(false, "This mobile number is already registered");
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(users.size() + 1));
        user.addProperty("first_name", form.get("first_name"));
        user.addProperty("last_name", form.get("last_name"));
        user.addProperty("email", form.get("email"));
        user.addProperty("mobile", form.get("mobile"));
        user.addProperty("points", "0");
        for (String key : new String[]{"city", "address", "address1", "state", "pincode"}) {
            user.addProperty(key, "");
        }
        user.addProperty("order_pincode_is_gujarat", "0");
        user.addProperty("active", true);
        users.put(user.get("id").getAsString(), user);
        return login(form.get("mobile"));
    }

    private JsonObject login(String mobile) {
        if (user(mobile) == null) {
            return result(false, "This mobile number is not registered");
        }
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(mobile, otp);
        LOG.info("SMS to " + mobile + ": your PayZero OTP is " + otp);
        return result(true, "OTP sent to " + mobile);
    }

    private JsonObject verifyOtp(String mobile, String otp) {
        JsonObject user = user(mobile);
        if (user == null || otp == null || !otp.equals(otps.get(mobile))) {
            return result(false, "Invalid OTP");
        }
        otps.remove(mobile);
        return profile(user, "Welcome, " + user.get("first_name").getAsString());
    }

    private JsonObject updateProfile(Map<String, String> form) {
        JsonObject user = users.get(form.get("user_id"));
        if (user == null) {
            return result(false, "Unknown user");
        }
        String[][] names = {{"name", "first_name"}, {"lname", "last_name"}, {"email", "email"}, {"city", "city"},
                {"address", "address"}, {"address1", "address1"}, {"state", "state"}, {"pincode", "pincode"},
                {"order_pincode_is_gujarat", "order_pincode_is_gujarat"}};
        for (String[] name : names) {
            user.addProperty(name[1], form.get(name[0]));
        }
        return profile(user, "Profile updated");
    }

    private JsonObject pointsOf(String userId) {
        JsonObject answer = new JsonObject();
        answer.addProperty("points", users.containsKey(userId) ? users.get(userId).get("points").getAsString() : "0");
        return answer;
    }

    private JsonObject pincodes(String searchText) {
        JsonArray matches = new JsonArray();
        for (JsonElement pincode : catalogue.getAsJsonArray("pincodes")) {
            if (searchText != null && pincode.getAsJsonObject().get("tp_pincode").getAsString().startsWith(searchText)) {
                matches.add(pincode);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("pincode_list", matches);
        return answer;
    }

    private JsonObject shipping(Map<String, String> form) {
        int total = 0;
        for (JsonElement row : JsonParser.parseString(form.get("order_detail")).getAsJsonArray()) {
            total += row.getAsJsonObject().get("amount").getAsInt();
        }
        int charge = "1".equals(form.get("order_pincode_is_gujarat")) ? OTHER_STATE_SHIPPING
                : total >= FREE_SHIPPING_FROM ? 0 : GUJARAT_SHIPPING;
        JsonObject answer = new JsonObject();
        answer.addProperty("shipping_charge", charge);
        return answer;
    }

    private JsonObject placeOrder(Map<String, String> form) {
        JsonObject user = users.get(form.get("user_id"));
        if (user == null) {
            return result(false, "Unknown user");
        }
        int wallet = Integer.parseInt(form.get("wallete_amount"));
        if (wallet > points(user)) {
            return result(false, "Your wallet balance is too low");
        }
        JsonObject order = new JsonObject();
        form.forEach((key, value) -> {
            if (!key.equals("order_detail")) {
                order.addProperty(key, value);
            }
        });
        JsonArray items = new JsonArray();
        for (JsonElement element : JsonParser.parseString(form.get("order_detail")).getAsJsonArray()) {
            JsonObject row = element.getAsJsonObject();
            JsonObject product = product(row.get("product_id").getAsString());
            product.addProperty("stock", Math.max(0, product.get("stock").getAsInt() - row.get("qty").getAsInt()));
            JsonObject item = new JsonObject();
            item.add("title", row.get("product_name"));
            for (String key : new String[]{"size", "unit", "qty", "price", "amount", "image"}) {
                item.add(key, row.get(key));
            }
            items.add(item);
        }
        order.addProperty("date", now());
        order.addProperty("amount", String.valueOf(Integer.parseInt(form.get("grand_total")) + Integer.parseInt(form.get("shipping_charge"))));
        order.addProperty("status", "Pending");
        order.add("order_items", items);
        user.addProperty("points", String.valueOf(points(user) - wallet));
        orders(user.get("id").getAsString()).add(0, order);
        return result(true, "Your order is placed");
    }

    private JsonObject requestForPoint(Map<String, String> form, Map<String, byte[]> files) {
        if (!users.containsKey(form.get("user_id")) || !files.containsKey("image") || !files.containsKey("back_image")) {
            return result(false, "Send the coupon's code, amount and both images");
        }
        JsonObject coupon = new JsonObject();
        coupon.addProperty("coupon_code", form.get("coupon_code"));
        coupon.addProperty("point", form.get("points"));
        coupon.addProperty("date", now());
        coupon.addProperty("status", "Pending");
        for (String side : new String[]{"image", "back_image"}) {
            String name = "uploads/" + (uploads.size() + 1) + ".jpg";
            uploads.put(name, files.get(side));
            coupon.addProperty(side, server.url(PATH + name).toString());
        }
        coupons(form.get("user_id")).add(0, coupon);
        return result(true, "Your coupon is sent for approval");
    }

    private static JsonObject result(boolean success, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject list(String name, JsonArray items) {
        JsonObject answer = result(true, null);
        answer.add(name, items);
        return answer;
    }

    private static JsonObject profile(JsonObject user, String message) {
        JsonObject answer = user.deepCopy();
        answer.addProperty("success", true);
        answer.addProperty("message", message);
        return answer;
    }

    private static int points(JsonObject user) {
        return Integer.parseInt(user.get("points").getAsString());
    }

    private static String now() {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date());
    }

    private JsonArray select(String list, String key, String value) {
        JsonArray matches = new JsonArray();
        for (JsonElement item : catalogue.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
                matches.add(item);
            }
        }
        return matches;
    }

    private JsonObject product(String id) {
        return select("products", "id", id).get(0).getAsJsonObject();
    }

    /** Products as the app reads them: their image names become URLs that this stand-in serves. */
    private JsonArray products(String key, String value) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : select("products", key, value)) {
            JsonObject product = element.getAsJsonObject().deepCopy();
            JsonArray images = new JsonArray();
            for (JsonElement image : product.getAsJsonArray("images")) {
                JsonObject productImage = new JsonObject();
                productImage.addProperty("image", server.url(PATH + "images/" + image.getAsString() + ".png").toString());
                images.add(productImage);
            }
            product.add("product_image", images);
            answer.add(product);
        }
        return answer;
    }

    /** A 64 x 64 square in a colour taken from the image's name. */
    private static byte[] image(String name) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    /** Reads a url-encoded form, or a multipart one with its files. */
    private static void read(RecordedRequest request, Map<String, String> form, Map<String, byte[]> files) {
        String type = request.getHeader("Content-Type");
        try {
            if (type != null && type.startsWith("multipart/")) {
                try (MultipartReader reader = new MultipartReader(request.getBody(), MediaType.get(type).parameter("boundary"))) {
                    MultipartReader.Part part;
                    while ((part = reader.nextPart()) != null) {
                        String disposition = part.headers().get("Content-Disposition");
                        String name = disposition.replaceAll(".*\\bname=\"([^\"]*)\".*", "$1");
                        if (disposition.contains("filename=")) {
                            files.put(name, part.body().readByteArray());
                        } else {
                            form.put(name, part.body().readUtf8());
                        }
                    }
                }
            } else {
                for (String pair : request.getBody().readUtf8().split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    if (keyValue.length == 2) {
                        form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
