/*
 * Turns JSON response strings into the app's entity objects (User, Posts, Packages, Accounts,
 * Attributes and others) or lists of them. Each public method parses the whole string again, looks
 * for one top-level key (fixed, or passed in by the caller) and copies fields into new entities
 * through setters. The class keeps no state between calls, so the methods can be called in any
 * order, and several of them can read the same response. Every method catches any exception, logs
 * it under the tag "Exception" and returns what it had built before the failure, so callers get an
 * empty or partly filled result and never a thrown error or null.
 */
package in.cymelor.java.Utilities;

import android.util.Log;

import in.cymelor.java.Entities.Accounts;
import in.cymelor.java.Entities.Ad;
import in.cymelor.java.Entities.Attributes;
import in.cymelor.java.Entities.Comments;
import in.cymelor.java.Entities.Mentions;
import in.cymelor.java.Entities.Messages;
import in.cymelor.java.Entities.Notifications;
import in.cymelor.java.Entities.Offers;
import in.cymelor.java.Entities.Orders;
import in.cymelor.java.Entities.Packages;
import in.cymelor.java.Entities.Posts;
import in.cymelor.java.Entities.Stories;
import in.cymelor.java.Entities.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declares no fields, so an instance carries nothing from one call to the next and one instance
 * can serve every parse.
 */
public class JsonParser {

    //get user info from the client details
    public User getUserDetails(String response) {
            // The User is created before parsing, so the method never returns null; a field whose
            // key is missing keeps whatever default User gives it.
            User user = new User();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Without a top-level client_details object nothing is set and the untouched User
                // comes back.
                if(jsonObject.has("client_details")){
                    JSONObject clientDetailsObject = jsonObject.getJSONObject("client_details");
                    // Each key is checked with has, so a missing key is skipped, but a key that is
                    // present with a value getInt cannot read throws and ends the method. For
                    // example, client_id "abc" fails at once, and name, address and the other
                    // fields are never set.
                    if(clientDetailsObject.has("client_id")){
                        int clientId = clientDetailsObject.getInt("client_id");
                        user.setId(clientId);
                    }
                    // These string fields use getString, which also turns a number or boolean into
                    // its text, so a numeric phone_primary such as 98 arrives as "98" instead of
                    // failing.
                    if(clientDetailsObject.has("client_name")){
                        String clientName = clientDetailsObject.getString("client_name");
                        user.setName(clientName);
                    }
                    if(clientDetailsObject.has("address")){
                        String clientAddress = clientDetailsObject.getString("address");
                        user.setAddress(clientAddress);
                    }
                    if(clientDetailsObject.has("phone_primary")){
                        String phoneNumber = clientDetailsObject.getString("phone_primary");
                        user.setMobileNumber(phoneNumber);
                    }
                    if(clientDetailsObject.has("email")){
                        String clientEmail = clientDetailsObject.getString("email");
                        user.setEmail(clientEmail);
                    }
                    if(clientDetailsObject.has("whatsapp")){
                        String clientWhatsApp = clientDetailsObject.getString("whatsapp");
                        user.setWhatsAppContact(clientWhatsApp);
                    }
                    if(clientDetailsObject.has("website")){
                        String clientWebsite = clientDetailsObject.getString("website");
                        user.setWebsite(clientWebsite);
                    }
                    // current_package is read as text and passed to setPackageId in that form, so
                    // a JSON number here reaches the setter as its string.
                    if(clientDetailsObject.has("current_package")){
                        String packageId = clientDetailsObject.getString("current_package");
                        user.setPackageId(packageId);
                    }
                    if(clientDetailsObject.has("profile_picture")){
                        String profilePicture = clientDetailsObject.getString("profile_picture");
                        user.setProfilePicture(profilePicture);
                    }
                    // company_name is read last, so any earlier failure leaves it unset even when
                    // the key is present.
                    if(clientDetailsObject.has("company_name")){
                        String companyName = clientDetailsObject.getString("company_name");
                        user.setCompanyName(companyName);
                    }
                }
            }
            catch (Exception e){
                // The catch only logs and falls through to the return, so a caller cannot tell a
                // malformed response from one that had no client_details, except by reading the
                // log.
                Log.e("Exception", "Exception in getUserDetails", e);
            }
            return user;
    }

    //get last post details from the client details
    public Posts getLastPostDetails(String response) {
            // Created up front so that a partly parsed post is still returned when a later read
            // throws.
            Posts post = new Posts();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("client_details")){
                    JSONObject clientDetailsObject = jsonObject.getJSONObject("client_details");
                    // last_post must be an object inside client_details; if it is absent the
                    // attributes below are not read either, even when last_post_attributes exists.
                    if(clientDetailsObject.has("last_post")){
                        JSONObject lastPostObject = clientDetailsObject.getJSONObject("last_post");
                        // The three post fields are guarded one by one, so any of them can be
                        // missing without stopping the others.
                        if(lastPostObject.has("post_id")){
                            int postId = lastPostObject.getInt("post_id");
                            post.setPostId(postId);
                        }
                        if(lastPostObject.has("post_name")){
                            String title = lastPostObject.getString("post_name");
                            post.setPostName(title);
                        }
                        if(lastPostObject.has("cover_image")){
                            String image = lastPostObject.getString("cover_image");
                            post.setPostImage(image);
                        }
                        // last_post_attributes sits beside last_post inside client_details, not
                        // inside last_post, but it is read only after last_post was found.
                        if(clientDetailsObject.has("last_post_attributes")){
                            JSONArray attributeListArray = clientDetailsObject.getJSONArray("last_post_attributes");
                            // The list is filled fully before setAttributeList is called, so if
                            // any element throws, the post keeps its id, name and image and gets
                            // no attribute list at all.
                            ArrayList<Attributes> attributesList = new ArrayList<>();
                            for(int i = 0; i < attributeListArray.length(); i++){
                                Attributes attributes = new Attributes();
                                JSONObject attributesObject = attributeListArray.getJSONObject(i);
                                // Inside each element attribute_name and value are not checked
                                // with has, so both are required; one element without value drops
                                // the whole list.
                                String attributeName = attributesObject.getString("attribute_name");
                                attributes.setAttributeName(attributeName);
                                // getInt accepts a number or numeric text and drops any fraction,
                                // so 4.9 becomes 4 and "7" becomes 7.
                                int attributeValue = attributesObject.getInt("value");
                                attributes.setAttributeValue(attributeValue);
                                attributesList.add(attributes);
                            }
                            post.setAttributeList(attributesList);
                        }
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getLastPostDetails", e);
            }
            return post;
    }

    //get active accounts from the client details
    public ArrayList<String> getActiveAccounts(String response) {
            // An empty list is returned when client_details is missing, when parsing fails, or
            // when client_id is absent.
            ArrayList<String> activeAccountsList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("client_details")){
                    JSONObject clientDetailsObject = jsonObject.getJSONObject("client_details");
                    // active_accounts is fetched before the client_id check and without has, so a
                    // client_details lacking it throws here and the list stays empty.
                    JSONArray activeAccountsArray = clientDetailsObject.getJSONArray("active_accounts");
                    // client_id only gates the copy and its value is never used; an accounts array
                    // with no client_id beside it yields an empty list.
                    if(clientDetailsObject.has("client_id")){
                        for(int i = 0; i < activeAccountsArray.length(); i++){
                            // Each element is read with getString, so numeric entries come back as
                            // text: [3, "x"] becomes "3" and "x".
                            activeAccountsList.add(activeAccountsArray.getString(i));
                        }
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getActiveAccounts", e);
            }
            return activeAccountsList;
    }

    //get scheduled posts
    public ArrayList<Posts> getScheduledPosts(String response) {
            // Reads the top-level scheduled array; every item must carry all six keys read below.
            ArrayList<Posts> scheduledPostsList = new ArrayList<>();
            try {
                JSONObject jsonObject =  new JSONObject(response);
                if(jsonObject.has("scheduled")){
                    JSONArray scheduledArray = jsonObject.getJSONArray("scheduled");
                    // A Posts is added only after all six fields are read, so a bad item is never
                    // added half-filled. The exception also ends the loop, so later items are lost
                    // too. With five items where the third lacks color_code, the list returned
                    // holds the first two.
                    for(int i = 0; i < scheduledArray.length(); i++){
                        Posts post = new Posts();
                        JSONObject postObject = scheduledArray.getJSONObject(i);
                        int postId = postObject.getInt("post_id");
                        post.setPostId(postId);
                        String postName = postObject.getString("post_name");
                        post.setPostName(postName);
                        String postImage = postObject.getString("cover_image");
                        post.setPostImage(postImage);
                        // publish_date is kept as the server's text; no date parsing happens here.
                        String postDate = postObject.getString("publish_date");
                        post.setDate(postDate);
                        String postAccount = postObject.getString("socialmedia_name");
                        post.setSocialMedia(postAccount);
                        String postAccountColor = postObject.getString("color_code");
                        post.setSocialMediaColor(postAccountColor);
                        scheduledPostsList.add(post);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getScheduledPosts", e);
            }
            return scheduledPostsList;
    }

    //get package features from the package details
    public ArrayList<Packages> getPackageFeatures(String response){
            // The result holds one Packages per feature; only the feature fields of each are set.
            ArrayList<Packages> packageFeaturesList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject packageDetailsObject;
                if(jsonObject.has("package_details")){
                    packageDetailsObject = jsonObject.getJSONObject("package_details");
                    // Once package_details exists, features is required; without it the call
                    // throws and the list is empty.
                    JSONArray featuresArray = packageDetailsObject.getJSONArray("features");
                    for(int i = 0; i < featuresArray.length(); i++){
                        Packages packages = new Packages();
                        JSONObject featureObject = featuresArray.getJSONObject(i);
                        String featureName = featureObject.getString("feature_name");
                        packages.setFeature(featureName);
                        String featureValue = featureObject.getString("feature_value");
                        packages.setFeatureValue(featureValue);
                        String featureStatus = featureObject.getString("feature_status");
                        // A status of exactly "0" marks the feature as struck. Any other text,
                        // such as "1", "2" or an empty string, leaves it unstruck. Ignoring case
                        // changes nothing for "0", so this acts as a plain equality check.
                        if(featureStatus.equalsIgnoreCase("0")){
                            packages.setStriked(true);
                        }
                        else{
                            packages.setStriked(false);
                        }
                        // Added only after all three feature fields are read, so a feature missing
                        // feature_status is dropped along with every feature after it.
                        packageFeaturesList.add(packages);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getPackageFeatures", e);
            }
            return packageFeaturesList;
    }

    //get current package details
    public Packages getCurrentPackageDetails(String response){
            // Returned even on failure; fields read before an exception stay set.
            Packages packages = new Packages();

            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("package_details")){
                    JSONObject packageDetailsObject = jsonObject.getJSONObject("package_details");
                    // The six fields are read in order without has checks. A missing
                    // package_price, for instance, leaves id and name set and price, MRP and both
                    // dates unset.
                    int packageId = packageDetailsObject.getInt("package_id");
                    packages.setPackageId(packageId);
                    String packageName = packageDetailsObject.getString("package_name");
                    packages.setPackageName(packageName);
                    // package_price is stored as the net total and package_mrp as the actual
                    // price, both as text.
                    String packageAmount = packageDetailsObject.getString("package_price");
                    packages.setNetTotal(packageAmount);
                    String packageActualAmount = packageDetailsObject.getString("package_mrp");
                    packages.setActualPrice(packageActualAmount);
                    // Start and end dates are copied as strings with no date parsing.
                    String packageStartDate = packageDetailsObject.getString("package_start_date");
                    packages.setStartDate(packageStartDate);
                    String packageEndDate = packageDetailsObject.getString("package_end_date");
                    packages.setEndDate(packageEndDate);
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getCurrentPackageDetails", e);
            }
            return packages;
    }

    //get current package add ons
    public ArrayList<Packages> getCurrentPackageAddOns(String response){
            // Each add-on gets its own Packages with only the add-on name and amount set.
            ArrayList<Packages> addOnsList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject packageDetailsObject;
                if(jsonObject.has("package_details")){
                    packageDetailsObject = jsonObject.getJSONObject("package_details");
                    // addons must be an array inside package_details; if it is missing, the call
                    // throws and the result is an empty list even when package_details exists.
                    JSONArray addOnsArray = packageDetailsObject.getJSONArray("addons");
                    for(int i = 0; i < addOnsArray.length(); i++){
                        Packages packages = new Packages();
                        JSONObject addOnsObject = addOnsArray.getJSONObject(i);
                        String addOnName = addOnsObject.getString("addon_name");
                        packages.setAddOnName(addOnName);
                        // addon_price is read as text, so a numeric 499 arrives as "499".
                        String addOnAmount = addOnsObject.getString("addon_price");
                        packages.setAddOnAmount(addOnAmount);
                        addOnsList.add(packages);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getCurrentPackageAddOns", e);
            }
            return addOnsList;
    }

    //get current package billings
    public Packages getCurrentPackageBillings(String response){
            // A single Packages collects the billing figures; it is separate from the one built by
            // getCurrentPackageDetails, even though both set a net total.
            Packages packages = new Packages();
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject packagesObject;
                JSONObject billingObject;
                if(jsonObject.has("package_details")){
                    packagesObject = jsonObject.getJSONObject("package_details");
                    // billing_details must be an object inside package_details, and all eleven
                    // fields below are required and read in a fixed order. A missing offer_applied
                    // leaves the first six set and the last five unset.
                    billingObject = packagesObject.getJSONObject("billing_details");
                    String billingAddress = billingObject.getString("billing_address");
                    packages.setBillingAddress(billingAddress);
                    String serviceCharge = billingObject.getString("service_charges");
                    packages.setServiceCharge(serviceCharge);
                    // service_gst goes to the GST price, ads_charges to the ad amount and ads_gst
                    // to the ad GST; the setter names differ from the keys.
                    String gst = billingObject.getString("service_gst");
                    packages.setGstPrice(gst);
                    String adCharge = billingObject.getString("ads_charges");
                    packages.setAdAmount(adCharge);
                    String adGst = billingObject.getString("ads_gst");
                    packages.setAdGst(adGst);
                    String subTotal = billingObject.getString("sub_total");
                    packages.setSubTotal(subTotal);
                    String offerApplied = billingObject.getString("offer_applied");
                    packages.setAppliedOffer(offerApplied);
                    // net_total and saved_amount are kept as the server's strings; no arithmetic
                    // checks them against sub_total.
                    String netTotal = billingObject.getString("net_total");
                    packages.setNetTotal(netTotal);
                    String savedAmount = billingObject.getString("saved_amount");
                    packages.setSavedAmount(savedAmount);
                    // pdf_url and pdf_name are read last, so any earlier missing field also leaves
                    // the document link unset.
                    String pdfUrl = billingObject.getString("pdf_url");
                    packages.setPdfUrl(pdfUrl);
                    String pdfName = billingObject.getString("pdf_name");
                    packages.setPdfName(pdfName);
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getCurrentPackageBillings", e);
            }
            return packages;
    }

    //get notifications
    public ArrayList<Notifications> getNotifications(String response){
            // Builds one Notifications per item of the top-level notifications array, in array
            // order.
            ArrayList<Notifications> notificationsList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("notifications")){
                    JSONArray notificationArray = jsonObject.getJSONArray("notifications");
                    for(int i = 0; i < notificationArray.length(); i++){
                        Notifications notifications = new Notifications();
                        JSONObject notificationObject = notificationArray.getJSONObject(i);
                        // notification_id must be readable as an int, and notification_content and
                        // created_date are required. One item missing any of them ends the loop,
                        // keeping only the items before it.
                        int notificationId = notificationObject.getInt("notification_id");
                        notifications.setNotificationId(notificationId);
                        String notifcationContent = notificationObject.getString("notification_content");
                        notifications.setNotificationContent(notifcationContent);
                        String notificationDate = notificationObject.getString("created_date");
                        notifications.setNotificationDate(notificationDate);
                        notificationsList.add(notifications);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getNotifications", e);
            }
            return notificationsList;
    }

    //get overview active accounts
    public ArrayList<Accounts> getOverviewActiveAccounts(String response){
            // Builds one Accounts per item of the top-level account_status array.
            ArrayList<Accounts> activeAccountsList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("account_status")){
                    JSONArray activeAccountsArray = jsonObject.getJSONArray("account_status");
                    for(int i = 0; i < activeAccountsArray.length(); i++){
                        Accounts accounts = new Accounts();
                        JSONObject accountsObject = activeAccountsArray.getJSONObject(i);
                        // socialmedia_id is the only integer field; status is stored as the count
                        // and hike as the variation, both as text.
                        int socialMediaAccountId = accountsObject.getInt("socialmedia_id");
                        accounts.setAccountId(socialMediaAccountId);
                        String account = accountsObject.getString("socialmedia_name");
                        accounts.setAccountName(account);
                        // type is copied as text into the account type without any check of its
                        // value.
                        String accountType = accountsObject.getString("type");
                        accounts.setAccountType(accountType);
                        String count = accountsObject.getString("status");
                        accounts.setCount(count);
                        String variation = accountsObject.getString("hike");
                        accounts.setAccountVariation(variation);
                        // trim strips surrounding whitespace from the color code, so " abc " is
                        // stored as "abc"; the other string fields are not trimmed.
                        String accountColor = accountsObject.getString("color_code").trim();
                        accounts.setAccountColor(accountColor);
                        // optBoolean never throws: hike_status that is absent or cannot be read as
                        // a boolean becomes false. It is the only field here that may be missing
                        // without dropping the item.
                        boolean isIncrease = accountsObject.optBoolean("hike_status", false);
                        accounts.setIncrease(isIncrease);
                        activeAccountsList.add(accounts);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getOverviewActiveAccounts", e);
            }
            return activeAccountsList;
    }

    //get current package details for the overview
    public Packages getOverviewCurrentPackageDetails(String response){
            // Reads a top-level current_package object, not the package_details used by
            // getCurrentPackageDetails, and sets only the name and the two dates.
            Packages packages = new Packages();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("current_package")){
                    JSONObject currentPackageObject = jsonObject.getJSONObject("current_package");
                    // The three fields are required once current_package exists; a missing end
                    // date leaves name and start date set.
                    String packageName = currentPackageObject.getString("package_name");
                    packages.setPackageName(packageName);
                    String packageStartDate = currentPackageObject.getString("package_start_date");
                    packages.setStartDate(packageStartDate);
                    String packageEndDate = currentPackageObject.getString("package_end_date");
                    packages.setEndDate(packageEndDate);
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getOverviewCurrentPackageDetails", e);
            }
            return packages;
    }

    //get package details by package type
    public Packages getPackageDetails(String response, String type){
            // type is used as the top-level key, so the caller picks which package object is read.
            Packages packages = new Packages();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // When the key is absent, the Packages comes back with defaults, the same as on a
                // parse failure apart from the log line.
                if(jsonObject.has(type)){
                    JSONObject obj = jsonObject.getJSONObject(type);
                    int packageId = obj.getInt("package_id");
                    packages.setPackageId(packageId);
                    String packageName = obj.getString("package_name");
                    packages.setPackageName(packageName);
                    // Here package_mrp becomes the actual price and package_price the offered
                    // price, whereas getCurrentPackageDetails stores package_price as the net
                    // total.
                    String packageActualPrice = obj.getString("package_mrp");
                    packages.setActualPrice(packageActualPrice);
                    String packageOfferedPrice = obj.getString("package_price");
                    packages.setOfferedPrice(packageOfferedPrice);
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getPackageDetails", e);
            }
            return packages;
    }

    //get package features by package type
    public ArrayList<Packages> getAllPackageFeatures(String response, String type){
            // Applies the same feature parsing as getPackageFeatures, but under the caller's key
            // instead of package_details.
            ArrayList<Packages> packageFeaturesList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has(type)){
                    JSONObject obj = jsonObject.getJSONObject(type);
                    // features is required inside the chosen object; a type object without it
                    // yields an empty list.
                    JSONArray featureArray = obj.getJSONArray("features");
                    for(int i = 0; i < featureArray.length(); i++){
                        Packages packages = new Packages();
                        JSONObject featureObject = featureArray.getJSONObject(i);
                        String featureName = featureObject.getString("feature_name");
                        packages.setFeature(featureName);
                        String featureValue = featureObject.getString("feature_value");
                        packages.setFeatureValue(featureValue);
                        String featureStatus = featureObject.getString("feature_status");
                        // The same rule applies here: exactly "0" means struck, and any other
                        // status means not struck.
                        if(featureStatus.equalsIgnoreCase("0")){
                            packages.setStriked(true);
                        }
                        else{
                            packages.setStriked(false);
                        }
                        packageFeaturesList.add(packages);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getAllPackageFeatures", e);
            }
            return packageFeaturesList;
    }

    //get overview by day
    public ArrayList<Attributes> getOverViewByDay(String response, String periodKey, String listKey, String totalKey){
            // periodKey names a top-level object, listKey the array inside it, and totalKey a
            // total on that same object.
            ArrayList<Attributes> attributesList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray listArray;
                JSONObject rootObject;
                // A missing periodKey returns an empty list without listKey being looked up.
                if(jsonObject.has(periodKey)){
                    rootObject = jsonObject.getJSONObject(periodKey);
                    // listKey must name an array inside the period object; a missing or non-array
                    // value throws and the list is empty.
                    listArray = rootObject.getJSONArray(listKey);
                    for(int i = 0; i < listArray.length(); i++){
                        Attributes attributes = new Attributes();
                        JSONObject listObject = listArray.getJSONObject(i);
                        // Each item needs socialmedia_name, an int value and color_code; the color
                        // is trimmed as in getOverviewActiveAccounts.
                        String socialMediaName = listObject.getString("socialmedia_name");
                        attributes.setAttributeName(socialMediaName);
                        int value = listObject.getInt("value");
                        attributes.setAttributeValue(value);
                        String color = listObject.getString("color_code").trim();
                        attributes.setAttributeColor(color);
                        // The total is read once per item, so every item carries its own copy of
                        // the same value. With items a and b and a total of "12", both get "12".
                        // If totalKey is missing, the first item throws and the list is empty.
                        // With an empty array it is never read.
                        String total = rootObject.getString(totalKey);
                        // The total is stored as text, while the per-item value is an int.
                        attributes.setAttributeTotal(total);
                        attributesList.add(attributes);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getOverViewByDay", e);
            }
            return attributesList;
    }

    //get account details
    public ArrayList<Accounts> getAccountDetails(String response){
            // Builds one Accounts per element of the top-level details array; only the description
            // and count are set.
            ArrayList<Accounts> accountsArrayList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("details")){
                    JSONArray detailsArray = jsonObject.getJSONArray("details");
                    for(int i = 0; i < detailsArray.length(); i++){
                        Accounts accounts = new Accounts();
                        JSONObject detailsObject = detailsArray.getJSONObject(i);
                        // detail_name is stored as the account description and detail_value as the
                        // count, both as text.
                        String detailName = detailsObject.getString("detail_name");
                        accounts.setAccountDescription(detailName);
                        String count = detailsObject.getString("detail_value");
                        accounts.setCount(count);
                        accountsArrayList.add(accounts);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getAccountDetails", e);
            }
            return accountsArrayList;
    }

    //get stories list
    public ArrayList<Stories> getStoriesList(String response){
            // Builds one Stories per element of the top-level stories array.
            ArrayList<Stories> storiesList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("stories")){
                    JSONArray storiesArray = jsonObject.getJSONArray("stories");
                    for(int i = 0; i < storiesArray.length(); i++){
                        Stories stories = new Stories();
                        JSONObject storiesObject = storiesArray.getJSONObject(i);
                        // story_id must be readable as an int, while value is read with getString,
                        // so a numeric value such as 120 is stored as "120".
                        int storyId = storiesObject.getInt("story_id");
                        stories.setStoryId(storyId);
                        String storyImage = storiesObject.getString("cover_image");
                        stories.setStoryImage(storyImage);
                        String storyCount = storiesObject.getString("value");
                        stories.setStoryValue(storyCount);
                        storiesList.add(stories);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getStoriesList", e);
            }
            return storiesList;
    }

    //get posts list
    public ArrayList<Posts> getPostsList(String response){
            // Builds Posts from the top-level posts array, setting only id, image and value,
            // unlike the scheduled and published lists.
            ArrayList<Posts> postsList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("posts")){
                    JSONArray postsArray = jsonObject.getJSONArray("posts");
                    for(int i = 0; i < postsArray.length(); i++){
                        Posts posts = new Posts();
                        JSONObject postsObject = postsArray.getJSONObject(i);
                        int postId = postsObject.getInt("post_id");
                        posts.setPostId(postId);
                        String postImage = postsObject.getString("cover_image");
                        posts.setPostImage(postImage);
                        // value is kept as text in the post value field, not in an attribute list.
                        String postCount = postsObject.getString("value");
                        posts.setPostValue(postCount);
                        postsList.add(posts);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getPostsList", e);
            }
            return postsList;
    }

    //get single post reach details
    public ArrayList<Attributes> getSinglePostReach(String response){
            // Builds one Attributes per element of the top-level reach_details array.
            ArrayList<Attributes> singlePostReachList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("reach_details")){
                    JSONArray reachArray = jsonObject.getJSONArray("reach_details");
                    for(int i = 0; i < reachArray.length(); i++){
                        Attributes attributes = new Attributes();
                        JSONObject reachObject = reachArray.getJSONObject(i);
                        String socialMedia = reachObject.getString("socialmedia_name");
                        attributes.setAttributeName(socialMedia);
                        // reach goes into the integer value slot; a fractional reach such as 15.7
                        // is cut to 15.
                        int reach = reachObject.getInt("reach");
                        attributes.setAttributeValue(reach);
                        // The color is trimmed before storing, like the other color codes read
                        // into Attributes.
                        String color = reachObject.getString("color_code").trim();
                        attributes.setAttributeColor(color);
                        singlePostReachList.add(attributes);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getSinglePostReach", e);
            }
            return singlePostReachList;
    }

    //get post details per account
    public ArrayList<Posts> getPostDetails(String response){
            // Builds one Posts per element of the top-level accounts array.
            ArrayList<Posts> postDetailsList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("accounts")){
                    JSONArray accountsArray = jsonObject.getJSONArray("accounts");
                    for(int i = 0; i < accountsArray.length(); i++){
                        Posts posts = new Posts();
                        JSONObject accountsObject = accountsArray.getJSONObject(i);
                        // The three top-level fields of each account are guarded with has, so an
                        // account object with none of them still adds a blank Posts to the list.
                        if(accountsObject.has("socialmedia_name")){
                            String socialMediaAccount = accountsObject.getString("socialmedia_name");
                            posts.setSocialMedia(socialMediaAccount);
                        }
                        if(accountsObject.has("color_code")){
                            String color = accountsObject.getString("color_code");
                            posts.setSocialMediaColor(color);
                        }
                        if(accountsObject.has("publish_date")){
                            String publishDate = accountsObject.getString("publish_date");
                            posts.setDate(publishDate);
                        }
                        // The attributes key is guarded, but each element inside it is not:
                        // attribute_name and an int value are both required.
                        if(accountsObject.has("attributes")){
                            JSONArray attributesArray = accountsObject.getJSONArray("attributes");
                            ArrayList<Attributes> attributesArrayList = new ArrayList<>();
                            // The inner loop uses its own index j. An exception here leaves both
                            // loops, so the current account is not added and nor are any after it.
                            for(int j = 0; j < attributesArray.length(); j++){
                                Attributes attributes = new Attributes();
                                JSONObject attributesObject = attributesArray.getJSONObject(j);
                                String attributeName = attributesObject.getString("attribute_name");
                                attributes.setAttributeName(attributeName);
                                int attributeValue = attributesObject.getInt("value");
                                attributes.setAttributeValue(attributeValue);
                                attributesArrayList.add(attributes);
                            }
                            posts.setAttributeList(attributesArrayList);
                        }
                        // Added after its optional fields and attributes are read, so every
                        // account that parses adds exactly one entry.
                        postDetailsList.add(posts);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getPostDetails", e);
            }
            return postDetailsList;
    }

    //get ad or lead list by type
    public ArrayList<Ad> getAdAndLeadList(String response, String type) {
            // type is the top-level key of the array, so one parser serves any list whose items
            // share this shape.
            ArrayList<Ad> adAndLeadList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has(type)){
                    JSONArray adArray = jsonObject.getJSONArray(type);
                    for(int i = 0 ; i < adArray.length(); i++){
                        Ad ad = new Ad();
                        JSONObject adObject = adArray.getJSONObject(i);
                        // campaign_id must be readable as an int, and campaign_name and
                        // cover_image are required text.
                        int id = adObject.getInt("campaign_id");
                        ad.setId(id);
                        String name = adObject.getString("campaign_name");
                        ad.setName(name);
                        // total_amount is read with getLong, so values beyond the int range fit; a
                        // fraction is dropped, so 1500.75 becomes 1500.
                        long totalCost = adObject.getLong("total_amount");
                        ad.setTotalCost(totalCost);
                        String image = adObject.getString("cover_image");
                        ad.setImage(image);
                        adAndLeadList.add(ad);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getAdAndLeadList", e);
            }
            return adAndLeadList;
    }

    //get offers list
    public ArrayList<Offers> getOffersList(String response){
            // Builds one Offers per element of the top-level offers array.
            ArrayList<Offers> offersList = new ArrayList<>();

            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("offers")){
                    JSONArray offersArray = jsonObject.getJSONArray("offers");
                    for(int i = 0; i < offersArray.length(); i++){
                        Offers offers = new Offers();
                        JSONObject offersObject = offersArray.getJSONObject(i);
                        // offer_title is stored as the name and expire_date as the end date; all
                        // five keys are required.
                        int offerId = offersObject.getInt("offer_id");
                        offers.setOfferId(offerId);
                        String offerName = offersObject.getString("offer_title");
                        offers.setOfferName(offerName);
                        String offerDescription = offersObject.getString("offer_description");
                        offers.setOfferDescription(offerDescription);
                        String offerCode = offersObject.getString("offer_code");
                        offers.setOfferCode(offerCode);
                        String offerEndDate = offersObject.getString("expire_date");
                        offers.setOfferEndDate(offerEndDate);
                        offersList.add(offers);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getOffersList", e);
            }
            return offersList;
    }

    //get attribute overview data
    public ArrayList<Attributes> getAdAttributeOverView(String response){
            // Reads the top-level attributes array into name and int value pairs; color and total
            // stay unset.
            ArrayList<Attributes> attributesList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("attributes")){
                    JSONArray attributesArray = jsonObject.getJSONArray("attributes");
                    for(int i = 0; i < attributesArray.length(); i++){
                        Attributes attributes = new Attributes();
                        JSONObject attributeObject = attributesArray.getJSONObject(i);
                        String attributeName = attributeObject.getString("attribute_name");
                        attributes.setAttributeName(attributeName);
                        // value must be readable as an int; one bad element ends the loop and
                        // keeps only the elements before it.
                        int attributeValue = attributeObject.getInt("value");
                        attributes.setAttributeValue(attributeValue);
                        attributesList.add(attributes);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getAdAttributeOverView", e);
            }
            return attributesList;
    }

    //get coupons list
    public ArrayList<Offers> getRewardsList(String response){
            // Coupons are mapped onto Offers with the same setters getOffersList uses, plus a
            // status.
            ArrayList<Offers> rewardsList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("coupons")){
                    JSONArray couponsArray = jsonObject.getJSONArray("coupons");
                    for(int i = 0; i < couponsArray.length(); i++){
                        Offers offers = new Offers();
                        JSONObject couponObject = couponsArray.getJSONObject(i);
                        // coupon_id fills the offer id and coupon_title the offer name, so callers
                        // can treat coupons and offers alike.
                        int couponId = couponObject.getInt("coupon_id");
                        offers.setOfferId(couponId);
                        String couponTitle = couponObject.getString("coupon_title");
                        offers.setOfferName(couponTitle);
                        String couponDescription = couponObject.getString("coupon_description");
                        offers.setOfferDescription(couponDescription);
                        String couponCode = couponObject.getString("coupon_code");
                        offers.setOfferCode(couponCode);
                        String couponExpiryDate = couponObject.getString("expire_date");
                        offers.setOfferEndDate(couponExpiryDate);
                        // status is copied as text; nothing here maps it to a flag.
                        String status = couponObject.getString("status");
                        offers.setStatus(status);
                        rewardsList.add(offers);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getRewardsList", e);
            }
            return rewardsList;
    }

    //get attributes for line chart
    public ArrayList<Attributes> getLineChartAttributes(String response){
            // Builds Attributes from the top-level line_chart array: the date text goes into the
            // name and the int value into the value.
            ArrayList<Attributes> lineAttributesList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("line_chart")){
                    JSONArray lineChartArray = jsonObject.getJSONArray("line_chart");
                    for(int i = 0; i < lineChartArray.length(); i++){
                        Attributes attributes = new Attributes();
                        JSONObject lineChartObject = lineChartArray.getJSONObject(i);
                        // status_date is stored unparsed in the name field, so any ordering comes
                        // from the array itself.
                        String date = lineChartObject.getString("status_date");
                        attributes.setAttributeName(date);
                        int amount = lineChartObject.getInt("value");
                        attributes.setAttributeValue(amount);
                        lineAttributesList.add(attributes);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getAdAttributeOverView", e);
            }
            return lineAttributesList;
    }

    //get comments list
    public ArrayList<Comments> getCommentsList(String response){
            // Builds one Comments per element of the top-level comments array.
            ArrayList<Comments> commentsList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("comments")){
                    JSONArray commentsArray = jsonObject.getJSONArray("comments");
                    for(int i = 0; i < commentsArray.length(); i++){
                        Comments comments = new Comments();
                        JSONObject commentsObject = commentsArray.getJSONObject(i);
                        // comment_id must be readable as an int; date, comment_content and
                        // socialmedia_name are required text.
                        int commentId = commentsObject.getInt("comment_id");
                        comments.setCommentId(commentId);
                        String commentDate = commentsObject.getString("date");
                        comments.setCommentDate(commentDate);
                        String commentDescription = commentsObject.getString("comment_content");
                        comments.setCommentDescription(commentDescription);
                        String commentAccount = commentsObject.getString("socialmedia_name");
                        comments.setCommentAccount(commentAccount);
                        commentsList.add(comments);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getCommentsList", e);
            }
            return commentsList;
    }

    //get messages list
    public ArrayList<Messages> getMessagesList(String response){
            // Builds one Messages per element of the top-level messages array, with the same shape
            // as comments.
            ArrayList<Messages> messagesList = new ArrayList<>();

            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("messages")){
                    JSONArray messagesArray = jsonObject.getJSONArray("messages");
                    for(int i = 0; i < messagesArray.length(); i++){
                        Messages messages = new Messages();
                        JSONObject messageObject = messagesArray.getJSONObject(i);
                        // message_id must be readable as an int; a bad item ends the loop and
                        // keeps the messages read before it.
                        int messageId = messageObject.getInt("message_id");
                        messages.setMessageId(messageId);
                        String messageDate = messageObject.getString("date");
                        messages.setMessageDate(messageDate);
                        String messageDescription = messageObject.getString("message_content");
                        messages.setMessageDescription(messageDescription);
                        String messageAccount = messageObject.getString("socialmedia_name");
                        messages.setMessageAccount(messageAccount);
                        messagesList.add(messages);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getMessagesList", e);
            }

            return messagesList;
    }

    //get mentions list
    public ArrayList<Mentions> getMentionsList(String response){
            // Builds one Mentions per element of the top-level mentions array, with the same shape
            // as comments and messages.
            ArrayList<Mentions> mentionsList = new ArrayList<>();

            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("mentions")){
                    JSONArray mentionsArray = jsonObject.getJSONArray("mentions");
                    for(int i = 0; i < mentionsArray.length(); i++){
                        Mentions mentions = new Mentions();
                        JSONObject mentionObject = mentionsArray.getJSONObject(i);
                        // mention_id goes to setMentionsId; the date, content and account name are
                        // all required.
                        int mentionId = mentionObject.getInt("mention_id");
                        mentions.setMentionsId(mentionId);
                        String mentionDate = mentionObject.getString("date");
                        mentions.setMentionsDate(mentionDate);
                        String mentionDescription = mentionObject.getString("mention_content");
                        mentions.setMentionsDescription(mentionDescription);
                        String mentionAccount = mentionObject.getString("socialmedia_name");
                        mentions.setMentionsAccount(mentionAccount);
                        mentionsList.add(mentions);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getMentionsList", e);
            }

            return mentionsList;
    }

    //get business details
    public ArrayList<Attributes> getBusinessDetails(String response){
            // Only item_value is read from each element and stored as the attribute total. Names
            // stay unset, so the entries are told apart only by their position in the array.
            ArrayList<Attributes> businessDetailsList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("business_details")){
                    JSONArray businessDetailsArray = jsonObject.getJSONArray("business_details");
                    for(int i = 0; i < businessDetailsArray.length(); i++){
                        Attributes attributes = new Attributes();
                        JSONObject attributesObject = businessDetailsArray.getJSONObject(i);
                        // getString turns a numeric item_value into text, so 25 is stored as "25".
                        String value = attributesObject.getString("item_value");
                        attributes.setAttributeTotal(value);
                        businessDetailsList.add(attributes);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getBusinessDetails", e);
            }
            return businessDetailsList;
    }

    //get target audience details
    public ArrayList<Attributes> getAudienceDetails(String response){
            // Builds Attributes from the top-level target_audience array.
            ArrayList<Attributes> audienceDetailsList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("target_audience")){
                    JSONArray targetAudienceArray = jsonObject.getJSONArray("target_audience");
                    for(int i = 0; i < targetAudienceArray.length(); i++){
                        Attributes attributes = new Attributes();
                        JSONObject itemObject = targetAudienceArray.getJSONObject(i);
                        // item_name fills the name, and item_value goes into the text total, not
                        // the integer value slot.
                        String itemName = itemObject.getString("item_name");
                        attributes.setAttributeName(itemName);
                        String itemValue = itemObject.getString("item_value");
                        attributes.setAttributeTotal(itemValue);
                        audienceDetailsList.add(attributes);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getAudienceDetails", e);
            }
            return audienceDetailsList;
    }

    //get published posts list
    public ArrayList<Posts> getPublishedPostsList(String response){
            // Reads the top-level published array, where each item carries the same six keys as
            // the scheduled list.
            ArrayList<Posts> publishedPostsList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("published")){
                    JSONArray publishedArray = jsonObject.getJSONArray("published");
                    for(int i = 0; i < publishedArray.length(); i++){
                        Posts post = new Posts();
                        JSONObject postObject = publishedArray.getJSONObject(i);
                        // All six fields are required. A Posts is added only after its color code
                        // is read, so a failing item and every item after it are left out.
                        int postId = postObject.getInt("post_id");
                        post.setPostId(postId);
                        String postTitle = postObject.getString("post_name");
                        post.setPostName(postTitle);
                        String postImage = postObject.getString("cover_image");
                        post.setPostImage(postImage);
                        String postDate = postObject.getString("publish_date");
                        post.setDate(postDate);
                        String postAccount = postObject.getString("socialmedia_name");
                        post.setSocialMedia(postAccount);
                        String postAccountColor = postObject.getString("color_code");
                        post.setSocialMediaColor(postAccountColor);
                        publishedPostsList.add(post);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getPostsList", e);
            }
            return publishedPostsList;
    }

    //get order history
    public ArrayList<Orders> getOrderHistory(String response){
            // Builds one Orders per element of the top-level orders array.
            ArrayList<Orders> orderHistoryList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("orders")){
                    JSONArray orderArray = jsonObject.getJSONArray("orders");
                    for(int i = 0; i < orderArray.length(); i++){
                        Orders orders = new Orders();
                        JSONObject orderObject = orderArray.getJSONObject(i);
                        // Nine keys are required per order. order_item_title is the item,
                        // order_item the type, order_billing_status the status and
                        // order_close_amount the billing price.
                        int orderId = orderObject.getInt("order_id");
                        orders.setOrderId(orderId);
                        String orderItem = orderObject.getString("order_item_title");
                        orders.setOrderItem(orderItem);
                        // Prices and all three dates are kept as the server's text; none are
                        // parsed or compared.
                        String price = orderObject.getString("order_price");
                        orders.setOrderPrice(price);
                        String date = orderObject.getString("order_date");
                        orders.setOrderDate(date);
                        String startDate = orderObject.getString("order_start_date");
                        orders.setOrderStartDate(startDate);
                        String endDate = orderObject.getString("order_end_date");
                        orders.setOrderEndDate(endDate);
                        String status = orderObject.getString("order_billing_status");
                        orders.setOrderStatus(status);
                        String billPrice = orderObject.getString("order_close_amount");
                        orders.setOrderBillingPrice(billPrice);
                        String orderType = orderObject.getString("order_item");
                        orders.setOrderType(orderType);
                        // Added only after all nine fields are read, so a partly read order never
                        // enters the list.
                        orderHistoryList.add(orders);
                    }
                }
            }
            catch (Exception e){
                Log.e("Exception", "Exception in getOrderHistory", e);
            }
            return orderHistoryList;
    }
}
