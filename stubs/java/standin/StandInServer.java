// Stand-in for the app's PhalApi server, which is not to be had: a JDK-only HTTP server that keeps everything in
// memory and answers the services of ApiServices for real: users with MD5 password hashes, SMS codes per phone
// (the SMS gateway is not rebuilt: the code it would send is printed and kept), a u_id and sign issued to each
// user at registration and checked on every call that sends them (405), and each user's devices with their
// category and scenes. Alone: java -cp target/classes standin.StandInServer <port>
package standin;

import com.lb.temcontroller.http.constants.ApiServices;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    public static class User {
        public final String uid, sign;
        String password, nickname;

        User(String uid, String sign) {
            this.uid = uid;
            this.sign = sign;
        }
    }

    static class Device {
        String id, number, name, cateId;
        User owner;
        final Set<String> modeIds = new HashSet<>();
    }

    private static final List<String> SIGNED = Arrays.asList(ApiServices.SET_PWD, ApiServices.SET_NICK_NAME,
            ApiServices.ADD_MACHINE, ApiServices.MACHINES_NO_CATE, ApiServices.MACHINE_NO_MODEL,
            ApiServices.BIND_CATE, ApiServices.BIND_MODEL);

    private final HttpServer server;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("stand-in server on http://127.0.0.1:" + new StandInServer(Integer.parseInt(args[0])).port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The SMS code last sent to a phone and not yet used, as the phone's owner would read it. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The user registered under a phone number, with the u_id and sign issued to it. */
    public synchronized User user(String phone) {
        return users.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2)
                params.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
        }
        String json;
        synchronized (this) {
            json = answer(params);
        }
        byte[] body = json.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String answer(Map<String, String> p) {
        String service = p.getOrDefault("service", ""), phone = p.get("username");
        switch (service) {
            case ApiServices.REG_GETSMS_CODE1:
                return users.containsKey(phone) ? code(205) : sendSms(phone);
            case ApiServices.FORGET_PWD_GETSMS_CODE:
                return users.containsKey(phone) ? sendSms(phone) : code(333);
            case ApiServices.REG:
                if (users.containsKey(phone))
                    return code(235);
                if (!takeSms(phone, p.get("auth_code")))
                    return code(228);
                User user = new User(String.valueOf(nextId++), UUID.randomUUID().toString().replace("-", ""));
                user.password = p.get("password");
                user.nickname = phone;
                users.put(phone, user);
                System.out.println("registered " + phone + ": u_id=" + user.uid + " sign=" + user.sign);
                return code(0, ",\"u_id\":" + str(user.uid) + ",\"sign\":" + str(user.sign));
            case ApiServices.RESET_PWD:
                if (!users.containsKey(phone) || !takeSms(phone, p.get("auth_code")))
                    return code(228);
                users.get(phone).password = p.get("newPassword");
                return code(0);
        }
        if (!SIGNED.contains(service))
            return "{\"ret\":400,\"data\":{},\"msg\":\"unknown service " + service.replaceAll("[^\\w.]", "") + "\"}";
        User user = users.values().stream()
                .filter(u -> u.uid.equals(p.get("u_id")) && u.sign.equals(p.get("sign"))).findFirst().orElse(null);
        if (user == null)
            return code(405);
        switch (service) {
            case ApiServices.SET_PWD:
                if (!user.password.equals(p.get("oldPassword")))
                    return code(288);
                user.password = p.get("newPassword");
                return code(0);
            case ApiServices.SET_NICK_NAME:
                user.nickname = p.get("nickname");
                return code(0);
            case ApiServices.ADD_MACHINE:
                if (!"1".equals(p.get("device_type")))
                    return code(103);
                if (devices.values().stream().anyMatch(d -> d.number.equals(p.get("device_number"))))
                    return code(102);
                Device device = new Device();
                device.id = String.valueOf(nextId++);
                device.number = p.get("device_number");
                device.name = p.getOrDefault("device_name", "");
                device.owner = user;
                devices.put(device.id, device);
                return code(0);
            case ApiServices.MACHINES_NO_CATE:
                return deviceList(user, d -> d.cateId == null);
            case ApiServices.MACHINE_NO_MODEL:
                return deviceList(user, d -> !d.modeIds.contains(p.get("mode_id")));
            default: // BIND_CATE, BIND_MODEL
                String[] ids = p.getOrDefault("device_ids", "").split(",");
                for (String id : ids)
                    if (!devices.containsKey(id) || devices.get(id).owner != user)
                        return code(233);
                for (String id : ids) {
                    if (service.equals(ApiServices.BIND_CATE))
                        devices.get(id).cateId = p.get("cate_id");
                    else
                        devices.get(id).modeIds.add(p.get("mode_id"));
                }
                return code(0);
        }
    }

    private String sendSms(String phone) {
        String smsCode = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, smsCode);
        System.out.println("SMS to " + phone + ": " + smsCode);
        return code(0);
    }

    private boolean takeSms(String phone, String smsCode) {
        return smsCode != null && smsCode.equals(smsCodes.get(phone)) && smsCodes.remove(phone) != null;
    }

    private String deviceList(User user, Predicate<Device> filter) {
        return code(0, ",\"deviceList\":[" + devices.values().stream().filter(d -> d.owner == user && filter.test(d))
                .map(d -> "{\"id\":" + str(d.id) + ",\"device_number\":" + str(d.number) + ",\"device_name\":" + str(d.name) + "}")
                .collect(Collectors.joining(",")) + "]");
    }

    private static String code(int code) {
        return code(code, "");
    }

    private static String code(int code, String more) {
        return "{\"ret\":200,\"data\":{\"code\":" + code + more + "},\"msg\":\"\"}";
    }

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
