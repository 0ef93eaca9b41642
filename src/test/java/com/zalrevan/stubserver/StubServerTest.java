package com.zalrevan.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules of the local server the app's jobs are tested against. */
public class StubServerTest {
    private static final StubServer server = new StubServer();
    private static String base, token;

    @BeforeClass
    public static void start() throws Exception {
        base = server.start(0);
        token = login("13800000001", null).get("data").getAsString();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    static JsonObject call(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) { out.write(form.getBytes(StandardCharsets.UTF_8)); }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JsonParser().parse(s.next()).getAsJsonObject();
        }
    }

    static String smsCode(String phone) {
        List<String> log = server.log();
        for (int i = log.size() - 1; i >= 0; i--)
            if (log.get(i).startsWith("SMS to " + phone)) return log.get(i).substring(log.get(i).length() - 6);
        throw new AssertionError("no code sent to " + phone);
    }

    static JsonObject login(String phone, String name) throws Exception {
        call("POST", "sendMsg", "phone=" + phone);
        return call("POST", "users", "phone=" + phone + "&captcha=" + smsCode(phone) + "&name=" + (name == null ? "" : URLEncoder.encode(name, "UTF-8")));
    }

    static int code(JsonObject answer) { return answer.get("code").getAsInt(); }

    @Test
    public void loginNeedsTheCodeSentToThatPhoneOnce() throws Exception {
        assertEquals("0", call("POST", "sendMsg", "phone=13911112222").get("data").getAsString()); // unknown phone: name asked
        String sent = smsCode("13911112222"), wrong = sent.equals("000000") ? "000001" : "000000";
        assertEquals(201, code(call("POST", "users", "phone=13911112222&captcha=" + wrong + "&name=王五")));
        assertEquals(201, code(call("POST", "users", "phone=13911112222&captcha=" + sent + "&name=")));

        JsonObject ok = call("POST", "users", "phone=13911112222&captcha=" + sent + "&name=" + URLEncoder.encode("王五", "UTF-8"));
        assertEquals(200, code(ok));
        assertEquals("王五", ok.getAsJsonObject("user_msg").get("name").getAsString());
        assertEquals(0, ok.getAsJsonObject("user_msg").get("user_type").getAsInt());
        assertEquals(201, code(call("POST", "users", "phone=13911112222&captcha=" + sent + "&name="))); // used up
        assertEquals("2", call("POST", "sendMsg", "phone=13800000001").get("data").getAsString()); // a member
    }

    @Test
    public void callsWithoutAValidTokenAnswer403() throws Exception {
        assertEquals(403, code(call("GET", "business?page=1&pagesize=10", null)));
        assertEquals(403, code(call("GET", "business?page=1&pagesize=10&token=nope", null)));
        assertEquals(200, code(call("GET", "business?page=1&pagesize=10&token=" + token, null)));
    }

    @Test
    public void listsPageWithExt() throws Exception {
        JsonObject page2 = call("GET", "business?page=2&pagesize=2&token=" + token, null);
        assertEquals(1, page2.getAsJsonArray("data").size());
        assertEquals("商会年会召开", page2.getAsJsonArray("data").get(0).getAsJsonObject().get("title").getAsString()); // newest first
        assertEquals(2, page2.getAsJsonObject("ext").get("totalPage").getAsInt());
        assertEquals(2, page2.getAsJsonObject("ext").get("curPage").getAsInt());
        JsonObject salons = call("GET", "salon?page=1&pagesize=10&salon_type=2&token=" + token, null);
        assertEquals(1, salons.getAsJsonArray("data").size());
        assertEquals(2, salons.getAsJsonObject("ext").getAsJsonArray("salon_type").size());
    }

    @Test
    public void shopsSortByDistanceFromTheCaller() throws Exception {
        JsonArray near4 = call("GET", "shops?lng=106.70&lat=29.50&page=1&pagesize=10&token=" + token, null).getAsJsonArray("data");
        assertEquals(4, near4.get(0).getAsJsonObject().get("pk_id").getAsInt());
        for (int i = 1; i < near4.size(); i++)
            assertTrue(near4.get(i - 1).getAsJsonObject().get("distance").getAsDouble() <= near4.get(i).getAsJsonObject().get("distance").getAsDouble());
        JsonArray food = call("GET", "shops?type=1&lng=106.58&lat=29.56&page=1&pagesize=10&token=" + token, null).getAsJsonArray("data");
        assertEquals(2, food.size());
        assertEquals(1, food.get(0).getAsJsonObject().get("pk_id").getAsInt());
    }

    @Test
    public void onlyPayOfflineMarksAnOrderPaid() throws Exception {
        String t = login("13922223333", "赵六").get("data").getAsString();
        int id = call("POST", "orders?token=" + t, "count=2&shop_id=1&goods_id=2&money=76&user_phone=13922223333&remark=").get("data").getAsInt();
        assertTrue(call("GET", "pays?order_id=" + id + "&token=" + t, null).get("msg").getAsString().contains("total_amount=76"));
        assertEquals(201, code(call("GET", "my_order?token=" + t, null)));
        assertEquals(201, code(call("GET", "pays?order_id=" + id + "&token=" + token, null))); // someone else's order
        assertEquals(200, code(call("POST", "pay_order?token=" + t, "pk_id=" + id)));
        assertEquals(id, call("GET", "my_order?token=" + t, null).getAsJsonObject("data").get("pk_id").getAsInt());
        assertEquals(201, code(call("POST", "pay_order?token=" + t, "pk_id=" + id)));
    }

    @Test
    public void bookingsUseUpTheQuotaAndTheirSlots() throws Exception {
        assertEquals("3", call("GET", "plane_info?type=0&token=" + token, null).get("data").getAsString());
        call("POST", "planes?token=" + token, "flight_number=CA1&reserve_date=2099-01-01&begin_time=09:00&end_time=10:00&begin_point=a&end_point=b&remark=");
        assertEquals("2", call("GET", "plane_info?type=0&token=" + token, null).get("data").getAsString());

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 5);
        String slot = "model_id=2&day=" + new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + "&start_time=10:00&end_time=11:00";
        assertEquals("success", call("POST", "specials?token=" + token, slot).get("msg").getAsString());
        assertEquals(200, code(call("POST", "specials?token=" + token, slot + "&begin_point=a&end_point=b&money=1000&week=x&msg=")));
        assertEquals("1", call("GET", "plane_info?type=1&token=" + token, null).get("data").getAsString());
        assertEquals("fail", call("POST", "specials?token=" + token, slot).get("msg").getAsString());
        JsonArray days = call("GET", "cars?model_id=2&token=" + token, null).getAsJsonArray("data"); // from tomorrow
        assertEquals(1, days.get(4).getAsJsonObject().get("status").getAsInt());
        assertEquals(0, days.get(5).getAsJsonObject().get("status").getAsInt());
    }
}
