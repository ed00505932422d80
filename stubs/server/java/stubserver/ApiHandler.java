// Replacement of the app's server, which can't be had here: answers the app's requests from the
// in-memory data of StubServer and serves the pictures, bills and lead files it names.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's HTTP API from the shared in-memory data of StubServer. handle reads the whole
 * request body and then takes the lock on StubServer.class. Under that lock it sends paths under
 * /media/ to file and every other path to answer. answer matches fixed paths first, then paths
 * whose last segment is an id, and returns a JSON reply built by one of the helper methods.
 * Registration, detail updates and picture uploads change the shared client objects and the
 * uploads map in place, so later requests see the changes. An exception from any step becomes a
 * JSON reply with status false, sent with a Failure's code or with 500.
 */
public class ApiHandler implements HttpHandler {

    /**
     * The name arrays line up with the key arrays by index, so names[i] labels the value under
     * keys[i] in the profile details reply; a key added to one array needs its name at the same
     * place in the other.
     */
    private static final String[] BUSINESS_KEYS = {"company_name", "office_number", "address", "business_email", "website", "whatsapp"};
    private static final String[] BUSINESS_NAMES = {"Business name", "Office number", "Address", "Email", "Website", "WhatsApp"};
    private static final String[] AUDIENCE_KEYS = {"geography", "age", "sex", "interest", "profession"};
    private static final String[] AUDIENCE_NAMES = {"Geography", "Age", "Sex", "Interest", "Profession"};

    /** An answer with status false; code 200 unless the path itself is unknown. */
    static class Failure extends Exception {
        /**
         * HTTP status that handle sends with the status-false reply.
         */
        final int code;

        /**
         * Used with 404 for unknown API paths, media files, bills and lead campaigns.
         */
        Failure(int code, String message) {
            super(message);
            this.code = code;
        }

        /**
         * Ordinary refusals such as a wrong password or an unknown client, which the app must
         * detect from status false in the body.
         */
        Failure(String message) {
            this(200, message);
        }
    }

    /** One part of a multipart/form-data body; fileName is null for a text part. */
    static class Part {
        final String fileName;
        final byte[] content;

        Part(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        /**
         * content was cut from an ISO-8859-1 string and turned back into the same bytes, so
         * decoding them as UTF-8 here reads text the app sent in UTF-8 correctly.
         */
        String text() {
            return new String(content, StandardCharsets.UTF_8);
        }
    }

    /**
     * Reads the request, builds the body under the shared lock and writes one response whether
     * building succeeded or failed, so a failing route still answers the app.
     */
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        // Links in replies are built from the Host header, so they point at the address the app
        // actually used; only a request without a Host header takes the base from a system
        // property.
        String base = host != null ? "http://" + host : System.getProperty("cymelor.server");
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            // The body is read before the lock is taken, so a slow upload does not hold up other
            // requests.
            byte[] request = StubServer.read(exchange.getRequestBody());
            // One lock on StubServer.class serialises, across requests, all reads and changes of
            // the shared seed JSON and the uploads map.
            synchronized (StubServer.class) {
                if (path.startsWith("/media/")) {
                    // The content type comes from the extension alone: .pdf and .csv get their own
                    // types, and every other media path, including uploads of any kind, is sent as
                    // image/png.
                    type = path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".csv") ? "text/csv" : "image/png";
                    body = file(path, base);
                } else {
                    body = answer(path, exchange.getRequestURI().getRawQuery(),
                            exchange.getRequestHeaders().getFirst("Content-Type"), request, base)
                            .toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            // A Failure keeps its own status, 200 or 404; any other exception, such as a
            // JSONException from a seed entry that lacks an expected key, is sent as 500.
            code = e instanceof Failure ? ((Failure) e).code : 500;
            type = "application/json; charset=utf-8";
            // JSONObject.quote escapes quotes and control characters so the hand-built reply stays
            // valid JSON; String.valueOf turns a null message into the text null.
            body = ("{\"status\":false,\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        // The exact body length is sent as a fixed Content-Length, so exactly these bytes must
        // follow.
        exchange.sendResponseHeaders(code, body.length);
        // Closing the response stream completes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Lookups go in order: an upload stored under this exact path wins, then generated bills, then
     * generated lead CSVs, then any other .png gets the bundled placeholder; anything else is a
     * 404 Failure.
     */
    private byte[] file(String path, String base) throws Exception {
        if (StubServer.uploads.containsKey(path)) {
            return StubServer.uploads.get(path);
        }
        if (path.startsWith("/media/bills/") && path.endsWith(".pdf")) {
            // The client id is what remains after the prefix and the four characters of .pdf are
            // removed, e.g. /media/bills/12.pdf gives 12.
            return bill(path.substring("/media/bills/".length(), path.length() - 4), base);
        }
        if (path.startsWith("/media/leads/") && path.endsWith(".csv")) {
            String id = path.substring("/media/leads/".length(), path.length() - 4);
            JSONObject lead = StubServer.item("leads", "campaign_id", id);
            if (lead == null) {
                throw new Failure(404, "No lead campaign " + id);
            }
            // One header line and one data row; the leads column holds the campaign's result
            // count, and the text fields are written as stored, without quoting.
            return ("campaign_id,campaign_name,platform,start_date,end_date,leads\n" + id + "," + lead.getString("campaign_name") + ","
                    + lead.getString("platform") + "," + lead.getString("start_date") + "," + lead.getString("end_date") + ","
                    + lead.getInt("result") + "\n").getBytes(StandardCharsets.UTF_8);
        }
        if (path.endsWith(".png")) {
            // Seed image paths need no real file: every .png that is not an upload serves the same
            // picture.
            return StubServer.resource("placeholder.png");
        }
        throw new Failure(404, "No file " + path);
    }

    /** The client's bill: its package, period, billing address and the figures of the package reply's billing_details. */
    private byte[] bill(String id, String base) throws Exception {
        // A client whose current_package is "0" has no package and so no bill; the figures come
        // from packageDetails with full set, so the bill shows the same numbers as the package
        // reply.
        JSONObject client = StubServer.client(id);
        if (client == null || client.getString("current_package").equals("0")) {
            throw new Failure(404, "No bill for client " + id);
        }
        JSONObject details = packageDetails(client, true, base);
        JSONObject billing = details.getJSONObject("billing_details");
        List<String> lines = new ArrayList<>();
        lines.add("Bill of " + client.getString("client_name"));
        lines.add("Package: " + details.getString("package_name") + ", " + details.getString("package_start_date")
                + " to " + details.getString("package_end_date"));
        lines.add("Billing address: " + billing.getString("billing_address"));
        String[] keys = {"service_charges", "service_gst", "ads_charges", "ads_gst", "sub_total", "offer_applied", "saved_amount", "net_total"};
        String[] names = {"Service charges", "Service GST", "Ads charges", "Ads GST", "Sub total", "Offer applied", "Saved amount", "Net total"};
        // offer_applied holds the offer's title and code, or na, so it alone is printed without
        // the Rs. prefix.
        for (int i = 0; i < keys.length; i++) {
            lines.add(names[i] + ": " + (keys[i].equals("offer_applied") ? "" : "Rs. ") + billing.getString(keys[i]));
        }
        return pdf(lines);
    }

    /** A one-page PDF of the given text lines in the built-in Helvetica font. */
    private static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 50 790 Td");
        for (String line : lines) {
            // Backslashes are doubled before parentheses are escaped, so the backslashes added for
            // ( and ) are not doubled again; an unescaped parenthesis would end the PDF string
            // early.
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        }
        text.append(" ET");
        // Each object's number is its position here plus one, and the references depend on that:
        // catalog 1 points to pages 2, which lists page 3, whose content is stream 4 and whose
        // font F1 is object 5.
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        // The cross-reference table has one entry more than there are objects, because entry 0 is
        // the fixed head of the free list.
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            // Read before the object is appended, pdf.length() is that object's byte offset, since
            // every char becomes one byte. %010d pads it to ten digits so each entry has the 20
            // bytes the format requires; the first object, after the 9-character header, is
            // written as 0000000009.
            xref.append(String.format(Locale.US, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        // start is the offset of the xref keyword, which startxref must name for a reader to find
        // the table.
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * Fixed paths are matched first; only when none matches is the path split into a prefix and an
     * id, so a fixed path is never read as one that ends in an id.
     */
    private JSONObject answer(String path, String query, String contentType, byte[] request, String base) throws Exception {
        switch (path) {
            case "/demo/api/client/login/":
            case "/demo/socialbaap/api/client/login/":
                return login(json(request), base);
            case "/demo/socialbaap/api/client/checknews/":
                // The copy made by reparsing keeps the base prefix out of the seed, which would
                // otherwise gain the prefix again on every call.
                JSONObject news = new JSONObject(StubServer.data.getJSONObject("news").toString());
                if (news.getString("news_content").startsWith("/")) {
                    news.put("news_content", base + news.getString("news_content"));
                }
                return ok("ok").put("app", StubServer.data.getJSONObject("app")).put("news", news);
            case "/demo/socialbaap/api/packages/":
                JSONObject packages = ok("ok");
                JSONArray all = StubServer.data.getJSONArray("packages");
                for (int i = 0; i < all.length(); i++) {
                    // Each package becomes its own member named after its id, next to status and
                    // message, e.g. package_id 3 gives package_3.
                    packages.put("package_" + all.getJSONObject(i).getInt("package_id"), all.getJSONObject(i));
                }
                return packages;
            case "/demo/socialbaap/api/client/update_business_details/":
                return updateDetails(json(request));
            case "/demo/socialbaap/api/client/register/1/":
                return register(json(request));
            case "/demo/api/client/register/2/": {
                // Step two of registration arrives as multipart/form-data because it may carry a
                // profile picture; without a client_id part the lookup of client "" fails with No
                // client.
                Map<String, Part> parts = multipart(contentType, request);
                JSONObject client = client(parts.containsKey("client_id") ? parts.get("client_id").text() : "");
                for (String key : BUSINESS_KEYS) {
                    // Every business field is overwritten, and a field the form leaves out becomes
                    // an empty string rather than keeping its old value.
                    client.put(key, parts.containsKey(sentAs(key)) ? parts.get(sentAs(key)).text() : "");
                }
                savePicture(client, parts.get("profile_picture"));
                return ok("Business details saved");
            }
            case "/demo/socialbaap/api/client/register/3/": {
                JSONObject body = json(request);
                JSONObject client = client(body.optString("client_id"));
                for (String key : AUDIENCE_KEYS) {
                    // getJSONObject throws for a client without an audience object; register
                    // always creates one.
                    client.getJSONObject("audience").put(key, body.optString(key));
                }
                return ok("Target audience saved");
            }
        }
        // The other paths end in an id: the client's, or a post's, ad's or lead's.
        int cut = path.lastIndexOf('/', path.length() - 2);
        // With a trailing slash the search for the cut starts before that slash: /a/b/17/ gives
        // cut 4, id 17 and the key /a/b/<id>/, while /a/b/17 gives the same id and the key
        // /a/b/<id>.
        String id = path.substring(cut + 1).replace("/", "");
        // Because the key keeps the trailing slash, the slash is part of each route:
        // update_profile matches only without one, and every other id route only with one.
        switch (path.substring(0, cut + 1) + (path.endsWith("/") ? "<id>/" : "<id>")) {
            case "/demo/socialbaap/api/client/overview/<id>/":
                return overview(client(id));
            case "/demo/socialbaap/api/socialmedia/status/<id>/":
                // The regex keeps only the value of the type parameter, e.g. a=1&type=2&b=3 gives
                // 2; a query without type= is left whole, matches no account and so ends in a
                // Failure.
                return accountStatus(client(id), query == null ? "" : query.replaceAll("(^|.*&)type=([^&]*).*", "$2"));
            case "/demo/socialbaap/api/post/listall/<id>/":
            case "/demo/socialbaap/api/post/listpost/<id>/": {
                JSONObject client = client(id);
                JSONArray stories = new JSONArray();
                // Each story's value is its own reach, while each post's value is Reach summed
                // over its accounts; a post with no Reach result shows the text null.
                for (JSONObject story : each(list(client, "stories"))) {
                    stories.put(new JSONObject().put("story_id", story.getInt("story_id"))
                            .put("cover_image", story.getString("cover_image")).put("value", String.valueOf(story.getInt("reach"))));
                }
                JSONArray posts = new JSONArray();
                for (JSONObject post : each(list(client, "posts"))) {
                    posts.put(new JSONObject().put("post_id", post.getInt("post_id"))
                            .put("cover_image", post.getString("cover_image")).put("value", String.valueOf(totals(post).get("Reach"))));
                }
                return ok("ok").put("stories", stories).put("posts", posts);
            }
            case "/demo/socialbaap/api/post/details/<id>/":
                return postDetails(id);
            case "/demo/socialbaap/api/post/all/<id>/": {
                JSONObject client = client(id);
                JSONArray published = new JSONArray();
                for (JSONObject post : each(list(client, "posts"))) {
                    // Each post gives one row per account it went out on, so a post shared to two
                    // platforms is listed twice, each time with that platform's publish date.
                    for (JSONObject account : each(post.getJSONArray("accounts"))) {
                        published.put(postRow(post, account.getString("publish_date"), account.getString("platform")));
                    }
                }
                JSONArray scheduled = new JSONArray();
                for (JSONObject post : each(list(client, "scheduled"))) {
                    scheduled.put(postRow(post, post.getString("publish_date"), post.getString("platform")));
                }
                return ok("ok").put("published", published).put("scheduled", scheduled);
            }
            case "/demo/socialbaap/api/ads/listall/<id>/":
                // Ad and lead campaigns share one reply shape and differ only in the stored list
                // and in the key of the client's budget.
                return campaigns(client(id), "ads", "ad_budget");
            case "/demo/socialbaap/api/leads/listall/<id>/":
                return campaigns(client(id), "leads", "lead_budget");
            case "/demo/socialbaap/api/ads/details/<id>/": {
                JSONObject ad = found(StubServer.item("ads", "campaign_id", id), "ad campaign " + id);
                JSONObject answer = campaign(ad);
                int clicks = ad.getInt("result");
                // Cost per click is ad_cost over clicks, to two decimals, e.g. 250 over 40 gives
                // 6.25; with no clicks it is 0 rather than a division by zero.
                answer.put("cost_per_click", clicks > 0 ? String.format(Locale.US, "%.2f", ad.getDouble("ad_cost") / clicks) : "0");
                return answer.put("attributes", new JSONArray()
                        .put(new JSONObject().put("attribute_name", "Reach").put("value", ad.getInt("reach")))
                        .put(new JSONObject().put("attribute_name", "Impressions").put("value", ad.getInt("impressions")))
                        .put(new JSONObject().put("attribute_name", "Clicks").put("value", clicks)));
            }
            case "/demo/socialbaap/api/leads/details/<id>/":
                // download_link points at the CSV that file generates for the same id.
                return campaign(found(StubServer.item("leads", "campaign_id", id), "lead campaign " + id))
                        .put("download_link", base + "/media/leads/" + id + ".csv");
            case "/demo/socialbaap/api/comments/all/<id>/":
                return ok("ok").put("comments", list(client(id), "comments"));
            case "/demo/api/messages/all/<id>/":
                return ok("ok").put("messages", list(client(id), "messages"));
            case "/demo/api/mentions/all/<id>/":
                return ok("ok").put("mentions", list(client(id), "mentions"));
            case "/demo/socialbaap/api/notifications/all/<id>/":
                return ok("ok").put("notifications", list(client(id), "notifications"));
            case "/demo/socialbaap/api/offers/all/<id>/":
                return ok("ok").put("offers", list(client(id), "offers"));
            case "/demo/socialbaap/api/coupons/all/<id>/":
                return ok("ok").put("coupons", list(client(id), "coupons"));
            case "/demo/socialbaap/api/orders/all/<id>/":
                return ok("ok").put("orders", list(client(id), "orders"));
            case "/demo/socialbaap/api/client/package/<id>/":
                // This route gets features, add-ons and billing figures; the current_package route
                // below gets only the package's name, prices and dates.
                return ok("ok").put("package_details", packageDetails(client(id), true, base));
            case "/demo/api/client/current_package/<id>/":
                return ok("ok").put("package_details", packageDetails(client(id), false, base));
            case "/demo/socialbaap/api/client/profile_details/<id>/": {
                JSONObject client = client(id);
                return ok("ok").put("business_details", items(BUSINESS_NAMES, BUSINESS_KEYS, client))
                        .put("target_audience", items(AUDIENCE_NAMES, AUDIENCE_KEYS, client.getJSONObject("audience")));
            }
            case "/demo/socialbaap/api/client/update_profile/<id>": {
                JSONObject client = client(id);
                Map<String, Part> parts = multipart(contentType, request);
                // Unlike register step two, only fields present in the form change, and absent
                // ones keep their stored values.
                for (String key : new String[]{"client_name", "company_name"}) {
                    if (parts.containsKey(key)) {
                        client.put(key, parts.get(key).text());
                    }
                }
                savePicture(client, parts.get("profile_picture"));
                return ok("Profile updated");
            }
            case "/demo/socialbaap/api/client/refercode/<id>/":
                return ok("ok").put("refer_code", client(id).getString("refer_code"))
                        .put("app_link", StubServer.data.getJSONObject("app").getString("app_link"));
        }
        // Failures raised by matched routes in this method use 200 instead.
        throw new Failure(404, "Unknown path " + path);
    }

    /**
     * The email matches in any letter case and the password exactly; the first client matching
     * both logs in, and a client without an email or password key makes getString throw.
     */
    private JSONObject login(JSONObject body, String base) throws Exception {
        for (JSONObject client : each(StubServer.data.getJSONArray("clients"))) {
            if (client.getString("email").equalsIgnoreCase(body.optString("email"))
                    && client.getString("password").equals(body.optString("password"))) {
                JSONObject details = new JSONObject();
                for (String key : new String[]{"client_id", "client_name", "address", "phone_primary", "email", "whatsapp",
                        "website", "current_package", "profile_picture", "company_name"}) {
                    // opt gives null for a key the client lacks, and org.json's put removes a key
                    // whose value is null, so such keys are absent from client_details.
                    details.put(key, client.opt(key));
                }
                JSONArray active = new JSONArray();
                for (JSONObject account : each(list(client, "accounts"))) {
                    // Only accounts whose status reads Active, in any letter case, are listed, by
                    // platform name.
                    if (account.getString("status").equalsIgnoreCase("Active")) {
                        active.put(account.getString("platform"));
                    }
                }
                details.put("active_accounts", active);
                // The newest post comes first; a client without posts gets the "na" placeholders.
                JSONArray posts = list(client, "posts");
                JSONObject last = new JSONObject().put("post_id", 0).put("post_name", "na").put("cover_image", "na");
                JSONArray attributes = new JSONArray();
                if (posts.length() > 0) {
                    JSONObject post = posts.getJSONObject(0);
                    last = new JSONObject().put("post_id", post.getInt("post_id")).put("post_name", post.getString("post_name"))
                            .put("cover_image", post.getString("cover_image"));
                    // Each attribute is one result summed over the post's accounts, e.g. Reach 120
                    // on one account and 80 on another gives Reach 200.
                    for (Map.Entry<String, Integer> total : totals(post).entrySet()) {
                        attributes.put(new JSONObject().put("attribute_name", total.getKey()).put("value", total.getValue()));
                    }
                }
                details.put("last_post", last).put("last_post_attributes", attributes);
                // base_url lets the app turn relative media paths, such as uploaded pictures, into
                // full links.
                return ok("Logged in").put("base_url", base).put("client_details", details);
            }
        }
        throw new Failure("Invalid email or password");
    }

    /**
     * One pass both refuses an email already registered, in any letter case, and finds the highest
     * client_id; the new client gets that plus one, e.g. ids 1 and 4 give 5, and the first client
     * gets 1.
     */
    private JSONObject register(JSONObject body) throws Exception {
        int id = 0;
        for (JSONObject client : each(StubServer.data.getJSONArray("clients"))) {
            if (client.getString("email").equalsIgnoreCase(body.optString("email"))) {
                throw new Failure("This email is already registered");
            }
            id = Math.max(id, client.getInt("client_id"));
        }
        id++;
        String name = body.optString("client_name");
        // refer_code takes the letters of the name and adds CODE so at least four letters remain,
        // then keeps the first four in upper case and appends the id. A-1 Cafe with id 5 gives
        // ACafeCODE, then ACAF5; a name without letters gives CODE5.
        JSONObject client = new JSONObject().put("client_id", id).put("client_name", name).put("email", body.optString("email"))
                .put("password", body.optString("password")).put("phone_primary", body.optString("phone_primary"))
                .put("referral_code", body.optString("referral_code"))
                .put("refer_code", (name.replaceAll("[^A-Za-z]", "") + "CODE").substring(0, 4).toUpperCase(Locale.US) + id)
                .put("current_package", "0").put("profile_picture", "na").put("audience", new JSONObject());
        // Every business field starts empty, so later reads find each key present.
        for (String key : BUSINESS_KEYS) {
            client.put(key, "");
        }
        // Appending to the shared seed array lets the new client log in at once.
        StubServer.data.getJSONArray("clients").put(client);
        return ok("Registered").put("client_id", id);
    }

    private JSONObject updateDetails(JSONObject body) throws Exception {
        // Every business and audience field is overwritten, with an empty string for any the body
        // lacks; audience values arrive under an audience_ prefix, e.g. audience_age.
        JSONObject client = client(body.optString("client_id"));
        for (String key : BUSINESS_KEYS) {
            client.put(key, body.optString(sentAs(key)));
        }
        for (String key : AUDIENCE_KEYS) {
            client.getJSONObject("audience").put(key, body.optString("audience_" + key));
        }
        return ok("Details updated");
    }

    /** The app sends the stored company name as business_name. */
    private static String sentAs(String key) {
        return key.equals("company_name") ? "business_name" : key;
    }

    /** Named values of a profile section, as the profile details reply lists them. */
    private static JSONArray items(String[] names, String[] keys, JSONObject from) throws JSONException {
        // optString turns missing values into empty strings, so every label is listed.
        JSONArray items = new JSONArray();
        for (int i = 0; i < keys.length; i++) {
            items.put(new JSONObject().put("item_name", names[i]).put("item_value", from.optString(keys[i])));
        }
        return items;
    }

    private JSONObject overview(JSONObject client) throws Exception {
        // The package block is added only when a package is set, and the account and figure lists
        // follow the order of the client's accounts.
        JSONObject answer = ok("ok").put("company_name", client.optString("company_name"));
        if (!client.getString("current_package").equals("0")) {
            answer.put("current_package", new JSONObject().put("package_name", currentPackage(client).getString("package_name"))
                    .put("package_start_date", client.getJSONObject("package").getString("start_date"))
                    .put("package_end_date", client.getJSONObject("package").getString("end_date")));
        }
        JSONArray accounts = new JSONArray();
        for (JSONObject account : each(list(client, "accounts"))) {
            JSONObject platform = StubServer.platform(account.getString("platform"));
            int now = account.getInt("followers");
            // Followers a week ago are rebuilt from today's count by removing the last seven days'
            // new fans and adding back the lost ones. 1100 now, with 150 new and 50 lost, gives
            // 1000 and a hike of +10.0%. A week-ago count of zero or less gives 0% and avoids a
            // division by zero.
            int weekAgo = now - sum(account, "new_fans", 7) + sum(account, "lost_fans", 7);
            accounts.put(new JSONObject().put("socialmedia_id", platform.getInt("socialmedia_id"))
                    .put("socialmedia_name", account.getString("platform")).put("type", "Followers")
                    .put("status", String.valueOf(now))
                    .put("hike", weekAgo > 0 ? String.format(Locale.US, "%+.1f%%", (now - weekAgo) * 100.0 / weekAgo) : "0%")
                    .put("color_code", platform.getString("color_code")).put("hike_status", now >= weekAgo));
        }
        answer.put("account_status", accounts);
        String[] periods = {"last_day", "last_week", "last_month", "all_time"};
        // Integer.MAX_VALUE as the day count makes all_time take every day up to as_of, since sum
        // keeps days whose distance back is below the count.
        int[] days = {1, 7, 28, Integer.MAX_VALUE};
        for (int p = 0; p < periods.length; p++) {
            JSONObject period = new JSONObject();
            for (String figure : new String[]{"Reach", "Likes", "Engagement"}) {
                JSONArray items = new JSONArray();
                long total = 0;
                for (JSONObject account : each(list(client, "accounts"))) {
                    // The figure's display name in lower case is the key of the daily value, e.g.
                    // Reach reads reach.
                    int value = sum(account, figure.toLowerCase(Locale.US), days[p]);
                    total += value;
                    items.put(new JSONObject().put("socialmedia_name", account.getString("platform")).put("value", value)
                            .put("color_code", StubServer.platform(account.getString("platform")).getString("color_code")));
                }
                // The total is summed as a long and sent as a string, next to the per-account list
                // stored under the display name.
                period.put(figure, items).put("total_" + figure.toLowerCase(Locale.US), String.valueOf(total));
            }
            answer.put(periods[p], period);
        }
        return answer;
    }

    private JSONObject accountStatus(JSONObject client, String type) throws Exception {
        for (JSONObject account : each(list(client, "accounts"))) {
            // type must be the platform's socialmedia_id written as a string; the first linked
            // account on that platform answers.
            if (String.valueOf(StubServer.platform(account.getString("platform")).getInt("socialmedia_id")).equals(type)) {
                int now = account.getInt("followers");
                JSONArray details = new JSONArray()
                        .put(new JSONObject().put("detail_name", "Followers").put("detail_value", String.valueOf(now)));
                for (String figure : new String[]{"Reach", "Likes", "Engagement"}) {
                    details.put(new JSONObject().put("detail_name", figure + " (28 days)")
                            .put("detail_value", String.valueOf(sum(account, figure.toLowerCase(Locale.US), 28))));
                }
                // Followers at the end of each day with figures, oldest first, counted back from today's count.
                JSONArray figures = account.getJSONArray("figures");
                JSONArray chart = new JSONArray();
                // Entry i subtracts the net gain of entries 0 to i-1 from today's count, so entry
                // 0 shows the current followers and the array is read as newest first. 500 now,
                // with 10 gained and 2 lost in entry 0, gives 492 for entry 1.
                for (int i = figures.length() - 1; i >= 0; i--) {
                    int followers = now;
                    for (int j = 0; j < i; j++) {
                        followers -= figures.getJSONObject(j).getInt("new_fans") - figures.getJSONObject(j).getInt("lost_fans");
                    }
                    // Stored dates are ISO dates and are shown as a two-digit day and an English
                    // short month name.
                    chart.put(new JSONObject().put("value", followers).put("status_date", LocalDate.parse(figures.getJSONObject(i)
                            .getString("date")).format(DateTimeFormatter.ofPattern("dd MMM", Locale.US))));
                }
                return ok("ok").put("account_name", account.getString("platform")).put("account_status", account.getString("status"))
                        .put("new_fans", String.valueOf(sum(account, "new_fans", 28)))
                        .put("lost_fans", String.valueOf(sum(account, "lost_fans", 28)))
                        .put("username", account.getString("username")).put("details", details).put("line_chart", chart);
            }
        }
        throw new Failure("No linked account of type " + type);
    }

    private JSONObject postDetails(String id) throws Exception {
        // Each account needs a Reach result; otherwise getInt throws and the reply becomes a 500.
        JSONObject post = found(StubServer.item("posts", "post_id", id), "published post " + id);
        JSONArray reach = new JSONArray();
        JSONArray accounts = new JSONArray();
        for (JSONObject account : each(post.getJSONArray("accounts"))) {
            String color = StubServer.platform(account.getString("platform")).getString("color_code");
            JSONObject results = account.getJSONObject("results");
            reach.put(new JSONObject().put("socialmedia_name", account.getString("platform"))
                    .put("reach", results.getInt("Reach")).put("color_code", color));
            JSONArray attributes = new JSONArray();
            // Every stored result of the account becomes one attribute, not only Reach.
            for (Iterator<String> names = results.keys(); names.hasNext(); ) {
                String name = names.next();
                attributes.put(new JSONObject().put("attribute_name", name).put("value", results.getInt(name)));
            }
            accounts.put(new JSONObject().put("socialmedia_name", account.getString("platform")).put("color_code", color)
                    .put("publish_date", account.getString("publish_date")).put("attributes", attributes));
        }
        return ok("ok").put("cover_image", post.getString("cover_image")).put("total_reach", String.valueOf(totals(post).get("Reach")))
                .put("post_name", post.getString("post_name")).put("reach_details", reach).put("accounts", accounts);
    }

    /**
     * Each campaign's amount is its cost plus GST, and spent is the sum of these amounts; the
     * budget is read with optLong, so a client without the key gets 0.
     */
    private JSONObject campaigns(JSONObject client, String kind, String budget) throws Exception {
        double spent = 0;
        JSONArray items = new JSONArray();
        for (JSONObject campaign : each(list(client, kind))) {
            double amount = campaign.getDouble("ad_cost") + campaign.getDouble("gst");
            spent += amount;
            items.put(new JSONObject().put("campaign_id", campaign.getInt("campaign_id")).put("campaign_name", campaign.getString("campaign_name"))
                    .put("total_amount", amount).put("cover_image", campaign.getString("cover_image")));
        }
        return ok("ok").put("total_ad_amount", client.optLong(budget)).put("spent_ad_amount", spent).put(kind, items);
    }

    /** The stored campaign with its total cost (cost plus GST). */
    private JSONObject campaign(JSONObject campaign) throws Exception {
        // The reply starts from status and message and then takes every stored key of the
        // campaign, so the app sees the seed fields under their stored names.
        JSONObject answer = ok("ok");
        for (Iterator<String> keys = campaign.keys(); keys.hasNext(); ) {
            String key = keys.next();
            answer.put(key, campaign.get(key));
        }
        return answer.put("total_amount", campaign.getDouble("ad_cost") + campaign.getDouble("gst"));
    }

    private JSONObject packageDetails(JSONObject client, boolean full, String base) throws Exception {
        // Refuses a client without a package; with full false it returns only the package's id,
        // name, prices and dates.
        if (client.getString("current_package").equals("0")) {
            throw new Failure("No package selected");
        }
        JSONObject pack = currentPackage(client);
        JSONObject bought = client.getJSONObject("package");
        JSONObject details = new JSONObject().put("package_id", pack.getInt("package_id")).put("package_name", pack.getString("package_name"))
                .put("package_price", pack.getString("package_price")).put("package_mrp", pack.getString("package_mrp"))
                .put("package_start_date", bought.getString("start_date")).put("package_end_date", bought.getString("end_date"));
        if (!full) {
            return details;
        }
        // Package and add-on prices are stored as strings of whole numbers and parsed as longs;
        // service charges are the package price plus every add-on, e.g. 4999 and 500 give 5499.
        long service = Long.parseLong(pack.getString("package_price"));
        for (JSONObject addon : each(list(bought, "addons"))) {
            service += Long.parseLong(addon.getString("addon_price"));
        }
        // GST on services is 18 percent, rounded to the nearest whole number, e.g. 5499 gives
        // 989.82 and so 990.
        long serviceGst = Math.round(service * 0.18);
        // Campaign amounts may hold paise; the bill shows whole rupees.
        double adsExact = 0;
        double adsGstExact = 0;
        for (String kind : new String[]{"ads", "leads"}) {
            for (JSONObject campaign : each(list(client, kind))) {
                adsExact += campaign.getDouble("ad_cost");
                adsGstExact += campaign.getDouble("gst");
            }
        }
        // Ad and lead costs are summed exactly and rounded once, so rounding each campaign
        // separately cannot make the total drift.
        long ads = Math.round(adsExact);
        long adsGst = Math.round(adsGstExact);
        long subTotal = service + serviceGst + ads + adsGst;
        String offerApplied = "na";
        long saved = 0;
        for (JSONObject offer : each(list(client, "offers"))) {
            // The package's offer_id picks the client's offer; optInt gives 0 when the package has
            // none, and if several offers share the id, the last one wins.
            if (offer.getInt("offer_id") == bought.optInt("offer_id")) {
                offerApplied = offer.getString("offer_title") + " (" + offer.getString("offer_code") + ")";
                // The discount applies to service charges only, not to GST or ads: 10 percent of
                // 5499 is 549.9, saved as 550 and taken off the sub total.
                saved = Math.round(service * offer.getInt("discount_percent") / 100.0);
            }
        }
        int id = client.getInt("client_id");
        // pdf_url points at the bill that file generates from these same figures.
        return details.put("features", pack.getJSONArray("features")).put("addons", list(bought, "addons"))
                .put("billing_details", new JSONObject().put("billing_address", bought.getString("billing_address"))
                        .put("service_charges", String.valueOf(service)).put("service_gst", String.valueOf(serviceGst))
                        .put("ads_charges", String.valueOf(ads)).put("ads_gst", String.valueOf(adsGst))
                        .put("sub_total", String.valueOf(subTotal)).put("offer_applied", offerApplied)
                        .put("net_total", String.valueOf(subTotal - saved)).put("saved_amount", String.valueOf(saved))
                        .put("pdf_url", base + "/media/bills/" + id + ".pdf").put("pdf_name", "bill_" + id + ".pdf"));
    }

    private static JSONObject currentPackage(JSONObject client) throws Exception {
        for (JSONObject pack : each(StubServer.data.getJSONArray("packages"))) {
            // Ids are compared as strings because current_package is stored as a string; a package
            // id missing from the list is a Failure.
            if (String.valueOf(pack.getInt("package_id")).equals(client.getString("current_package"))) {
                return pack;
            }
        }
        throw new Failure("No package " + client.getString("current_package"));
    }

    private static JSONObject postRow(JSONObject post, String date, String platform) throws JSONException {
        // One row of the posts list, coloured by StubServer's entry for the given platform name.
        return new JSONObject().put("post_id", post.getInt("post_id")).put("post_name", post.getString("post_name"))
                .put("cover_image", post.getString("cover_image")).put("publish_date", date).put("socialmedia_name", platform)
                .put("color_code", StubServer.platform(platform).getString("color_code"));
    }

    /** Sums of each result over the post's accounts, in the order the results are stored. */
    private static Map<String, Integer> totals(JSONObject post) throws JSONException {
        // LinkedHashMap keeps result names in the order they are first met, so the attribute order
        // stays the same from one call to the next.
        Map<String, Integer> totals = new LinkedHashMap<>();
        for (JSONObject account : each(post.getJSONArray("accounts"))) {
            JSONObject results = account.getJSONObject("results");
            for (Iterator<String> names = results.keys(); names.hasNext(); ) {
                String name = names.next();
                Integer before = totals.get(name);
                totals.put(name, (before == null ? 0 : before) + results.getInt(name));
            }
        }
        return totals;
    }

    /** Sum of one daily figure of an account over the given number of days up to the seed's as_of day. */
    private static int sum(JSONObject account, String figure, int days) throws JSONException {
        // A day counts when it is 0 to days-1 days before as_of, so 7 covers as_of and the six
        // days before it; days after as_of never count.
        LocalDate asOf = LocalDate.parse(StubServer.data.getString("as_of"));
        int sum = 0;
        for (JSONObject day : each(account.getJSONArray("figures"))) {
            long back = ChronoUnit.DAYS.between(LocalDate.parse(day.getString("date")), asOf);
            if (back >= 0 && back < days) {
                sum += day.getInt(figure);
            }
        }
        return sum;
    }

    private static void savePicture(JSONObject client, Part picture) throws JSONException {
        // Only a part with a file name is stored; no part, or a plain text part, leaves the
        // picture as it was.
        if (picture != null && picture.fileName != null) {
            // The path joins the client id and the sent file name, so a second upload with the
            // same name replaces the first; the app reads it back through file.
            String path = "/media/uploads/" + client.getInt("client_id") + "_" + picture.fileName;
            StubServer.uploads.put(path, picture.content);
            client.put("profile_picture", path);
        }
    }

    private static JSONObject client(String id) throws Exception {
        return found(StubServer.client(id), "client " + id);
    }

    private static JSONObject found(JSONObject item, String what) throws Failure {
        // A lookup that finds nothing becomes a status-false reply with 200 that names what was
        // missing.
        if (item == null) {
            throw new Failure("No " + what);
        }
        return item;
    }

    private static JSONArray list(JSONObject owner, String key) {
        return StubServer.list(owner, key);
    }

    private static Iterable<JSONObject> each(JSONArray array) throws JSONException {
        // Copies the array into a list so it can drive a for-each loop; an element that is not an
        // object makes getJSONObject throw.
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("status", true).put("message", message);
    }

    private static JSONObject json(byte[] request) throws Failure {
        // An empty or malformed body is an ordinary Failure rather than a 500.
        try {
            return new JSONObject(new String(request, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new Failure("The request is not a JSON object");
        }
    }

    private static Map<String, Part> multipart(String contentType, byte[] request) throws Failure {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            throw new Failure("The request is not multipart/form-data");
        }
        // The boundary is what follows boundary=, nine characters, up to the next semicolon, with
        // quotes removed, e.g. multipart/form-data; boundary="xyz" gives xyz.
        String boundary = contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        Map<String, Part> parts = new HashMap<>();
        // ISO-8859-1 maps every byte to one char, so file bytes come through the split unchanged.
        for (String chunk : new String(request, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            // A blank line separates a part's headers from its content; the preamble and the
            // closing -- after the last boundary have no name, so they are skipped.
            int split = chunk.indexOf("\r\n\r\n");
            // The lookbehind stops name= from matching inside filename=.
            Matcher name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(split < 0 ? "" : chunk.substring(0, split));
            if (name.find()) {
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(chunk.substring(0, split));
                // The CRLF before the next boundary belongs to the delimiter, so it is cut off the
                // content.
                String content = chunk.substring(split + 4, chunk.endsWith("\r\n") ? chunk.length() - 2 : chunk.length());
                // A repeated field name keeps its last part.
                parts.put(name.group(1), new Part(file.find() ? file.group(1) : null, content.getBytes(StandardCharsets.ISO_8859_1)));
            }
        }
        return parts;
    }
}
