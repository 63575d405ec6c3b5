/*
 * Stand-in for the app's HTTP backend: the state and the endpoints. BackendServer does the HTTP
 * part. The state lives in memory, seeded from stubs/server/data/seed.json; every answer is a JSON
 * object with scalars as strings and image paths relative to Util.HOME_HEAD.
 */
package com.fenrebex.shenghuofuwu.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

class Backend {
    private static final int PAGE_SIZE = 10;
    private static final String NO_IMG = "Public/images/noimg.png";
    private static final String WX_APP_ID = "wx0000000000000000";              // this backend's WeChat app and merchant
    private static final String WX_MCH_ID = "1000000001";

    private final File seedFile;
    private JSONObject db;                                              // tables of seed.json
    private final Map<String, String> codes = new HashMap<>();          // mobile → SMS code not used yet
    private final Map<String, String> sentCodes = new HashMap<>();      // mobile → last code sent
    private final Set<String> verified = new HashSet<>();               // mobiles that passed register
    private final Map<String, byte[]> uploads = new HashMap<>();        // relative path → bytes
    private JSONObject lastUser;                                        // last user seen by uuid
    private final Random random = new Random();

    Backend(File seedFile) {
        this.seedFile = seedFile;
        reset();
    }

    synchronized void reset() {
        try {
            db = JSON.parseObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String t : new String[]{"feedbacks", "payments", "withdrawals"})
            if (!db.containsKey(t)) db.put(t, new JSONArray());
        codes.clear();
        sentCodes.clear();
        verified.clear();
        uploads.clear();
        lastUser = null;
    }

    synchronized String lastCode(String mobile) {
        return sentCodes.get(mobile);
    }

    // ---------------------------------------------------------------- Home/User/<action>

    synchronized JSONObject call(String action, Map<String, String> p, Map<String, byte[]> files) {
        JSONObject u = user(p);
        switch (action) {
            case "startimg":
                return o("status", "1", "img", db.getString("start_img"));
            case "homepageshow":
                return homepageShow(p);
            case "changedarealist": {
                JSONObject city = city(p.get("change_area_id"), null, null);
                JSONArray list = new JSONArray();
                for (JSONObject d : where("districts", "city_id", city.getString("area_id")))
                    list.add(pick(d, "area_id", "area_name"));
                return o("status", "1", "district_area_list", list);
            }
            case "editareaid": {
                String name = s(p, "city").replaceAll("市$", "");
                for (JSONObject c : rows("cities")) {
                    if (!name.isEmpty() && c.getString("area_name").replaceAll("市$", "").equals(name)) {
                        if (u != null) u.put("area_id", c.getString("area_id"));
                        return o("status", "1", "msg", "切换成功", "change_area_id", c.getString("area_id"));
                    }
                }
                return res("0", "该城市暂未开通");
            }
            // accounts
            case "code": {
                String mobile = s(p, "user_mobile");
                if (!mobile.matches("1\\d{10}")) return res("0", "手机号格式不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                sentCodes.put(mobile, code);
                // The code is only printed to standard output here, where the app's real backend
                // texts it to the phone; lastCode hands the same code back to callers that cannot
                // read a phone.
                System.out.println("[SMS] " + mobile + " 验证码: " + code);
                return res("1", "验证码已发送");
            }
            case "register": {
                String mobile = s(p, "user_mobile");
                if (mobile.isEmpty()) return res("-4", "手机号为空");
                if (one("users", "user_mobile", mobile) != null) return res("-1", "手机号码被注册");
                if (!codes.containsKey(mobile)) return res("-2", "手机号不匹配");
                if (!codes.get(mobile).equals(s(p, "verify_code"))) return res("-3", "验证码失效");
                codes.remove(mobile);
                verified.add(mobile);
                return res("1", "验证成功");
            }
            case "fillinformation":
                return fillInformation(p);
            case "login": {
                JSONObject user = one("users", "user_mobile", s(p, "user_mobile"));
                if (user == null || !user.getString("user_password").equals(s(p, "user_password")))
                    return res("0", "手机号或密码错误");
                if (isNum(p.get("user_lat")) && isNum(p.get("user_lng"))) {
                    user.put("lat", p.get("user_lat"));
                    user.put("lng", p.get("user_lng"));
                }
                user.put("registration_id", s(p, "registration_id"));
                lastUser = user;
                return o("status", "1", "msg", "登录成功", "uuid", user.getString("uuid"));
            }
            case "forgetpwd": {
                JSONObject user = one("users", "user_mobile", s(p, "user_mobile"));
                if (user == null) return res("0", "该手机号未注册");
                if (!useCode(s(p, "verify_code"), user.getString("user_mobile"))) return res("0", "验证码错误");
                if (s(p, "password").isEmpty()) return res("0", "密码不能为空");
                user.put("user_password", p.get("password"));
                return res("1", "密码修改成功");
            }
            case "editpwd":
                if (u == null) return res("0", "请先登录");
                if (!u.getString("user_password").equals(s(p, "oldpwd"))) return res("0", "原密码错误");
                if (s(p, "newpwd").isEmpty()) return res("0", "新密码不能为空");
                u.put("user_password", p.get("newpwd"));
                return res("1", "修改密码成功");
            case "returnusermsg":
                if (u == null) return res("0", "请先登录");
                return o("status", "1", "list", userItem(u));
            case "editusermsg":
                if (u == null) return res("0", "请先登录");
                if (!s(p, "user_nickname").isEmpty()) u.put("user_nickname", p.get("user_nickname"));
                if (!s(p, "user_sex").isEmpty()) u.put("user_sex", p.get("user_sex"));
                if (files.containsKey("header")) u.put("user_head_img", store(files.get("header")));
                return o("status", "1", "msg", "修改成功", "user_head_img", u.getString("user_head_img"));
            case "feedback":
                if (u == null) return res("0", "请先登录");
                if (s(p, "feedback_content").isEmpty()) return res("0", "反馈内容不能为空");
                t("feedbacks").add(o("user_id", u.getString("user_id"), "feedback_content", p.get("feedback_content"), "create_time", now()));
                return res("1", "谢谢你的建议");
            case "getuserinfo": {
                JSONObject user = one("users", "user_mobile", s(p, "user_mobile"));
                return user == null ? res("0", "用户不存在") : o("status", "1", "list", userItem(user));
            }
            case "edittrendback": {
                if (u == null) return res("0", "请先登录");
                if (files.isEmpty()) return res("0", "请选择图片");
                u.put("trend_back_img", store(files.values().iterator().next()));
                return o("status", "1", "msg", "修改成功", "trend_back_img", u.getString("trend_back_img"));
            }
            // merchants and goods
            case "merchantlist":
                return merchantList(p, u);
            case "merchantdetail": {
                JSONArray list = new JSONArray();
                for (JSONObject g : where("goods", "merchant_id", p.get("merchant_id")))
                    list.add(pick(g, "good_id", "good_img", "good_name", "good_original_price", "good_now_price", "good_sell_numbers"));
                return o("status", "1", "merchant_detail", list);
            }
            case "gooddetail": {
                JSONObject g = one("goods", "good_id", p.get("good_id"));
                JSONArray info = new JSONArray(), comments = new JSONArray();
                if (g != null) {
                    JSONObject item = goodInfo(g);
                    item.put("good_banner", g.getJSONArray("good_banner"));
                    info.add(item);
                    List<JSONObject> cs = newest(where("good_comments", "good_id", g.getString("good_id")), "praise_time");
                    for (JSONObject c : cs.subList(0, Math.min(3, cs.size()))) comments.add(commentItem(c));
                }
                // the request carries no user: the heart shows the last user seen
                boolean collected = lastUser != null && collection(lastUser, p.get("good_id")) != null;
                return o("status", "1", "good_information", info, "good_comment_list", comments,
                        "good_collection_status", collected ? "1" : "0");
            }
            case "goodcommentlist": {
                JSONArray list = new JSONArray();
                for (JSONObject c : newest(where("good_comments", "good_id", p.get("good_id")), "praise_time"))
                    list.add(commentItem(c));
                return paged(list, p, "good_comment_list");
            }
            case "searchgoodmerchant": {
                String q = s(p, "search_name");
                JSONArray ms = new JSONArray(), gs = new JSONArray();
                if (!q.isEmpty()) {
                    double[] here = here(p.get("user_lat"), p.get("user_lng"), u, city(u == null ? null : u.getString("area_id"), null, null));
                    for (JSONObject m : rows("merchants"))
                        if (m.getString("merchant_name").contains(q)) ms.add(merchantItem(m, here));
                    for (JSONObject g : rows("goods"))
                        if (g.getString("good_name").contains(q)) gs.add(pick(g, "good_id", "good_name", "good_img", "good_now_price"));
                }
                return o("status", "1", "list", o("merchant_list", ms, "good_list", gs));
            }
            case "goodcollection": {
                if (u == null) return res("0", "请先登录");
                if (one("goods", "good_id", p.get("good_id")) == null) return res("0", "商品不存在");
                JSONObject c = collection(u, p.get("good_id"));
                if (c != null) {
                    t("collections").remove(c);
                    return res("1", "取消收藏");
                }
                t("collections").add(o("user_id", u.getString("user_id"), "good_id", p.get("good_id")));
                return res("1", "收藏成功");
            }
            case "goodcollectionlist": {
                JSONArray list = new JSONArray();
                if (u != null)
                    for (JSONObject c : where("collections", "user_id", u.getString("user_id")))
                        list.add(pick(goodInfo(one("goods", "good_id", c.getString("good_id"))), "good_id", "good_img", "good_name",
                                "good_now_price", "good_average_grade", "good_grade_numbers"));
                return o("status", u == null ? "0" : "1", "list", list);
            }
            // cart, orders, payment
            case "addtotrolley": {
                if (u == null) return res("0", "请先登录");
                if (one("goods", "good_id", p.get("good_id")) == null) return res("0", "商品不存在");
                int sum = isNum(p.get("good_sum")) ? (int) d(p.get("good_sum")) : 1;
                if (sum < 1) return res("0", "数量有误");
                JSONObject line = cartLine(u, p.get("good_id"));
                if (line == null)
                    t("carts").add(o("user_id", u.getString("user_id"), "good_id", p.get("good_id"), "good_sum", String.valueOf(sum)));
                else
                    line.put("good_sum", String.valueOf(Integer.parseInt(line.getString("good_sum")) + sum));
                return res("1", "已加入购物车");
            }
            case "trolleylist": {
                JSONArray list = new JSONArray();
                if (u != null)
                    for (JSONObject c : where("carts", "user_id", u.getString("user_id"))) {
                        JSONObject item = goodInfo(one("goods", "good_id", c.getString("good_id")));
                        item.put("good_sum", c.getString("good_sum"));
                        list.add(item);
                    }
                return o("status", u == null ? "0" : "1", "good_list", list);
            }
            case "trolleydelete": {
                if (u == null) return res("0", "请先登录");
                int n = 0;
                for (String id : s(p, "good_id").split(",")) {
                    JSONObject line = id.isEmpty() ? null : cartLine(u, id);
                    if (line != null && t("carts").remove(line)) n++;
                }
                return n > 0 ? res("1", "删除成功") : res("0", "请选择要删除的商品");
            }
            case "returnaddress": {
                if (u == null) return res("0", "请先登录");
                List<JSONObject> as = where("addresses", "user_id", u.getString("user_id"));
                if (as.isEmpty()) return res("0", "请添加收货地址");
                JSONObject a = as.get(0);
                for (JSONObject x : as) if ("1".equals(x.getString("is_default"))) a = x;
                JSONObject item = pick(a, "address_id", "receiver_name", "receiver_mobile", "city_name", "is_default");
                item.put("receiver_address", a.getString("city_name") + a.getString("receiver_address"));
                return o("status", "1", "user_address", item);
            }
            case "trolleyorder":
                return trolleyOrder(p, u);
            case "payment":
            case "wxorder": {
                List<JSONObject> os = orders(s(p, "order_id"));
                if (os.isEmpty()) return res("0", "订单不存在");
                double total = 0;
                for (JSONObject x : os) {
                    if (!"1".equals(x.getString("order_status"))) return res("0", "订单" + x.getString("order_sn") + "不是待付款状态");
                    total += d(x.getString("order_price"));
                }
                // billing only: the order stays unpaid until the payment service confirms it
                String sn = os.size() == 1 ? os.get(0).getString("order_sn")
                        : "P" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId("payments", "payment_id");
                JSONArray ids = new JSONArray();
                for (JSONObject x : os) ids.add(x.getString("order_id"));
                JSONObject payment = o("payment_id", nextId("payments", "payment_id"), "order_sn", sn, "order_ids", ids,
                        "order_price", money(total), "create_time", now());
                t("payments").add(payment);
                if (action.equals("payment"))
                    return o("status", "1", "msg", "请完成支付", "list", o("order_price", money(total), "order_sn", sn));
                // WeChat's prepay order: WeChat's payment service is not here, so it is never paid
                payment.put("prepay_id", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + payment.getString("payment_id"));
                payment.put("nonce_str", Long.toHexString(random.nextLong()));
                return o("status", "1", "msg", o("appid", WX_APP_ID, "mch_id", WX_MCH_ID,
                        "prepay_id", payment.getString("prepay_id"), "nonce_str", payment.getString("nonce_str")));
            }
            case "orderlist": {
                JSONArray list = new JSONArray();
                if (u != null)
                    for (JSONObject x : newest(where("orders", "user_id", u.getString("user_id")), "create_time"))
                        if (inTab(s(p, "order_type"), x)) list.add(orderItem(x));
                JSONObject r = paged(list, p, "order_list");
                r.put("status", u == null ? "0" : "1");
                return r;
            }
            case "orderdetail": {
                JSONObject x = one("orders", "order_id", p.get("order_id"));
                JSONArray list = new JSONArray();
                if (x != null && u != null && x.getString("user_id").equals(u.getString("user_id"))) list.add(orderItem(x));
                return o("status", list.isEmpty() ? "0" : "1", "order_detail", list);
            }
            case "cancelorder":
                return move(p.get("order_id"), "1", "2", "订单已取消");
            case "refundapply":
                return move(p.get("order_id"), "3", "6", "退款申请已提交");
            case "goodaccept":
                return move(p.get("order_id"), "9", "10", "已确认收货");
            case "goodpraise": {
                JSONObject x = one("orders", "order_id", p.get("order_id"));
                if (x == null || !"10".equals(x.getString("order_status")) || !"0".equals(x.getString("is_grade")))
                    return res("0", "该订单不能评价");
                if (!x.getString("good_id").equals(p.get("good_id"))) return res("0", "商品与订单不符");
                int grade = isNum(p.get("good_grade")) ? (int) d(p.get("good_grade")) : 0;
                if (grade < 1 || grade > 5) return res("0", "请选择评分");
                if (s(p, "good_comment_content").isEmpty()) return res("0", "评价内容不能为空");
                t("good_comments").add(o("good_id", x.getString("good_id"), "order_id", x.getString("order_id"), "user_id", x.getString("user_id"),
                        "good_grade", String.valueOf(grade), "good_comment_content", p.get("good_comment_content"), "praise_time", now()));
                x.put("is_grade", "1");
                return res("1", "评价成功");
            }
            // addresses
            case "addresslist": {
                JSONArray list = new JSONArray();
                if (u != null)
                    for (JSONObject a : where("addresses", "user_id", u.getString("user_id")))
                        list.add(pick(a, "address_id", "receiver_name", "receiver_mobile", "receiver_address", "city_name", "is_default"));
                return o("status", u == null ? "0" : "1", "address_list", list);
            }
            case "addaddress":
            case "editaddress": {
                if (u == null) return res("0", "请先登录");
                boolean add = action.equals("addaddress");
                JSONObject a = add ? new JSONObject() : one("addresses", "address_id", p.get("address_id"));
                if (a == null || !add && !u.getString("user_id").equals(a.getString("user_id"))) return res("0", "地址不存在");
                if (s(p, "receiver_name").isEmpty() || s(p, "receiver_mobile").isEmpty() || s(p, "receiver_address").isEmpty())
                    return res("0", "请填写完整的收货信息");
                List<JSONObject> mine = where("addresses", "user_id", u.getString("user_id"));
                boolean def = "1".equals(p.get("is_default")) || mine.isEmpty() || mine.size() == 1 && !add;
                if (def) for (JSONObject x : mine) x.put("is_default", "0");
                for (String k : new String[]{"city_name", "receiver_address", "receiver_name", "receiver_mobile"}) a.put(k, s(p, k));
                a.put("is_default", def ? "1" : "0");
                if (add) {
                    a.put("address_id", nextId("addresses", "address_id"));
                    a.put("user_id", u.getString("user_id"));
                    t("addresses").add(a);
                }
                return res("1", add ? "添加成功" : "修改成功");
            }
            case "deladdress": {
                JSONObject a = one("addresses", "address_id", p.get("address_id"));
                if (a == null) return res("0", "地址不存在");
                t("addresses").remove(a);
                List<JSONObject> rest = where("addresses", "user_id", a.getString("user_id"));
                if ("1".equals(a.getString("is_default")) && !rest.isEmpty()) rest.get(0).put("is_default", "1");
                return res("1", "删除成功");
            }
            // wallet
            case "returnmybalance":
                if (u == null) return o("status", "0", "msg", "请先登录", "user_balance", "0.00");
                return o("status", "1", "user_balance", u.getString("user_balance"));
            case "withdraw": {
                if (u == null) return res("0", "请先登录");
                double sum = isNum(p.get("sum_money")) ? d(p.get("sum_money")) : 0;
                if (sum <= 0) return res("0", "提现金额有误");
                double balance = d(u.getString("user_balance"));
                if (sum > balance + 1e-9) return res("0", "余额不足");
                // the code was sent to the mobile typed on the screen: the user's own or the Alipay account
                if (!useCode(s(p, "verify_code"), u.getString("user_mobile"), s(p, "zfb_code"))) return res("0", "验证码错误");
                u.put("user_balance", money(balance - sum));
                t("withdrawals").add(o("user_id", u.getString("user_id"), "sum_money", money(sum), "zfb_user", s(p, "zfb_user"),
                        "zfb_code", s(p, "zfb_code"), "create_time", now()));
                return res("1", "提现申请已提交");
            }
            // news
            case "newlist":
                return newList(p, u);
            case "newsdetail": {
                JSONObject n = one("news", "news_id", p.get("news_id"));
                JSONObject item = new JSONObject();
                JSONArray comments = new JSONArray();
                if (n != null) {
                    item = pick(n, "news_id", "news_title", "news_content", "create_time");
                    item.put("news_img", n.getJSONArray("news_img"));
                    item.put("user_nickname", userField(n.getString("user_id"), "user_nickname"));
                    comments = newsComments(n.getString("news_id"));
                }
                return o("status", n == null ? "0" : "1", "list", item, "comment", comments);
            }
            case "newscomment":
                return paged(newsComments(p.get("news_id")), p, "list");
            case "commentnews":
                if (u == null) return res("0", "请先登录");
                if (one("news", "news_id", p.get("news_id")) == null) return res("0", "新闻不存在");
                if (s(p, "news_comment_content").isEmpty()) return res("0", "评论内容不能为空");
                t("news_comments").add(o("news_id", p.get("news_id"), "user_id", u.getString("user_id"),
                        "news_comment_content", p.get("news_comment_content"), "create_time", now()));
                return res("1", "评论成功");
            case "pushnews": {
                if (u == null) return res("0", "请先登录");
                if (s(p, "news_title").isEmpty() || s(p, "news_content").isEmpty()) return res("0", "标题和内容不能为空");
                JSONObject dist = district(p.get("news_area_id"), u);
                t("news").add(o("news_id", nextId("news", "news_id"), "district_id", dist.getString("area_id"), "user_id", u.getString("user_id"),
                        "news_title", p.get("news_title"), "news_content", p.get("news_content"), "news_img", storeAll(files), "create_time", now()));
                return res("1", "发布成功");
            }
            // trends
            case "trendshow":
                return trendShow(p, u);
            case "trendpublish": {
                if (u == null) return res("0", "请先登录");
                if (s(p, "trend_content").isEmpty()) return res("0", "内容不能为空");
                JSONObject dist = district(p.get("trend_area_id"), u);
                t("trends").add(o("trend_id", nextId("trends", "trend_id"), "district_id", dist.getString("area_id"), "user_id", u.getString("user_id"),
                        "trend_content", p.get("trend_content"), "trend_img", storeAll(files), "create_time", now()));
                return res("1", "发布成功");
            }
            case "commenttrend": {
                if (u == null) return res("0", "请先登录");
                if (one("trends", "trend_id", p.get("trend_id")) == null) return res("0", "动态不存在");
                if (s(p, "trend_comment_content").isEmpty()) return res("0", "评论内容不能为空");
                String be = s(p, "be_user_id").isEmpty() ? "0" : p.get("be_user_id");
                t("trend_comments").add(o("comment_id", nextId("trend_comments", "comment_id"), "trend_id", p.get("trend_id"),
                        "user_id", u.getString("user_id"), "be_user_id", be, "trend_comment_content", p.get("trend_comment_content"), "create_time", now()));
                return res("1", "评论成功");
            }
            case "trendpraise": {
                if (u == null) return res("0", "请先登录");
                if (one("trends", "trend_id", p.get("trends_id")) == null) return res("0", "动态不存在");
                for (JSONObject x : where("trend_praises", "trend_id", p.get("trends_id")))
                    if (x.getString("user_id").equals(u.getString("user_id"))) return res("0", "已经赞过了");
                t("trend_praises").add(o("trend_id", p.get("trends_id"), "user_id", u.getString("user_id")));
                return res("1", "点赞成功");
            }
            // carpool
            case "carpoollist": {
                JSONObject dist = district(p.get("district_id"), city(p.get("change_area_id"), null, null));
                JSONArray list = new JSONArray();
                for (JSONObject c : newest(where("carpools", "district_id", dist.getString("area_id")), "create_time"))
                    list.add(carpoolItem(c));
                return paged(list, p, "list");
            }
            case "carpooldetail": {
                JSONObject c = one("carpools", "carpool_id", p.get("carpool_id"));
                JSONArray list = new JSONArray();
                if (c != null) list.add(carpoolItem(c));
                return o("status", c == null ? "0" : "1", "carpool_detail", list);
            }
            case "carpoolmobilelist": {
                JSONArray list = new JSONArray();
                for (Object m : t("carpool_mobiles")) list.add(o("carpool_mobile", m));
                return o("status", "1", "carpool_mobile_list", list);
            }
            case "addcarpool": {
                if (u == null) return res("0", "请先登录");
                if (s(p, "from").isEmpty() || s(p, "to").isEmpty() || s(p, "start_time").isEmpty()) return res("0", "请填写出发地、目的地和出发时间");
                if (s(p, "linker_name").isEmpty() || s(p, "linker_mobile").isEmpty()) return res("0", "请填写联系人和电话");
                String d = s(p, "district_id").isEmpty() ? p.get("area_id") : p.get("district_id");
                JSONObject dist = district(d, city(p.get("change_area_id"), null, null));
                t("carpools").add(o("carpool_id", nextId("carpools", "carpool_id"), "user_id", u.getString("user_id"),
                        "district_id", dist.getString("area_id"), "city_id", dist.getString("city_id"),
                        "carpool_type", "2".equals(p.get("carpool_type")) ? "2" : "1", "from", p.get("from"), "to", p.get("to"),
                        "start_time", p.get("start_time"), "linker_name", p.get("linker_name"), "linker_mobile", p.get("linker_mobile"), "create_time", now()));
                return res("1", "发布成功");
            }
            // friends
            case "friendlist": {
                JSONArray list = new JSONArray();
                if (u != null) for (JSONObject f : friends(u)) list.add(userItem(f));
                return o("status", u == null ? "0" : "1", "friend_list", list);
            }
            case "delfriend": {
                if (u == null) return res("0", "请先登录");
                JSONObject f = one("users", "user_mobile", p.get("friend_id"));
                JSONObject pair = f == null ? null : friendship(u, f);
                if (pair == null) return res("0", "对方不是你的好友");
                t("friends").remove(pair);
                return res("1", "删除成功");
            }
            case "newfriend": {
                JSONArray list = new JSONArray();
                if (u != null)
                    for (JSONObject a : where("applications", "to_user", u.getString("user_id")))
                        if ("0".equals(a.getString("state"))) {
                            JSONObject item = userItem(userById(a.getString("from_user")));
                            item.put("application_id", a.getString("application_id"));
                            item.put("reason", a.getString("reason"));
                            item.put("distance", "");
                            list.add(item);
                        }
                return o("status", u == null ? "0" : "1", "list", list);
            }
            case "addfriend":
            case "repulse": {
                JSONObject a = one("applications", "application_id", p.get("application_id"));
                if (a == null || !"0".equals(a.getString("state"))) return res("0", "申请不存在或已处理");
                boolean accept = action.equals("addfriend");
                a.put("state", accept ? "1" : "2");
                JSONObject from = userById(a.getString("from_user")), to = userById(a.getString("to_user"));
                if (accept && friendship(from, to) == null)
                    t("friends").add(o("user_a", from.getString("user_id"), "user_b", to.getString("user_id")));
                return res("1", accept ? "已添加好友" : "已拒绝");
            }
            case "friendapply": {
                if (u == null) return res("0", "请先登录");
                String target = s(p, "friend_mobile").isEmpty() ? s(p, "user_mobile") : p.get("friend_mobile");
                JSONObject f = one("users", "user_mobile", target.isEmpty() ? p.get("friend_id") : target);
                if (f == null) f = userById(p.get("friend_id"));
                if (f == null) return res("0", "用户不存在");
                if (f == u) return res("0", "不能添加自己为好友");
                if (friendship(u, f) != null) return res("0", "对方已经是你的好友");
                for (JSONObject a : where("applications", "from_user", u.getString("user_id")))
                    if (a.getString("to_user").equals(f.getString("user_id")) && "0".equals(a.getString("state")))
                        return res("0", "已发送过申请，请等待对方处理");
                t("applications").add(o("application_id", nextId("applications", "application_id"), "from_user", u.getString("user_id"),
                        "to_user", f.getString("user_id"), "reason", s(p, "reason"), "state", "0"));
                return res("1", "申请已发送");
            }
            case "nearbyuser": {
                if (u == null) return o("status", "0", "msg", "请先登录", "list", new JSONArray());
                if (isNum(p.get("lat")) && isNum(p.get("lng"))) {
                    u.put("lat", p.get("lat"));
                    u.put("lng", p.get("lng"));
                }
                double[] here = here(p.get("lat"), p.get("lng"), u, city(u.getString("area_id"), null, null));
                List<JSONObject> others = new ArrayList<>();
                for (JSONObject x : rows("users"))
                    if (x != u && isNum(x.getString("lat")) && isNum(x.getString("lng"))) others.add(x);
                others.sort(Comparator.comparingDouble((JSONObject x) -> km(here, x.getString("lat"), x.getString("lng"))));
                JSONArray list = new JSONArray();
                for (JSONObject x : others) {
                    JSONObject item = userItem(x);
                    item.put("distance", String.valueOf(Math.round(km(here, x.getString("lat"), x.getString("lng")) * 1000)));
                    list.add(item);
                }
                return o("status", "1", "list", list);
            }
            default:
                return res("0", "未知接口: " + action);
        }
    }

    private JSONObject homepageShow(Map<String, String> p) {
        JSONObject city = city(p.get("area_id"), p.get("user_lat"), p.get("user_lng"));
        JSONArray goods = new JSONArray(), seminar = new JSONArray();
        for (JSONObject g : rows("goods")) {
            JSONObject m = one("merchants", "merchant_id", g.getString("merchant_id"));
            if ("1".equals(g.getString("recommend")) && m.getString("city_id").equals(city.getString("area_id")))
                goods.add(pick(g, "good_id", "good_name", "good_img", "good_original_price", "good_now_price"));
        }
        for (JSONObject t : rows("merchant_types"))
            seminar.add(pick(t, "merchant_type_id", "merchant_type_alias", "merchant_type_introduce", "merchant_type_icon"));
        JSONObject dist = one("districts", "area_id", city.getString("default_district"));
        return o("status", "1", "area_id", city.getString("area_id"), "area_name", city.getString("area_name"),
                "banner", city.getJSONArray("banner"), "recommend_good", goods, "seminar", seminar,
                "default_district_area_id", dist.getString("area_id"), "default_district_area_name", dist.getString("area_name"));
    }

    private JSONObject fillInformation(Map<String, String> p) {
        String mobile = s(p, "user_mobile");
        if (!verified.contains(mobile) || one("users", "user_mobile", mobile) != null) return res("-2", "注册失败，请重新获取验证码");
        if (s(p, "user_nickname").isEmpty() || s(p, "user_password").isEmpty()) return res("-2", "昵称和密码不能为空");
        if (!p.get("user_password").equals(p.get("confirm_password"))) return res("-2", "两次密码不一致");
        verified.remove(mobile);
        t("users").add(o("user_id", nextId("users", "user_id"), "uuid", UUID.randomUUID().toString().replace("-", ""),
                "user_mobile", mobile, "user_password", p.get("user_password"),
                "user_nickname", p.get("user_nickname"), "user_sex", "女".equals(p.get("user_sex")) ? "女" : "男",
                "user_head_img", "Public/images/head0.png", "trend_back_img", "Public/images/trendback.png",
                "user_balance", "0.00", "lat", "", "lng", "", "area_id", "", "registration_id", ""));
        return res("1", "注册成功");
    }

    private JSONObject merchantList(Map<String, String> p, JSONObject u) {
        JSONObject city = city(p.get("change_area_id"), null, null);
        String cityId = city.getString("area_id");
        // a top-level type includes its sub-types
        Set<String> types = new HashSet<>();
        JSONArray typeList = new JSONArray();
        for (JSONObject t : rows("merchant_types")) {
            JSONArray subs = new JSONArray();
            for (Object o : t.getJSONArray("sub_types")) {
                JSONObject sub = (JSONObject) o;
                subs.add(pick(sub, "merchant_type_id", "merchant_type_name"));
                if (t.getString("merchant_type_id").equals(p.get("merchant_type_id"))) types.add(sub.getString("merchant_type_id"));
            }
            typeList.add(subs);
        }
        types.add(s(p, "merchant_type_id"));
        JSONArray areas = new JSONArray();
        areas.add(o("area_id", "0", "area_name", "全城"));
        areas.add(o("area_id", "0", "area_name", "附近"));
        for (JSONObject a : where("business_areas", "city_id", cityId)) areas.add(pick(a, "area_id", "area_name"));

        double[] here = here(p.get("user_lat"), p.get("user_lng"), u, city);
        String area = s(p, "area_id"), radius = s(p, "radius");
        List<JSONObject> ms = new ArrayList<>();
        for (JSONObject m : where("merchants", "city_id", cityId)) {
            if (!s(p, "merchant_type_id").isEmpty() && !types.contains(m.getString("merchant_type_id"))) continue;
            if (!area.isEmpty() && !area.equals("0") && !area.equals(m.getString("area_id"))) continue;
            if (isNum(radius) && km(here, m.getString("merchant_lat"), m.getString("merchant_lng")) > d(radius)) continue;
            ms.add(m);
        }
        Comparator<JSONObject> c;
        switch (s(p, "sort_type")) {
            case "2": c = Comparator.comparingDouble((JSONObject m) -> km(here, m.getString("merchant_lat"), m.getString("merchant_lng"))); break;
            case "3": c = Comparator.comparing((JSONObject m) -> m.getString("create_time")).reversed(); break;
            case "4": c = Comparator.comparingDouble((JSONObject m) -> d(m.getString("merchant_grade"))).reversed(); break;
            case "5": c = Comparator.comparingDouble((JSONObject m) -> d(m.getString("average_consumption"))); break;
            case "6": c = Comparator.comparingDouble((JSONObject m) -> d(m.getString("average_consumption"))).reversed(); break;
            default: c = Comparator.comparingInt((JSONObject m) -> Integer.parseInt(m.getString("merchant_id")));
        }
        ms.sort(c);
        JSONArray list = new JSONArray();
        for (JSONObject m : ms) list.add(merchantItem(m, here));
        JSONObject r = paged(list, p, "merchant_list");
        r.put("merchant_type_list", typeList);
        r.put("area_list", areas);
        return r;
    }

    private JSONObject trolleyOrder(Map<String, String> p, JSONObject u) {
        if (u == null) return res("0", "请先登录");
        if (s(p, "receiver_name").isEmpty() || s(p, "receiver_mobile").isEmpty() || s(p, "receiver_address").isEmpty())
            return res("0", "请选择收货地址");
        JSONArray lines;
        try {
            lines = JSON.parseArray(s(p, "good_list"));
        } catch (RuntimeException e) {
            lines = null;
        }
        if (lines == null || lines.isEmpty()) return res("0", "请选择商品");
        for (Object o : lines) {
            JSONObject l = (JSONObject) o;
            if (one("goods", "good_id", l.getString("good_id")) == null) return res("0", "商品不存在");
            if (!isNum(l.getString("good_sum")) || d(l.getString("good_sum")) < 1) return res("0", "商品数量有误");
        }
        JSONArray ids = new JSONArray();
        for (Object o : lines) {
            JSONObject l = (JSONObject) o;
            JSONObject g = one("goods", "good_id", l.getString("good_id"));
            int sum = (int) d(l.getString("good_sum"));
            String id = nextId("orders", "order_id");
            t("orders").add(o("order_id", id, "order_sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", Integer.parseInt(id)),
                    "user_id", u.getString("user_id"), "good_id", g.getString("good_id"), "good_sum", String.valueOf(sum),
                    "good_now_price", g.getString("good_now_price"), "order_price", money(d(g.getString("good_now_price")) * sum),
                    "receiver_name", p.get("receiver_name"), "receiver_mobile", p.get("receiver_mobile"), "receiver_address", p.get("receiver_address"),
                    "create_time", now(), "order_status", "1", "is_grade", "0"));
            ids.add(id);
            if ("2".equals(p.get("type"))) {
                JSONObject line = cartLine(u, g.getString("good_id"));
                if (line != null) t("carts").remove(line);
            }
        }
        return ids.size() == 1 ? o("status", "1", "msg", "下单成功", "order_id", ids.getString(0))
                : o("status", "1", "msg", "下单成功", "order_id_array", ids);
    }

    private JSONObject newList(Map<String, String> p, JSONObject u) {
        JSONObject dist = district(p.get("news_area_id"), u);
        List<JSONObject> ns = newest(where("news", "district_id", dist.getString("area_id")), "create_time");
        JSONArray list = new JSONArray();
        for (JSONObject n : ns) {
            JSONObject item = pick(n, "news_id", "news_title", "news_content", "create_time");
            item.put("news_img", images(n));
            item.put("comment_num", String.valueOf(where("news_comments", "news_id", n.getString("news_id")).size()));
            item.put("user_nickname", userField(n.getString("user_id"), "user_nickname"));
            list.add(item);
        }
        JSONObject r = paged(list, p, "list");
        r.put("new_news", ns.isEmpty() ? o("news_id", "", "news_img", "")
                : o("news_id", ns.get(0).getString("news_id"), "news_img", images(ns.get(0)).getString(0)));
        return r;
    }

    private JSONObject trendShow(Map<String, String> p, JSONObject u) {
        JSONObject dist = district(p.get("area_id"), u);
        JSONArray list = new JSONArray();
        for (JSONObject t : newest(where("trends", "district_id", dist.getString("area_id")), "create_time")) {
            JSONObject item = pick(t, "trend_id", "user_id", "trend_content", "create_time");
            item.put("user_nickname", userField(t.getString("user_id"), "user_nickname"));
            item.put("user_head_img", userField(t.getString("user_id"), "user_head_img"));
            item.put("trend_img", t.getJSONArray("trend_img"));
            JSONArray comments = new JSONArray(), praises = new JSONArray();
            for (JSONObject c : where("trend_comments", "trend_id", t.getString("trend_id")))
                comments.add(o("comment_id", c.getString("comment_id"), "user_nickname", userField(c.getString("user_id"), "user_nickname"),
                        "trend_user_id", c.getString("user_id"), "be_user_id", c.getString("be_user_id"),
                        "be_user_name", userField(c.getString("be_user_id"), "user_nickname"),
                        "trend_comment_content", c.getString("trend_comment_content"), "pid", "0", "create_time", c.getString("create_time")));
            for (JSONObject x : where("trend_praises", "trend_id", t.getString("trend_id")))
                praises.add(o("user_id", x.getString("user_id"), "user_nickname", userField(x.getString("user_id"), "user_nickname")));
            item.put("comment", comments);
            item.put("praise", praises);
            list.add(item);
        }
        JSONObject r = paged(list, p, "trend");
        r.put("user", u == null ? o("user_nickname", "", "user_head_img", "", "trend_back_img", "")
                : pick(u, "user_id", "user_nickname", "user_head_img", "trend_back_img"));
        return r;
    }

    // ---------------------------------------------------------------- chat relay

    synchronized JSONObject chat(String action, Map<String, String> p) {
        String me = s(p, "username");
        switch (action) {
            case "login": {
                JSONObject u = one("users", "user_mobile", me);
                return u != null && u.getString("user_password").equals(p.get("password")) ? res("1", "登录成功") : res("0", "用户名或密码错误");
            }
            case "send": {
                if (one("users", "user_mobile", p.get("from")) == null) return res("0", "发送方不存在");
                if (one("users", "user_mobile", p.get("to")) == null) return res("0", "接收方不存在");
                String id = nextId("chat_messages", "msg_id"), time = String.valueOf(System.currentTimeMillis());
                t("chat_messages").add(o("msg_id", id, "from", p.get("from"), "to", p.get("to"), "type", s(p, "type").isEmpty() ? "txt" : p.get("type"),
                        "content", s(p, "content"), "time", time, "read", "0", "hidden", new JSONArray()));
                return o("status", "1", "msg_id", id, "time", time);
            }
            case "conversations": {
                Map<String, JSONArray> byPeer = new LinkedHashMap<>();
                Map<String, Integer> unread = new HashMap<>();
                for (JSONObject m : rows("chat_messages")) {
                    String peer = peer(m, me);
                    if (peer == null) continue;
                    byPeer.computeIfAbsent(peer, k -> new JSONArray()).add(msgItem(m));
                    if (unread(m, me)) unread.merge(peer, 1, Integer::sum);
                }
                List<String> peers = new ArrayList<>(byPeer.keySet());
                peers.sort(Comparator.comparingLong((String k) -> Long.parseLong(last(byPeer.get(k)).getString("time"))).reversed());
                JSONArray data = new JSONArray();
                for (String k : peers)
                    data.add(o("username", k, "unread", String.valueOf(unread.getOrDefault(k, 0)), "messages", byPeer.get(k)));
                return o("status", "1", "data", data);
            }
            case "messages": {
                JSONArray data = new JSONArray();
                for (JSONObject m : rows("chat_messages"))
                    if (s(p, "peer").equals(peer(m, me))) {
                        if (unread(m, me)) m.put("read", "1");
                        data.add(msgItem(m));
                    }
                return o("status", "1", "data", data);
            }
            case "delete":
                for (JSONObject m : rows("chat_messages"))
                    if (s(p, "peer").equals(peer(m, me))) hidden(m).add(me);
                return res("1", "删除成功");
            default:
                return res("0", "未知接口: " + action);
        }
    }

    /** The other party of a message visible to me, or null. */
    private String peer(JSONObject m, String me) {
        if (hidden(m).contains(me)) return null;
        if (me.equals(m.getString("from"))) return m.getString("to");
        if (me.equals(m.getString("to"))) return m.getString("from");
        return null;
    }

    private static boolean unread(JSONObject m, String me) {
        return me.equals(m.getString("to")) && "0".equals(m.getString("read"));
    }

    private static JSONArray hidden(JSONObject m) {
        if (m.getJSONArray("hidden") == null) m.put("hidden", new JSONArray());
        return m.getJSONArray("hidden");
    }

    private static JSONObject msgItem(JSONObject m) {
        return pick(m, "msg_id", "from", "to", "type", "content", "time");
    }

    private static JSONObject last(JSONArray a) {
        return a.getJSONObject(a.size() - 1);
    }

    // ---------------------------------------------------------------- pages and files

    synchronized String page(String kind, String id) {
        JSONObject g = kind.equals("goodintroduce") ? one("goods", "good_id", id) : null;
        JSONObject m = g != null ? one("merchants", "merchant_id", g.getString("merchant_id"))
                : kind.equals("merchantintroduce") ? one("merchants", "merchant_id", id) : null;
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>");
        if (m == null) return b.append("未找到</title></head><body><p>未找到该页面</p></body></html>").toString();
        JSONObject x = g != null ? g : m;
        String name = x.getString(g != null ? "good_name" : "merchant_name");
        b.append(esc(name)).append("</title></head><body><h3>").append(esc(name)).append("</h3>")
                .append("<img style=\"max-width:100%\" src=\"/lifeService/").append(esc(x.getString(g != null ? "good_img" : "merchant_img"))).append("\">")
                .append("<p>").append(esc(x.getString("introduce"))).append("</p>");
        if (g != null)
            b.append("<p>现价 ￥").append(esc(g.getString("good_now_price"))).append("　原价 <s>￥")
                    .append(esc(g.getString("good_original_price"))).append("</s></p>");
        b.append("<p>").append(esc(m.getString("merchant_name"))).append("<br>地址：").append(esc(m.getString("merchant_address")))
                .append("<br>电话：").append(esc(m.getString("merchant_mobile"))).append("</p></body></html>");
        return b.toString();
    }

    /** Bytes of an image path relative to HOME_HEAD, or null. */
    synchronized byte[] file(String rel) {
        if (uploads.containsKey(rel)) return uploads.get(rel);
        String name = rel.startsWith("Public/images/") ? rel.substring("Public/images/".length()) : "";
        File f = new File(new File(seedFile.getAbsoluteFile().getParentFile(), "images"), name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !f.isFile()) return null;
        try {
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    private String store(byte[] bytes) {
        boolean png = bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P';
        String path = "Public/upload/" + (uploads.size() + 1) + (png ? ".png" : ".jpg");
        uploads.put(path, bytes);
        return path;
    }

    /** Stores file1…fileN in order. */
    private JSONArray storeAll(Map<String, byte[]> files) {
        JSONArray paths = new JSONArray();
        for (int i = 1; files.containsKey("file" + i); i++) paths.add(store(files.get("file" + i)));
        return paths;
    }

    // ---------------------------------------------------------------- items

    private JSONObject userItem(JSONObject u) {
        return pick(u, "user_id", "user_mobile", "user_nickname", "user_sex", "user_head_img");
    }

    private JSONObject merchantItem(JSONObject m, double[] here) {
        JSONObject r = pick(m, "merchant_id", "merchant_name", "merchant_img", "merchant_grade", "average_consumption",
                "merchant_address", "merchant_mobile", "merchant_lat", "merchant_lng");
        r.put("merchant_type_name", typeName(m.getString("merchant_type_id")));
        JSONObject area = one("business_areas", "area_id", m.getString("area_id"));
        r.put("area_name", area == null ? "" : area.getString("area_name"));
        r.put("distance", String.format(Locale.US, "%.1f", km(here, m.getString("merchant_lat"), m.getString("merchant_lng"))));
        return r;
    }

    /** A good with its merchant and its rating from the comments. */
    private JSONObject goodInfo(JSONObject g) {
        JSONObject m = one("merchants", "merchant_id", g.getString("merchant_id"));
        JSONObject r = pick(g, "good_id", "good_name", "good_img", "good_now_price", "good_original_price", "good_sell_numbers", "good_share_content");
        r.putAll(pick(m, "merchant_id", "merchant_name", "merchant_address", "merchant_mobile", "merchant_lat", "merchant_lng", "average_consumption"));
        r.put("merchant_type_name", typeName(m.getString("merchant_type_id")));
        List<JSONObject> cs = where("good_comments", "good_id", g.getString("good_id"));
        double sum = 0;
        for (JSONObject c : cs) sum += d(c.getString("good_grade"));
        r.put("good_average_grade", String.format(Locale.US, "%.1f", cs.isEmpty() ? 0 : sum / cs.size()));
        r.put("good_grade_numbers", String.valueOf(cs.size()));
        return r;
    }

    private JSONObject commentItem(JSONObject c) {
        return o("user_nickname", userField(c.getString("user_id"), "user_nickname"), "user_head_img", userField(c.getString("user_id"), "user_head_img"),
                "praise_time", c.getString("praise_time"), "good_comment_content", c.getString("good_comment_content"),
                "good_grade", c.getString("good_grade"), "good_average_grade", c.getString("good_grade"));
    }

    private JSONObject orderItem(JSONObject x) {
        JSONObject r = goodInfo(one("goods", "good_id", x.getString("good_id")));
        r.putAll(pick(x, "order_id", "order_sn", "order_status", "is_grade", "good_id", "good_sum", "good_now_price", "order_price",
                "receiver_name", "receiver_mobile", "receiver_address", "create_time"));
        return r;
    }

    private JSONArray newsComments(String newsId) {
        JSONArray list = new JSONArray();
        for (JSONObject c : newest(where("news_comments", "news_id", newsId), "create_time"))
            list.add(o("user_nickname", userField(c.getString("user_id"), "user_nickname"), "user_head_img", userField(c.getString("user_id"), "user_head_img"),
                    "news_comment_content", c.getString("news_comment_content"), "create_time", c.getString("create_time")));
        return list;
    }

    private JSONObject carpoolItem(JSONObject c) {
        JSONObject r = pick(c, "carpool_id", "user_id", "carpool_type", "from", "to", "start_time", "linker_name", "linker_mobile", "create_time");
        r.put("user_head_img", userField(c.getString("user_id"), "user_head_img"));
        r.put("user_nickname", userField(c.getString("user_id"), "user_nickname"));
        return r;
    }

    /** A news item's pictures; the list never is empty (the app shows picture 0). */
    private static JSONArray images(JSONObject n) {
        JSONArray a = n.getJSONArray("news_img");
        if (a != null && !a.isEmpty()) return a;
        JSONArray r = new JSONArray();
        r.add(NO_IMG);
        return r;
    }

    private static boolean inTab(String type, JSONObject x) {
        String st = x.getString("order_status");
        switch (type) {
            case "1": return Arrays.asList("1", "3", "4").contains(st);                 // 待完成
            case "2": return st.equals("9");                                            // 待收货
            case "3": return st.equals("10") && "0".equals(x.getString("is_grade"));    // 待评价
            case "4": return st.equals("6") || st.equals("11");                         // 退款
            case "5": return st.equals("2") || st.equals("10");                         // 已结束
            default: return true;
        }
    }

    private JSONObject move(String orderId, String from, String to, String msg) {
        JSONObject x = one("orders", "order_id", orderId);
        if (x == null) return res("0", "订单不存在");
        if (!from.equals(x.getString("order_status"))) return res("0", "订单状态已改变，不能进行此操作");
        x.put("order_status", to);
        return res("1", msg);
    }

    // ---------------------------------------------------------------- lookups

    private JSONObject user(Map<String, String> p) {
        JSONObject u = s(p, "user_uuid").isEmpty() ? null : one("users", "uuid", p.get("user_uuid"));
        if (u != null) lastUser = u;
        return u;
    }

    private JSONObject userById(String id) {
        return one("users", "user_id", id);
    }

    private String userField(String id, String key) {
        JSONObject u = userById(id);
        return u == null ? "" : u.getString(key);
    }

    private JSONObject city(String id, String lat, String lng) {
        JSONObject c = one("cities", "area_id", id);
        if (c != null) return c;
        List<JSONObject> cs = rows("cities");
        if (isNum(lat) && isNum(lng)) {
            double[] here = {d(lat), d(lng)};
            cs.sort(Comparator.comparingDouble((JSONObject x) -> km(here, x.getString("lat"), x.getString("lng"))));
        }
        return cs.get(0);
    }

    /** The district by id; an unknown or empty id means the default district of the user's city. */
    private JSONObject district(String id, JSONObject userOrCity) {
        JSONObject d = one("districts", "area_id", id);
        if (d != null) return d;
        JSONObject city = userOrCity != null && userOrCity.containsKey("default_district") ? userOrCity
                : city(userOrCity == null ? null : userOrCity.getString("area_id"), null, null);
        return one("districts", "area_id", city.getString("default_district"));
    }

    private String typeName(String id) {
        for (JSONObject t : rows("merchant_types")) {
            if (t.getString("merchant_type_id").equals(id)) return t.getString("merchant_type_name");
            for (Object o : t.getJSONArray("sub_types"))
                if (((JSONObject) o).getString("merchant_type_id").equals(id)) return ((JSONObject) o).getString("merchant_type_name");
        }
        return "";
    }

    private JSONObject collection(JSONObject u, String goodId) {
        for (JSONObject c : where("collections", "user_id", u.getString("user_id")))
            if (c.getString("good_id").equals(goodId)) return c;
        return null;
    }

    private JSONObject cartLine(JSONObject u, String goodId) {
        for (JSONObject c : where("carts", "user_id", u.getString("user_id")))
            if (c.getString("good_id").equals(goodId)) return c;
        return null;
    }

    /** Orders of ",21,22" or "21". */
    private List<JSONObject> orders(String ids) {
        List<JSONObject> r = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (id.isEmpty()) continue;
            JSONObject x = one("orders", "order_id", id);
            if (x == null) return new ArrayList<>();
            r.add(x);
        }
        return r;
    }

    private List<JSONObject> friends(JSONObject u) {
        List<JSONObject> r = new ArrayList<>();
        String id = u.getString("user_id");
        for (JSONObject f : rows("friends")) {
            if (f.getString("user_a").equals(id)) r.add(userById(f.getString("user_b")));
            else if (f.getString("user_b").equals(id)) r.add(userById(f.getString("user_a")));
        }
        return r;
    }

    private JSONObject friendship(JSONObject a, JSONObject b) {
        for (JSONObject f : rows("friends")) {
            String x = f.getString("user_a"), y = f.getString("user_b");
            if (x.equals(a.getString("user_id")) && y.equals(b.getString("user_id"))
                    || y.equals(a.getString("user_id")) && x.equals(b.getString("user_id"))) return f;
        }
        return null;
    }

    /** Uses up the SMS code if it was sent to one of the mobiles. */
    private boolean useCode(String code, String... mobiles) {
        for (String m : mobiles) {
            if (!code.isEmpty() && code.equals(codes.get(m))) {
                codes.remove(m);
                return true;
            }
        }
        return false;
    }

    /** Location of the request, else the user's last known one, else the city centre. */
    private static double[] here(String lat, String lng, JSONObject u, JSONObject city) {
        if (isNum(lat) && isNum(lng)) return new double[]{d(lat), d(lng)};
        if (u != null && isNum(u.getString("lat")) && isNum(u.getString("lng"))) return new double[]{d(u.getString("lat")), d(u.getString("lng"))};
        return new double[]{d(city.getString("lat")), d(city.getString("lng"))};
    }

    /** Great-circle distance in km. */
    private static double km(double[] here, String lat, String lng) {
        double la1 = Math.toRadians(here[0]), la2 = Math.toRadians(d(lat));
        double dLa = la2 - la1, dLn = Math.toRadians(d(lng) - here[1]);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLn / 2) * Math.sin(dLn / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    // ---------------------------------------------------------------- table helpers

    private JSONArray t(String name) {
        if (!db.containsKey(name)) db.put(name, new JSONArray());
        return db.getJSONArray(name);
    }

    private List<JSONObject> rows(String table) {
        List<JSONObject> r = new ArrayList<>();
        for (Object o : t(table)) r.add((JSONObject) o);
        return r;
    }

    private List<JSONObject> where(String table, String key, String value) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject x : rows(table)) if (value != null && value.equals(x.getString(key))) r.add(x);
        return r;
    }

    private JSONObject one(String table, String key, String value) {
        List<JSONObject> r = where(table, key, value);
        return r.isEmpty() ? null : r.get(0);
    }

    private String nextId(String table, String key) {
        int max = 0;
        for (JSONObject x : rows(table)) max = Math.max(max, Integer.parseInt(x.getString(key)));
        return String.valueOf(max + 1);
    }

    /** Newest first by a time column, then by insertion order reversed. */
    private static List<JSONObject> newest(List<JSONObject> l, String timeKey) {
        Collections.reverse(l);
        l.sort(Comparator.comparing((JSONObject x) -> x.getString(timeKey)).reversed());
        return l;
    }

    /** One page (p or page, 1-based, 10 rows) of the list, with the page count in "page". */
    private static JSONObject paged(JSONArray all, Map<String, String> p, String key) {
        String ps = s(p, "p").isEmpty() ? s(p, "page") : p.get("p");
        int page = isNum(ps) ? Math.max(1, (int) d(ps)) : 1;
        int pages = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) rows.add(all.get(i));
        return o("status", "1", key, rows, "page", String.valueOf(pages));
    }

    static JSONObject o(Object... kv) {
        JSONObject r = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static JSONObject res(String status, String msg) {
        return o("status", status, "msg", msg);
    }

    /** Copies the keys as strings ("" when missing). */
    private static JSONObject pick(JSONObject src, String... keys) {
        JSONObject r = new JSONObject(true);
        for (String k : keys) r.put(k, src == null || src.getString(k) == null ? "" : src.getString(k));
        return r;
    }

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static boolean isNum(String v) {
        try {
            Double.parseDouble(v.trim());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static double d(String v) {
        return Double.parseDouble(v.trim());
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
