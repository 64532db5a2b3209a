// Stand-in for the fleet service's client and server: answers every call in-process from a JSON data file.
package com.work.api.open;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.work.api.open.model.*;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The store is the data file's JSON (cheoa.json on the class path, or the file named by system
 * property cheoa.data), changed in memory by the calls. Requests and replies pass through JSON.
 */
public class Cheoa {

    private static Cheoa sSession;
    private final Gson mGson = new Gson();
    private final String mFile;
    private final Application mApp;
    private final JsonObject mStore;
    /** Requests that change nothing else: notices, refuels, feedback, logs. */
    private final JsonArray mLog = new JsonArray();
    /** The signed-in driver's entry: password, user and the driver's lists. */
    private JsonObject mDriver;
    private String mMessage;
    private int mNextId;

    private Cheoa(String file) {
        mFile = file;
        mApp = ActivityThread.currentApplication();
        try (InputStream in = file == null ? Cheoa.class.getResourceAsStream("/cheoa.json") : new FileInputStream(file);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            mStore = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The world lives as long as the app's process: a new application (as each Robolectric test
     * starts) or another file named in cheoa.data loads the data file again.
     */
    public static synchronized Cheoa getSession() {
        String file = System.getProperty("cheoa.data");
        if (sSession == null || sSession.mApp != ActivityThread.currentApplication()
                || !Objects.equals(file, sSession.mFile)) {
            sSession = new Cheoa(file);
        }
        return sSession;
    }

    /** Acts for the driver holding this token (the stored user's at start); null signs out. */
    public void setToken(String token) {
        mDriver = null;
        for (JsonElement e : array(mStore, "drivers")) {
            if (str(e.getAsJsonObject().getAsJsonObject("user"), "token").equals(token)) {
                mDriver = e.getAsJsonObject();
            }
        }
    }

    public void login(LoginReq req, OnResultDataListener listener) {
        send(req, listener, LoginResp.class, q -> {
            for (JsonElement e : array(mStore, "drivers")) {
                JsonObject driver = e.getAsJsonObject();
                if (str(driver.getAsJsonObject("user"), "phone").equals(str(q, "phone"))
                        && str(driver, "password").equals(str(q, "password"))) {
                    mDriver = driver;
                    return user();
                }
            }
            throw new Refused(1, "Wrong phone number or password");
        });
    }

    public void updateToken(OnResultDataListener listener) {
        send(null, listener, UpdateTokenResp.class, q -> user());
    }

    public void updateDriverStatus(UpdateSchedulingStatusReq req, OnResultDataListener listener) {
        send(req, listener, BaseResp.class, q -> set(user(), "userStatus", q));
    }

    public void updatePhone(UpdatePhoneReq req, OnResultDataListener listener) {
        send(req, listener, BaseResp.class, q -> set(user(), "phone", q));
    }

    public void updatePassword(UpdatePasswordReq req, OnResultDataListener listener) {
        send(req, listener, BaseResp.class, q -> {
            if (!str(me(), "password").equals(str(q, "oldPassword"))) {
                throw new Refused(1, "The old password is wrong");
            }
            mDriver.add("password", q.get("newPassword"));
            return null;
        });
    }

    /** Notices: the driver's schedulings in the request's status (4 unless told otherwise). */
    public void getSchedulings(GetSchedulingsReq req, OnResultDataListener listener) {
        send(req, listener, GetSchedulingsResp.class, q -> filter(list("schedulings"),
                o -> num(o, "schedulingStatus") == num(q, "schedulingStatus")));
    }

    /** The driver's tasks: schedulings in statuses 8, 16 and 32. */
    public void listDriverSchedulings(ListDriverSchedulingsReq req, OnResultDataListener listener) {
        send(req, listener, GetSchedulingsResp.class, q -> filter(list("schedulings"),
                o -> (num(o, "schedulingStatus") & (8 | 16 | 32)) != 0));
    }

    public void getScheduling(GetSchedulingReq req, OnResultDataListener listener) {
        send(req, listener, GetSchedulingResp.class, q -> find(list("schedulings"), str(q, "id")));
    }

    /** Accepting (8) a scheduling that needs an inspection first fails with code 1001. */
    public void updateSchedulingStatus(UpdateSchedulingStatusReq req, OnResultDataListener listener) {
        send(req, listener, BaseResp.class, q -> {
            JsonObject s = find(list("schedulings"), str(q, "schedulingId"));
            if (num(q, "schedulingStatus") == 8 && s.has("needInspection")) {
                throw new Refused(1001, "Vehicle " + str(s, "plateNo")
                        + " needs an inspection before this task can be accepted");
            }
            return set(s, "schedulingStatus", q);
        });
    }

    public void startScheduling(StartSchedulingReq req, OnResultDataListener listener) {
        send(req, listener, BaseResp.class, q -> {
            find(list("schedulings"), str(q, "schedulingId")).addProperty("started", 1);
            mMessage = "Travel started";
            return null;
        });
    }

    /** Finished schedulings have status 64. */
    public void completeScheduling(CompleteSchedulingReq req, OnResultDataListener listener) {
        send(req, listener, BaseResp.class, q -> {
            JsonObject s = find(list("schedulings"), str(q, "schedulingId"));
            s.addProperty("schedulingStatus", 64);
            return set(s, "mileage", q);
        });
    }

    public void updateScheduling(UpdateSchedulingReq req, OnResultDataListener listener) {
        send(req, listener, BaseResp.class, q -> {
            JsonObject s = find(list("schedulings"), str(q, "id"));
            q.remove("id");
            q.entrySet().forEach(e -> s.add(e.getKey(), e.getValue()));
            return null;
        });
    }

    public void noticeContacts(NoticeContactsReq req, OnResultDataListener listener) {
        send(req, listener, BaseResp.class, this::notice);
    }

    public void noticePhone(NoticeContactsReq req, OnResultDataListener listener) {
        send(req, listener, BaseResp.class, this::notice);
    }

    /** A text to one phone (or to all contacts when empty); a status given (16, 32) is also set. */
    private JsonElement notice(JsonObject q) throws Refused {
        JsonObject s = find(list("schedulings"), str(q, "schedulingId"));
        if (q.has("schedulingStatus")) {
            s.addProperty("schedulingStatus", num(q, "schedulingStatus"));
        }
        mLog.add(q);
        mMessage = str(q, "phone").isEmpty() ? "All contacts notified" : "Notice sent to " + str(q, "phone");
        return null;
    }

    public void listGrab(ListGrabReq req, OnResultDataListener listener) {
        Set<String> groups = new HashSet<>();
        // A group is offered once, as its first remaining member.
        send(req, listener, ListGrabResp.class, q -> filter(array(mStore, "grabs"),
                o -> !o.has("groupSchId") || groups.add(str(o, "groupSchId"))));
    }

    public void listByGroupSchId(ListByGroupSchIdReq req, OnResultDataListener listener) {
        send(req, listener, ListGrabResp.class, q -> filter(array(mStore, "grabs"),
                o -> str(o, "groupSchId").equals(str(q, "groupSchId"))));
    }

    /** The offer leaves the grab list and becomes the driver's task in status 8. */
    public void grabScheduling(GrabSchedulingReq req, OnResultDataListener listener) {
        send(req, listener, BaseResp.class, q -> {
            JsonArray grabs = array(mStore, "grabs");
            JsonObject s = find(grabs, str(q, "schedulingId"));
            list("schedulings").add(s);
            grabs.remove(s);
            s.remove("groupSchId");
            s.addProperty("schedulingStatus", 8);
            s.add("driverNames", user().get("userName"));
            return null;
        });
    }

    /** Cargo tasks by task status: 2 notices, 4 accepted, 8 completed. */
    public void listGoodsTask(GetSchedulingsReq req, OnResultDataListener listener) {
        send(req, listener, ListGoodsTaskResp.class, q -> filter(list("cargoTasks"),
                o -> num(o, "taskStatus") == num(q, "taskStatus")));
    }

    public void updateTaskStatusByDriver(UpdateSchedulingStatusReq req, OnResultDataListener listener) {
        send(req, listener, BaseResp.class, q -> set(find(list("cargoTasks"), str(q, "id")), "taskStatus", q));
    }

    public void listGoods(ListGoodsReq req, OnResultDataListener listener) {
        send(req, listener, ListGoodsResp.class, this::goods);
    }

    /** Goods: 0, then 16 taken, then 64 delivered. */
    public void updateStatus(UpdateSchedulingStatusReq req, OnResultDataListener listener) {
        send(req, listener, BaseResp.class, q -> set(find(goods(q), str(q, "id")), "goodsStatus", q));
    }

    private JsonArray goods(JsonObject q) throws Refused {
        return array(find(list("cargoTasks"), str(q, "driverTaskId")), "goods");
    }

    /** Count, mileage and driver fee of the year's finished schedulings. */
    public void getSchedulingReport(SchedulingReportReq req, OnResultDataListener listener) {
        send(req, listener, SchedulingReportResp.class, q -> {
            JsonArray done = filter(list("schedulings"), o -> num(o, "schedulingStatus") == 64
                    && str(o, "startDate").startsWith(str(q, "year")));
            BigDecimal mileage = BigDecimal.ZERO;
            BigDecimal fee = BigDecimal.ZERO;
            for (JsonElement e : done) {
                mileage = mileage.add(new BigDecimal("0" + str(e.getAsJsonObject(), "mileage")));
                fee = fee.add(new BigDecimal("0" + str(e.getAsJsonObject(), "driverFee")));
            }
            JsonObject report = new JsonObject();
            report.addProperty("count", String.valueOf(done.size()));
            report.addProperty("mileage", mileage.stripTrailingZeros().toPlainString());
            report.addProperty("fee", fee.stripTrailingZeros().toPlainString());
            return report;
        });
    }

    public void listVehicle(ListVehicleReq req, OnResultDataListener listener) {
        send(req, listener, ListVehicleResp.class, q -> filter(array(mStore, "vehicles"),
                o -> (str(o, "plateNo") + "\n" + str(o, "vehicleName") + "\n" + str(o, "driverName"))
                        .toLowerCase(Locale.ROOT).contains(str(q, "keyword").toLowerCase(Locale.ROOT))));
    }

    public void listWorkTime(OnResultDataListener listener) {
        send(null, listener, ListWorkTimeResp.class, q -> list("works"));
    }

    /** A shift's records in the time range, newest first, paged by offset and length. */
    public void listWorkDetail(ListWorkDetailReq req, OnResultDataListener listener) {
        send(req, listener, ListWorkDetailResp.class, q -> {
            JsonArray records = array(find(list("works"), str(q, "workTimeId")), "records");
            JsonArray page = new JsonArray();
            int skip = num(q, "offset");
            for (int i = records.size() - 1; i >= 0 && page.size() < num(q, "length"); i--) {
                String time = str(records.get(i).getAsJsonObject(), "workDetailTime");
                if (time.compareTo(str(q, "startTime")) >= 0 && time.compareTo(str(q, "endTime")) <= 0 && skip-- <= 0) {
                    page.add(records.get(i));
                }
            }
            return page;
        });
    }

    /** The day's first clock is a clock-in; later ones are its clock-out, with the hours between. */
    public void clockWork(ClockWorkReq req, OnResultDataListener listener) {
        send(req, listener, BaseResp.class, q -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String now = format.format(new Date());
            JsonArray records = array(find(list("works"), str(q, "workTimeId")), "records");
            JsonObject in = null;
            JsonObject out = null;
            for (JsonElement e : records) {
                JsonObject r = e.getAsJsonObject();
                if (str(r, "workDetailTime").startsWith(now.substring(0, 10))) {
                    if (r.has("outWorkId")) {
                        out = r;
                    } else {
                        in = r;
                    }
                }
            }
            JsonObject r = out;
            if (r == null) {
                r = new JsonObject();
                r.addProperty("id", "n" + ++mNextId);
                records.add(r);
            }
            r.addProperty("type", in == null ? "Clock in" : "Clock out");
            r.addProperty("workDetailTime", now);
            r.add("toWorkId", (in == null ? r : in).get("id"));
            if (in != null) {
                r.add("outWorkId", r.get("id"));
                long millis = format.parse(now).getTime() - format.parse(str(in, "workDetailTime")).getTime();
                r.addProperty("totalWorkHours", String.format(Locale.US, "%.1f", millis / 3600000.0));
            }
            for (String key : new String[]{"lat", "lng", "address"}) {
                r.add(key, q.get(key));
            }
            mMessage = str(r, "type") + " " + now.substring(11, 16);
            return null;
        });
    }

    public void addRefuel(AddRefuelReq req, OnResultDataListener listener) {
        send(req, listener, BaseResp.class, q -> log(q, "Refuel recorded"));
    }

    /** Feedback with logOff true is a request to close the account. */
    public void addFeedback(AddFeedbackReq req, OnResultDataListener listener) {
        send(req, listener, BaseResp.class, q -> log(q, q.get("logOff").getAsBoolean()
                ? "Your request to close the account was received" : "Thank you for your feedback"));
    }

    public void activityLog(String page, String action) {
        mLog.add(page + ": " + action);
    }

    /** What the service recorded, oldest first: notices, refuels and feedback (as sent) and activity logs. */
    public JsonArray getLog() {
        return mLog;
    }

    public void getLatestApp(GetLatestAppReq req, OnResultDataListener listener) {
        send(req, listener, GetLatestAppResp.class, q -> mStore.get("latestApp"));
    }

    public void carCircleTypeList(OnResultDataListener listener) {
        send(null, listener, CarCircleTypeListResp.class, q -> mStore.get("carCircle"));
    }

    /** Upload settings pointing at the local image server. */
    public void getImageConfig(OnResultDataListener listener, Object... positionParams) {
        send(null, listener, GetImageConfigResp.class, q -> {
            JsonObject config = mStore.getAsJsonObject("imageConfig").deepCopy();
            config.addProperty("endPoint", ImageServer.endPoint());
            return config;
        }, positionParams);
    }

    private interface Answer {
        JsonElement answer(JsonObject request) throws Exception;
    }

    private static class Refused extends Exception {
        final int mCode;

        Refused(int code, String message) {
            super(message);
            mCode = code;
        }
    }

    /** Answers now and replies later on the main looper, with the same request object. */
    private void send(RequestWork req, OnResultDataListener listener, Class<? extends BaseResp> type, Answer answer,
                      Object... positionParams) {
        BaseResp resp;
        mMessage = "OK";
        try {
            JsonObject body = new JsonObject();
            body.add("data", answer.answer(req == null ? new JsonObject() : mGson.toJsonTree(req).getAsJsonObject()));
            resp = mGson.fromJson(body, type);
            resp.setSuccess(true);
        } catch (Refused e) {
            resp = new BaseResp();
            resp.setCode(e.mCode);
            mMessage = e.getMessage();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        resp.setMessage(mMessage);
        resp.setPositionParams(positionParams);
        BaseResp reply = resp;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                listener.onResult(req, reply);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private JsonObject me() throws Refused {
        if (mDriver == null) {
            throw new Refused(401, "Please sign in");
        }
        return mDriver;
    }

    private JsonObject user() throws Refused {
        return me().getAsJsonObject("user");
    }

    /** One of the driver's lists. */
    private JsonArray list(String key) throws Refused {
        return array(me(), key);
    }

    /** A list of the store (an empty one when the data file has none). */
    private static JsonArray array(JsonObject owner, String key) {
        if (!owner.has(key)) {
            owner.add(key, new JsonArray());
        }
        return owner.getAsJsonArray(key);
    }

    private static JsonObject find(JsonArray array, String id) throws Refused {
        for (JsonElement e : array) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Refused(404, "No longer available");
    }

    private static JsonArray filter(JsonArray array, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonElement set(JsonObject target, String key, JsonObject request) {
        target.add(key, request.get(key));
        return null;
    }

    private JsonElement log(JsonObject request, String message) {
        mLog.add(request);
        mMessage = message;
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }
}
