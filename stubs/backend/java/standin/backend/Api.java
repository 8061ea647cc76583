/*
 * Stand-in for the app's backend (which can't be had here): the answer to each API call the app
 * makes, computed from the Store and kept in it. Each call is POST /api/{Name} with the request's
 * JSON; the answer is {"success", "errorMessage", "data"} (plus "token" and the member's "visitorId"
 * after a sign-in).
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.MonthDay;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import standin.backend.Store.Interaction;
import standin.backend.Store.Member;
import standin.backend.Store.Photo;

/** The API calls, by name; each returns the answer's envelope. */
final class Api {

    /** An answer that is not 200: 401 for a refused sign-in or token. */
    static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_]{3,20}");
    private static final Pattern US_ZIP = Pattern.compile("\\d{5}");
    private static final Pattern CA_POSTAL = Pattern.compile("[A-Za-z]\\d[A-Za-z] ?\\d[A-Za-z]\\d");
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /** Enumerations travel as their numeric codes. */
    private static final List<String> GENDERS = Arrays.asList("DefaultOrUnknown", "Male", "Female");
    private static final List<String> STATUSES = Arrays.asList("Free", "Paid");
    private static final List<String> FAVORITES = Arrays.asList("None", "Favorite", "Mutual");
    private static final List<String> INTERACTIONS = Arrays.asList("Unknown", "Message", "Flirt", "PhotoLike",
            "PhotoComment", "View", "VoteYes", "AddFavorite");
    private static final List<String> DIRECTIONS = Arrays.asList("Inbound", "Outbound");
    private static final List<String> COUNT_TYPES = Arrays.asList("TodaysMatchesYeses", "Favorites", "Views");
    private static final List<String> COUNT_GROUPS = Arrays.asList("Inbox");

    private final Store store;
    private final String photoRoot;

    Api(Store store, String photoRoot) {
        this.store = store;
        this.photoRoot = photoRoot;
    }

    JsonObject handle(String name, JsonObject body, String token) {
        switch (name) {
            case "Login": return login(body);
            case "ValidateUsername": return validateUsername(body);
            case "ValidatePassword": return validatePassword(body);
            case "ValidatePostalCode": return validatePostalCode(body);
            case "Location": return ok(location(null));
            case "CreateMember": return createMember(body);
            case "DataCollection": return dataCollection(body);
            // A device registers for pushes at the app's first start, before anyone signs in.
            case "RegisterDeviceForNotifications":
            case "NotificationHeartbeat": return device(token == null ? null : store.members.get(store.tokens.get(token)), name, body);
            default: break;
        }
        Member me = caller(token);
        me.lastActive = new Date();
        switch (name) {
            case "SelfProfileDetail": return selfProfile(me);
            case "Profile": return profile(me, body);
            case "UpdateProfileDetail": return updateProfile(me, body);
            case "MemberCounts": return ok(counts(me));
            case "Search": return search(me, body);
            case "SearchCriteria": return searchCriteria(me);
            case "NewMembersInMyArea": return newMembers(me);
            case "ImInterested": return imInterested(me, body);
            case "GetInteractions": return interactions(me, body);
            case "MessageSummary": return messageSummary(me, body);
            case "MessageDetail": return messageDetail(me, body);
            case "MessageHistory": return messageHistory(me, body);
            case "SendMessage": return send(me, body, "Message");
            case "SendFlirt": return send(me, body, "Flirt");
            case "SendPhotoLike": return send(me, body, "PhotoLike");
            case "SendPhotoComment": return send(me, body, "PhotoComment");
            case "SendImInterested": return send(me, body, "VoteYes");
            case "ManageFavorite": return manageFavorite(me, body);
            case "BlockMember": return block(me, body);
            case "ReportConcern": return report(me, body);
            case "DeleteMessage": return deleteMessages(me, body);
            case "SafetyInfo": return ok(object("acknowledged", me.safetyAcknowledged));
            case "SafetyAcknowledgement": me.safetyAcknowledged = true; return ok(new JsonObject());
            case "UploadPhotoInformation": return uploadInformation(me);
            case "EditPhoto": return editPhoto(me, body);
            case "GetPromotions": return promotions(me);
            case "GetUpgradePackages": return packages(me, body);
            case "LogUpgradeImpression": return logImpression(me, body);
            case "UpgradeMember": return upgrade(me, body, true);
            case "ValidateBilling": return upgrade(me, body, false);
            case "ShowSurvey": return ok(object("showSurvey", !me.surveyDone));
            case "SurveyAnswer": return surveyAnswer(me, body);
            case "SystemNotifications": return systemNotifications(me);
            case "SystemNotificationAcceptance": return acceptNotification(me, body);
            case "AbTest": return abTests();
            case "DataCollectionEvent":
            case "CustomEvent":
            case "DeviceTracking": return event(me, name, body);
            case "Event": return memberEvent(me, body);
            default: return fail("Unknown call " + name);
        }
    }

    // ----- sign-in and registration -----

    private JsonObject login(JsonObject body) {
        Member member = store.byUsername(string(body, "username"));
        if (member == null || !member.password.equals(string(body, "password"))) {
            throw new Refusal(401, "Your member name or password was not recognized.");
        }
        JsonObject answer = ok(new JsonObject());
        answer.addProperty("token", store.signIn(member));
        answer.addProperty("visitorId", member.id);
        return answer;
    }

    private JsonObject validateUsername(JsonObject body) {
        String username = string(body, "username");
        JsonObject data = new JsonObject();
        JsonArray suggestions = new JsonArray();
        String message = null;
        if (username == null || !USERNAME.matcher(username).matches()) {
            message = "Member names have 3 to 20 letters, digits or underscores.";
        } else if (store.byUsername(username) != null) {
            message = "That member name is taken.";
            for (int i = 1; suggestions.size() < 3; i++) {
                if (store.byUsername(username + i) == null) {
                    suggestions.add(username + i);
                }
            }
        }
        data.addProperty("isValid", message == null);
        data.addProperty("message", message);
        data.add("suggestions", suggestions);
        return ok(data);
    }

    private JsonObject validatePassword(JsonObject body) {
        String password = string(body, "password");
        String username = string(body, "username");
        String message = null;
        if (password == null || password.length() < 6) {
            message = "Passwords have at least 6 characters.";
        } else if (password.equalsIgnoreCase(username)) {
            message = "Your password can't be your member name.";
        }
        JsonObject data = object("isValid", message == null);
        data.addProperty("message", message);
        data.add("suggestions", new JsonArray());
        return ok(data);
    }

    private JsonObject validatePostalCode(JsonObject body) {
        String zip = string(body, "zipCode");
        String country = string(body, "countryCode");
        boolean valid;
        if (zip == null) {
            valid = false;
        } else {
            // A code of another country than the one asked about is valid there, and the answer names it.
            valid = US_ZIP.matcher(zip).matches() || CA_POSTAL.matcher(zip).matches();
            country = US_ZIP.matcher(zip).matches() ? "US" : valid ? "CA" : country;
        }
        JsonObject data = object("isValid", valid);
        data.addProperty("countryCode", country);
        return ok(data);
    }

    /** The location of a member; the caller's address (this machine) tells no location. */
    private JsonObject location(Member member) {
        JsonObject data = new JsonObject();
        data.add("location", member == null ? JsonNull.INSTANCE : locationJson(member));
        return data;
    }

    private JsonObject createMember(JsonObject body) {
        String username = string(body, "username");
        if (username == null || !USERNAME.matcher(username).matches() || store.byUsername(username) != null) {
            return fail("That member name can't be used.");
        }
        String password = string(body, "password");
        if (password == null || password.length() < 6) {
            return fail("Passwords have at least 6 characters.");
        }
        Date birth = date(body, "birthdate");
        Member member = store.addMember(username, password, string(body, "gender"), string(body, "genderSeeking"),
                birth == null ? null : new java.sql.Date(birth.getTime()).toLocalDate(), string(body, "zipCode"),
                string(body, "countryCode"));
        member.email = string(body, "emailAddress");
        JsonObject answer = ok(object("success", true));
        answer.addProperty("token", store.signIn(member));
        answer.addProperty("visitorId", member.id);
        return answer;
    }

    private JsonObject dataCollection(JsonObject body) {
        String locale = string(body, "locale");
        String language = locale == null ? "" : locale.split("[_-]")[0].toLowerCase(Locale.ROOT);
        String country = locale != null && locale.contains("_") ? locale.split("_")[1].toLowerCase(Locale.ROOT) : "";
        boolean restricted = store.restrictedLocales.contains(country) || store.restrictedLocales.contains(language) && country.isEmpty();
        return ok(object("defaultPolicy", restricted ? "DENY" : "ALLOW"));
    }

    // ----- profiles -----

    private JsonObject selfProfile(Member me) {
        JsonObject data = new JsonObject();
        data.addProperty("isError", false);
        data.add("profile", memberJson(me, me, true));
        data.addProperty("status", code(STATUSES, me.paid ? "Paid" : "Free"));
        data.addProperty("zipCode", me.zip);
        data.add("autoLoginDetail", new JsonObject());
        return ok(data);
    }

    private JsonObject profile(Member me, JsonObject body) {
        Member other = store.byEncodedId(string(body, "encodedMemberId"));
        JsonObject data = new JsonObject();
        boolean found = other != null && !store.blockedBetween(me, other);
        data.addProperty("isError", !found);
        if (found) {
            data.add("profile", memberJson(other, me, !"Basics".equals(string(body, "detailLevel"))));
        }
        return found ? ok(data) : fail("That member's profile is not available.", data);
    }

    private JsonObject updateProfile(Member me, JsonObject body) {
        if (body.has("questionResponses") && body.get("questionResponses").isJsonArray()) {
            for (JsonElement element : body.getAsJsonArray("questionResponses")) {
                JsonObject response = element.getAsJsonObject();
                String question = firstString(response, "question", "questionText", "text");
                String answer = firstString(response, "answer", "response", "value");
                if (question != null) {
                    me.answers.put(question, answer);
                }
            }
        }
        String question = string(body, "question");
        if (question != null) {
            me.answers.put(question, string(body, "answer"));
        }
        return ok(new JsonObject());
    }

    // ----- finding members -----

    private List<Member> candidates(Member me) {
        return store.members.values().stream()
                .filter(m -> m.id != me.id && !store.blockedBetween(me, m))
                .filter(m -> me.seeking == null || me.seeking.equals(m.gender) || "DefaultOrUnknown".equals(me.seeking))
                .collect(Collectors.toList());
    }

    private JsonObject search(Member me, JsonObject body) {
        int page = Math.max(1, integer(body, "page", 1));
        int pageSize = Math.max(1, integer(body, "pageSize", 20));
        String key = string(body, "cacheKey");
        String state = string(body, "stateCode");
        String country = string(body, "countryCode");
        String sort = string(body, "searchSortType");
        // A key names the results of one search: other criteria or another order search again.
        String criteria = me.id + "|" + state + "|" + country + "|" + sort;
        UUID cacheKey = key != null && criteria.equals(store.searchCriteria.get(UUID.fromString(key))) ? UUID.fromString(key) : null;
        if (cacheKey == null) {
            Comparator<Member> order = Comparator.comparing((Member m) -> !sameZipArea(me, m)).thenComparing(m -> m.username);
            if ("LastActive".equals(sort)) {
                order = Comparator.comparing((Member m) -> m.lastActive, Comparator.nullsLast(Comparator.<Date>reverseOrder())).thenComparing(order);
            }
            List<Integer> ids = candidates(me).stream()
                    .filter(m -> state == null || state.isEmpty() || state.equalsIgnoreCase(m.state))
                    .filter(m -> country == null || country.isEmpty() || country.equalsIgnoreCase(m.country))
                    .sorted(order)
                    .map(m -> m.id).collect(Collectors.toList());
            cacheKey = UUID.randomUUID();
            store.searches.put(cacheKey, ids);
            store.searchCriteria.put(cacheKey, criteria);
        }
        List<Integer> ids = store.searches.get(cacheKey);
        JsonObject data = page(me, ids, page, pageSize);
        data.addProperty("cacheKey", cacheKey.toString());
        return ok(data);
    }

    private JsonObject searchCriteria(Member me) {
        JsonObject data = new JsonObject();
        data.addProperty("countryCode", me.country);
        data.addProperty("stateCode", me.state);
        data.addProperty("zipCode", me.zip);
        return ok(data);
    }

    private JsonObject newMembers(Member me) {
        List<Integer> ids = candidates(me).stream()
                .sorted(Comparator.comparing((Member m) -> !sameZipArea(me, m)).thenComparing(m -> -m.id))
                .map(m -> m.id).collect(Collectors.toList());
        return ok(page(me, ids, 1, 20));
    }

    private JsonObject imInterested(Member me, JsonObject body) {
        int min = integer(body, "minimumAge", 18);
        int max = integer(body, "maximumAge", 120);
        String gender = string(body, "gender");
        int count = Math.max(1, integer(body, "numberOfResults", 20));
        List<Integer> voted = store.interactions.stream()
                .filter(i -> i.from == me.id && "VoteYes".equals(i.type)).map(i -> i.to).collect(Collectors.toList());
        List<Integer> ids = store.members.values().stream()
                .filter(m -> m.id != me.id && !store.blockedBetween(me, m) && !voted.contains(m.id))
                .filter(m -> gender == null || "DefaultOrUnknown".equals(gender) || gender.equals(m.gender))
                .filter(m -> m.age() == 0 || m.age() >= min && m.age() <= max)
                .map(m -> m.id).collect(Collectors.toList());
        return ok(page(me, ids, 1, count));
    }

    private JsonObject page(Member me, List<Integer> ids, int page, int pageSize) {
        JsonArray list = new JsonArray();
        ids.stream().skip((long) (page - 1) * pageSize).limit(pageSize)
                .forEach(id -> list.add(memberJson(store.members.get(id), me, false)));
        JsonObject data = new JsonObject();
        data.add("members", list);
        data.addProperty("totalResults", ids.size());
        return data;
    }

    private static boolean sameZipArea(Member a, Member b) {
        return a.zip != null && b.zip != null && a.zip.length() >= 3 && b.zip.startsWith(a.zip.substring(0, 3));
    }

    // ----- interactions -----

    private JsonObject send(Member me, JsonObject body, String type) {
        JsonObject recipient = body.has("recipient") && body.get("recipient").isJsonObject() ? body.getAsJsonObject("recipient") : null;
        Member to = recipient == null ? null : store.byEncodedId(string(recipient, "encodedMemberId"));
        if (to == null || to.id == me.id) {
            return fail("That member can't be reached.", object("success", false));
        }
        if (store.blockedBetween(me, to)) {
            return fail("That member can't be reached.", object("success", false));
        }
        Interaction interaction = store.addInteraction(type, me, to);
        interaction.subject = string(body, "subject");
        interaction.text = string(body, "text");
        if (interaction.text == null) {
            interaction.text = textOf(type, integer(body, "flirtId", 0), me, to);
        }
        if (body.has("mediaId")) {
            interaction.mediaId = body.get("mediaId").getAsInt();
            if ("PhotoLike".equals(type)) {
                to.photos.stream().filter(p -> p.mediaId == interaction.mediaId).forEach(p -> p.likedBy.add(me.id));
            }
        }
        if (body.has("replyToId") && !body.get("replyToId").isJsonNull()) {
            interaction.replyTo = body.get("replyToId").getAsLong();
        }
        return ok(object("success", true));
    }

    /**
     * The text that the backend gives what the app sends without one: a flirt by its flirt id
     * (0 one-click, 1 birthday, 2 photo request) and a photo like; other types keep none.
     */
    private static String textOf(String type, int flirtId, Member from, Member to) {
        if ("PhotoLike".equals(type)) {
            return from.username + " likes " + to.username + "'s photo.";
        }
        if (!"Flirt".equals(type)) {
            return null;
        }
        switch (flirtId) {
            case 1: return "Happy birthday, " + to.username + "! A birthday flirt from " + from.username + ".";
            case 2: return from.username + " would like to see a photo of " + to.username + ".";
            default: return "A flirt from " + from.username + ".";
        }
    }

    private JsonObject manageFavorite(Member me, JsonObject body) {
        Member other = store.byEncodedId(string(body, "encodedMemberId"));
        if (other == null) {
            return fail("That member can't be found.");
        }
        if (bool(body, "addFavorite")) {
            if (me.favorites.add(other.id)) {
                store.addInteraction("AddFavorite", me, other);
            }
        } else {
            me.favorites.remove(other.id);
            store.interactions.removeIf(i -> "AddFavorite".equals(i.type) && i.from == me.id && i.to == other.id);
        }
        return ok(new JsonPrimitive(code(FAVORITES, favoriteStatus(me, other))));
    }

    private String favoriteStatus(Member viewer, Member other) {
        if (!viewer.favorites.contains(other.id)) {
            return "None";
        }
        return other.favorites.contains(viewer.id) ? "Mutual" : "Favorite";
    }

    private JsonObject block(Member me, JsonObject body) {
        Member other = memberOf(body, "memberProfile");
        if (other == null) {
            return fail("That member can't be found.");
        }
        me.blocked.add(other.id);
        return ok(new JsonObject());
    }

    private JsonObject report(Member me, JsonObject body) {
        Member other = memberOf(body, "memberProfile");
        if (other == null) {
            return fail("That member can't be found.");
        }
        JsonObject report = new JsonObject();
        report.addProperty("from", me.username);
        report.addProperty("about", other.username);
        report.addProperty("concernType", string(body, "concernType"));
        report.addProperty("additionalInfo", string(body, "additionalInfo"));
        store.reports.add(report);
        if (bool(body, "blockMember")) {
            me.blocked.add(other.id);
        }
        return ok(new JsonObject());
    }

    private JsonObject interactions(Member me, JsonObject body) {
        boolean inbound = !"Outbound".equals(string(body, "direction"));
        String type = string(body, "type");
        int page = Math.max(1, integer(body, "page", 1));
        int pageSize = Math.max(1, integer(body, "pageSize", 20));
        List<Interaction> found = store.interactions.stream()
                .filter(i -> type == null || type.equals(i.type))
                .filter(i -> inbound ? i.to == me.id : i.from == me.id)
                .filter(i -> !store.blockedBetween(me, store.members.get(inbound ? i.from : i.to)))
                .sorted(Comparator.comparing((Interaction i) -> i.sent).reversed().thenComparing(i -> -i.id))
                .skip((long) (page - 1) * pageSize).limit(pageSize).collect(Collectors.toList());
        JsonArray list = new JsonArray();
        for (Interaction interaction : found) {
            list.add(interactionJson(interaction, me));
            if (inbound) {
                interaction.seen = true;
            }
        }
        return ok(wrap("interactions", list));
    }

    private JsonObject counts(Member me) {
        JsonArray counts = new JsonArray();
        counts.add(count("TodaysMatchesYeses", null, unseen(me, "VoteYes")));
        counts.add(count("Favorites", null, unseen(me, "AddFavorite")));
        counts.add(count("Views", null, unseen(me, "View")));
        long unread = store.interactions.stream().filter(i -> i.to == me.id && !i.read && !i.deletedByRecipient
                && ("Message".equals(i.type) || "Flirt".equals(i.type))).count();
        counts.add(count(null, "Inbox", unread));
        return wrap("counts", wrap("counts", counts));
    }

    private long unseen(Member me, String type) {
        return store.interactions.stream().filter(i -> i.to == me.id && type.equals(i.type) && !i.seen).count();
    }

    private static JsonObject count(String type, String group, long newCount) {
        JsonObject count = new JsonObject();
        count.addProperty("type", type == null ? null : code(COUNT_TYPES, type));
        count.addProperty("groupType", group == null ? null : code(COUNT_GROUPS, group));
        count.addProperty("newCount", newCount);
        return count;
    }

    // ----- messages -----

    private boolean inFolder(Interaction i, Member me, String folder) {
        boolean received = i.to == me.id && !i.deletedByRecipient;
        boolean sent = i.from == me.id && !i.deletedBySender;
        boolean message = "Message".equals(i.type);
        boolean flirt = "Flirt".equals(i.type);
        boolean communication = message || flirt || "PhotoLike".equals(i.type) || "PhotoComment".equals(i.type);
        switch (folder == null ? "Inbox" : folder) {
            case "Messages": return received && message && !i.trashedByRecipient;
            case "Flirts": return received && flirt && !i.trashedByRecipient;
            case "Sent": return sent && communication && !i.trashedBySender;
            case "Trash": return received && communication && i.trashedByRecipient || sent && communication && i.trashedBySender;
            case "Drafts": return false;
            default: return received && communication && !i.trashedByRecipient;
        }
    }

    private JsonObject messageSummary(Member me, JsonObject body) {
        String folder = string(body, "folder");
        String grouping = string(body, "grouping");
        int page = Math.max(1, integer(body, "page", 1));
        int pageSize = Math.max(1, integer(body, "pageSize", 20));
        boolean ascending = "Ascending".equals(string(body, "sortDirection"));
        List<Interaction> found = store.interactions.stream()
                .filter(i -> inFolder(i, me, folder))
                .filter(i -> !store.blockedBetween(me, store.members.get(i.from == me.id ? i.to : i.from)))
                .filter(i -> grouping == null || "None".equals(grouping)
                        || "Flirts".equals(grouping) && "Flirt".equals(i.type)
                        || "LikesComments".equals(grouping) && ("PhotoLike".equals(i.type) || "PhotoComment".equals(i.type)))
                .sorted(messageOrder(me, string(body, "sortType"), ascending))
                .collect(Collectors.toList());
        JsonArray list = new JsonArray();
        found.stream().skip((long) (page - 1) * pageSize).limit(pageSize).forEach(i -> list.add(interactionJson(i, me)));
        JsonObject data = wrap("messages", list);
        data.addProperty("totalResults", found.size());
        return ok(data);
    }

    /** The order of a sort type (None and DateSent: by date), in the direction asked, newest first on ties. */
    private Comparator<Interaction> messageOrder(Member me, String sortType, boolean ascending) {
        Comparator<Interaction> order;
        switch (sortType == null ? "None" : sortType) {
            case "Username": order = Comparator.comparing(i -> other(i, me).username.toLowerCase(Locale.US)); break;
            case "Unread": order = Comparator.comparing(i -> i.to == me.id && !i.read); break;
            case "NeedsReply": order = Comparator.comparing(i -> i.to == me.id && store.interactions.stream()
                    .noneMatch(r -> r.from == me.id && r.to == i.from && r.id > i.id)); break;
            case "Online": order = Comparator.comparing(i -> online(other(i, me))); break;
            default: order = Comparator.comparing((Interaction i) -> i.id); break;
        }
        return (ascending ? order : order.reversed()).thenComparing(i -> -i.id);
    }

    private static boolean online(Member m) {
        return m.lastActive != null && System.currentTimeMillis() - m.lastActive.getTime() < 15 * 60 * 1000;
    }

    private Member other(Interaction i, Member me) {
        return store.members.get(i.from == me.id ? i.to : i.from);
    }

    private Interaction ownInteraction(Member me, long id) {
        for (Interaction interaction : store.interactions) {
            if (interaction.id == id && (interaction.to == me.id || interaction.from == me.id)) {
                return interaction;
            }
        }
        return null;
    }

    private JsonObject messageDetail(Member me, JsonObject body) {
        Interaction interaction = ownInteraction(me, body.has("messageId") ? body.get("messageId").getAsLong() : -1);
        if (interaction == null) {
            return fail("That message can't be found.");
        }
        if (interaction.to == me.id) {
            interaction.read = true;
        }
        return ok(wrap("message", interactionJson(interaction, me)));
    }

    private JsonObject messageHistory(Member me, JsonObject body) {
        Member other = store.byEncodedId(string(body, "encodedMemberId"));
        JsonArray list = new JsonArray();
        if (other != null) {
            store.interactions.stream()
                    .filter(i -> "Message".equals(i.type)
                            && (i.from == me.id && i.to == other.id || i.from == other.id && i.to == me.id))
                    .sorted(Comparator.comparing((Interaction i) -> i.id))
                    .forEach(i -> list.add(interactionJson(i, me)));
        }
        return ok(wrap("messages", list));
    }

    private JsonObject deleteMessages(Member me, JsonObject body) {
        String folder = string(body, "sourceFolder");
        int deleted = 0;
        for (JsonElement id : body.has("messageIds") ? body.getAsJsonArray("messageIds") : new JsonArray()) {
            Interaction interaction = ownInteraction(me, id.getAsLong());
            if (interaction == null) {
                continue;
            }
            boolean received = interaction.to == me.id;
            if ("Trash".equals(folder)) {
                if (received) {
                    interaction.deletedByRecipient = true;
                } else {
                    interaction.deletedBySender = true;
                }
            } else if (received) {
                interaction.trashedByRecipient = true;
            } else {
                interaction.trashedBySender = true;
            }
            deleted++;
        }
        return deleted > 0 ? ok(new JsonObject()) : fail("No message was deleted.");
    }

    // ----- photos -----

    private JsonObject uploadInformation(Member me) {
        String uploadToken = UUID.randomUUID().toString();
        store.uploadTokens.put(uploadToken, me.id);
        // The media server's name in the address is a placeholder that the app swaps for its
        // media host.
        return ok(object("uploadUrl", "http://media-upload.example/media/upload?token=" + uploadToken));
    }

    /** The media server's answer to a photo's bytes. */
    JsonObject upload(String uploadToken, byte[] bytes) {
        Integer memberId = store.uploadTokens.remove(uploadToken);
        if (memberId == null || bytes.length == 0) {
            return fail("The upload was refused.");
        }
        Member member = store.members.get(memberId);
        String file = "upload-" + UUID.randomUUID() + ".jpg";
        store.photoFiles.put(file, bytes);
        Photo photo = store.addPhoto(member, file);
        photo.pendingReview = true;
        return ok(object("mediaId", String.valueOf(photo.mediaId)));
    }

    private JsonObject editPhoto(Member me, JsonObject body) {
        int mediaId = integer(body, "mediaId", -1);
        Photo photo = me.photos.stream().filter(p -> p.mediaId == mediaId).findFirst().orElse(null);
        if (photo == null) {
            return fail("That photo can't be found.");
        }
        if (bool(body, "deletePhoto")) {
            me.photos.remove(photo);
            if (photo.primary && !me.photos.isEmpty()) {
                me.photos.get(0).primary = true;
            }
            return ok(new JsonObject());
        }
        if (bool(body, "captionChanged")) {
            photo.caption = string(body, "caption");
        }
        if (bool(body, "makePrimaryPhoto")) {
            me.photos.forEach(p -> p.primary = p == photo);
        }
        return ok(new JsonObject());
    }

    // ----- upgrade -----

    private JsonObject promotions(Member me) {
        JsonObject data = new JsonObject();
        if (!me.paid && store.promotions.size() > 0) {
            JsonObject seed = store.promotions.get(0).getAsJsonObject();
            long expires = me.joined.getTime() + seed.get("days").getAsLong() * 24 * 3600 * 1000;
            if (expires > System.currentTimeMillis()) {
                JsonObject promotion = new JsonObject();
                promotion.add("id", seed.get("id"));
                promotion.add("code", seed.get("code"));
                promotion.add("text", seed.get("text"));
                promotion.add("discountPercent", seed.get("discountPercent"));
                promotion.addProperty("expiration", format(new Date(expires)));
                data.add("promotion", promotion);
                data.addProperty("showNotification", true);
                return ok(data);
            }
        }
        data.addProperty("showNotification", false);
        return ok(data);
    }

    /** The packages of the asked type (the subscription unless a feature is named), priced with the promo code. */
    private JsonObject packages(Member me, JsonObject body) {
        int discount = discount(string(body, "promocode"));
        String type = string(body, "packageType");
        type = "MRC".equals(type) ? "MessageReadConfirmation" : type == null || "None".equals(type) ? "PrimaryPackage" : type;
        BigDecimal oneMonth = new BigDecimal(store.packages.get(0).getAsJsonObject().get("monthlyPrice").getAsString());
        JsonArray list = new JsonArray();
        for (JsonElement element : store.packages) {
            JsonObject seed = element.getAsJsonObject();
            if (!type.equals(string(seed, "type"))) {
                continue;
            }
            int months = seed.get("months").getAsInt();
            BigDecimal price = price(seed, discount);
            JsonArray details = new JsonArray();
            for (int billingType = 2; billingType <= 3; billingType++) {
                JsonObject detail = new JsonObject();
                detail.addProperty("packageId", seed.get("packageId").getAsInt());
                detail.addProperty("packageTermBillingType", billingType);
                detail.addProperty("packageTermValue", months);
                detail.addProperty("packageTermPrice", price);
                detail.addProperty("currentTermPrice", price);
                detail.addProperty("savingsOverOneMonth", oneMonth.multiply(BigDecimal.valueOf(months)).subtract(price));
                details.add(detail);
            }
            JsonObject pack = new JsonObject();
            pack.addProperty("packageId", seed.get("packageId").getAsInt());
            pack.addProperty("packageTypeDescription", seed.get("description").getAsString());
            pack.addProperty("packageMonthlyTermLength", months);
            pack.addProperty("serviceFee", serviceFee(type));
            pack.addProperty("taxAmountInitial", tax(me, price, type));
            pack.addProperty("oneMonth", months == 1);
            pack.addProperty("upsellPackage", bool(seed, "upsell"));
            pack.addProperty("showInRateCard", true);
            pack.addProperty("profileHighlightBundle", false);
            pack.addProperty("mrcBundle", false);
            pack.add("packageDetails", details);
            pack.add("newPackageDetails", details);
            list.add(pack);
        }
        JsonObject upgradeDetails = new JsonObject();
        upgradeDetails.addProperty("salesTaxRate", taxPercent(me).floatValue());
        upgradeDetails.addProperty("chargeServiceFee", serviceFee(type).signum() > 0);
        upgradeDetails.addProperty("chargeSalesTax", taxPercent(me).signum() > 0);
        JsonObject data = new JsonObject();
        data.addProperty("isError", false);
        data.add("upgradeDetails", upgradeDetails);
        data.add("upgradePackages", list);
        data.add("lastPayment", me.cardOnFile);
        return ok(data);
    }

    private int discount(String promocode) {
        for (JsonElement promotion : store.promotions) {
            if (promotion.getAsJsonObject().get("code").getAsString().equals(promocode)) {
                return promotion.getAsJsonObject().get("discountPercent").getAsInt();
            }
        }
        return 0;
    }

    /** The service fee is charged on subscriptions only. */
    private BigDecimal serviceFee(String packageType) {
        return "PrimaryPackage".equals(packageType) ? new BigDecimal(store.charges.get("serviceFee").getAsString()) : BigDecimal.ZERO;
    }

    private BigDecimal taxPercent(Member me) {
        JsonObject rates = store.charges.getAsJsonObject("salesTaxPercent");
        return me.state != null && rates.has(me.state) ? new BigDecimal(rates.get(me.state).getAsString()) : BigDecimal.ZERO;
    }

    /** The sales tax on a package's price and the service fee. */
    private BigDecimal tax(Member me, BigDecimal price, String packageType) {
        return price.add(serviceFee(packageType)).multiply(taxPercent(me)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    private static BigDecimal price(JsonObject seed, int discount) {
        return new BigDecimal(seed.get("monthlyPrice").getAsString()).multiply(BigDecimal.valueOf(seed.get("months").getAsInt()))
                .multiply(BigDecimal.valueOf(100 - discount)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    private JsonObject logImpression(Member me, JsonObject body) {
        JsonObject impression = body.deepCopy();
        impression.addProperty("member", me.username);
        store.impressions.add(impression);
        return ok(object("impressionId", store.impressions.size()));
    }

    /**
     * A purchase is declined: payments can't be taken here. Only a member whom a test marked paid
     * or allowed purchases on the stand-in gets a receipt; the card becomes the card on file.
     */
    private JsonObject upgrade(Member me, JsonObject body, boolean purchase) {
        String card = string(body, "creditCardNumber");
        boolean oneClick = bool(body, "attemptOneClickPurchase");
        boolean cardWellFormed = oneClick ? me.cardOnFile != null : card != null && luhn(card.replaceAll("[ -]", ""));
        JsonObject data = new JsonObject();
        data.addProperty("isError", !cardWellFormed);
        data.addProperty("upgraded", false);
        if (!purchase || !cardWellFormed) {
            return cardWellFormed ? ok(data) : fail(oneClick ? "There is no card on file." : "Please check the card number.", data);
        }
        JsonObject seed = null;
        for (JsonElement element : store.packages) {
            if (element.getAsJsonObject().get("packageId").getAsInt() == integer(body, "packageId", 0)) {
                seed = element.getAsJsonObject();
            }
        }
        if (seed == null || !(me.paid || me.purchasesAllowed)) {
            data.addProperty("declineMessage", seed == null ? "That package is not on offer." : "Your payment was declined.");
            return ok(data);
        }
        data.addProperty("upgraded", true);
        String type = string(seed, "type");
        if ("PrimaryPackage".equals(type)) {
            me.paid = true;
        } else {
            me.features.add(string(seed, "description"));
        }
        if (!oneClick) {
            me.cardOnFile = new JsonObject();
            me.cardOnFile.addProperty("billingName", string(body, "cardholderName"));
            me.cardOnFile.addProperty("accountNumber", "************" + card.substring(card.length() - 4));
            me.cardOnFile.addProperty("creditCardType", "4563".indexOf(card.charAt(0)) + 1);
            me.cardOnFile.addProperty("expirationDate", integer(body, "expirationMonth", 0) + "/" + integer(body, "expirationYear", 0));
        }
        int discount = 0;
        for (JsonElement promotion : store.promotions) {
            if (promotion.getAsJsonObject().get("id").getAsInt() == integer(body, "promotionId", 0)) {
                discount = promotion.getAsJsonObject().get("discountPercent").getAsInt();
            }
        }
        BigDecimal total = price(seed, discount).add(serviceFee(type));
        BigDecimal tax = tax(me, price(seed, discount), type);
        JsonObject receipt = new JsonObject();
        receipt.addProperty("orderNumber", "PM-" + me.id + "-" + seed.get("packageId").getAsInt());
        receipt.addProperty("referenceNumber", "R" + (++store.orders));
        receipt.addProperty("paymentType", "CreditCard");
        receipt.addProperty("orderTotal", total);
        receipt.addProperty("salesTaxAmount", tax);
        receipt.addProperty("orderTotalWithSalesTax", total.add(tax));
        receipt.addProperty("renewalAmount", price(seed, 0));
        receipt.addProperty("paymentDate", format(new Date()));
        receipt.addProperty("renewalDate", format(java.sql.Date.valueOf(LocalDate.now().plusMonths(seed.get("months").getAsInt()))));
        data.add("receiptDetails", receipt);
        return ok(data);
    }

    private static boolean luhn(String digits) {
        if (!digits.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    // ----- survey, notices, tests, events, devices -----

    private JsonObject surveyAnswer(Member me, JsonObject body) {
        JsonObject answer = body.deepCopy();
        answer.addProperty("member", me.username);
        store.surveyAnswers.add(answer);
        if (integer(body, "questionId", -1) == store.surveyQuestionId) {
            me.surveyDone = true;
        }
        return ok(new JsonObject());
    }

    private JsonObject systemNotifications(Member me) {
        JsonArray list = new JsonArray();
        for (JsonElement element : store.systemNotifications) {
            JsonObject seed = element.getAsJsonObject();
            String version = seed.get("versionId").getAsString();
            if (me.acceptedNotifications.contains(version)) {
                continue;
            }
            JsonObject notification = new JsonObject();
            notification.addProperty("SystemNotificationVersionId", version);
            notification.addProperty("PendingSystemNotificationId", me.encodedId + "-" + version);
            notification.addProperty("Message", seed.get("message").getAsString());
            notification.addProperty("Url", seed.get("url").getAsString());
            notification.addProperty("TrackingGuid", UUID.nameUUIDFromBytes((me.encodedId + version).getBytes()).toString());
            notification.add("Configuration", object("Type", seed.get("type").getAsString()));
            list.add(notification);
        }
        return ok(wrap("Notifications", list));
    }

    private JsonObject acceptNotification(Member me, JsonObject body) {
        String version = string(body, "systemNotificationVersionId");
        String pending = string(body, "pendingSystemNotificationId");
        if (version == null || pending == null || !pending.equals(me.encodedId + "-" + version)) {
            return fail("That notice can't be found.");
        }
        me.acceptedNotifications.add(version);
        return ok(new JsonObject());
    }

    private JsonObject abTests() {
        JsonArray cohorts = new JsonArray();
        for (JsonElement name : store.abTests) {
            cohorts.add(object("testName", name.getAsString()));
        }
        return ok(wrap("activeCohorts", cohorts));
    }

    private JsonObject event(Member me, String name, JsonObject body) {
        JsonObject event = body.deepCopy();
        event.addProperty("call", name);
        event.addProperty("member", me.username);
        store.events.add(event);
        return ok(new JsonObject());
    }

    private JsonObject memberEvent(Member me, JsonObject body) {
        String type = string(body, "eventType");
        Member other = store.byEncodedId(string(body, "encodedMemberId"));
        if ("AddProfileView".equals(type) && other != null && other.id != me.id) {
            store.addInteraction("View", me, other);
        }
        return event(me, "Event", body);
    }

    private JsonObject device(Member me, String name, JsonObject body) {
        String deviceId = string(body, "deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            return fail("The device can't be registered without its id.");
        }
        JsonObject device = body.deepCopy();
        if (me != null) {
            device.addProperty("member", me.username);
        }
        device.addProperty("lastCall", name);
        device.addProperty("at", format(new Date()));
        store.devices.put(deviceId, device);
        return ok(new JsonObject());
    }

    // ----- JSON of the store's things -----

    private JsonObject memberJson(Member m, Member viewer, boolean everything) {
        JsonObject json = new JsonObject();
        json.addProperty("memberId", m.id);
        json.addProperty("encodedMemberId", m.encodedId);
        json.addProperty("siteId", 1);
        json.addProperty("username", m.username);
        json.addProperty("gender", code(GENDERS, m.gender));
        json.addProperty("age", m.age());
        if (m.birthdate != null) {
            json.addProperty("birthdate", format(java.sql.Date.valueOf(m.birthdate)));
        }
        json.add("location", locationJson(m));
        json.addProperty("caption", m.caption);
        json.addProperty("memberStatus", code(STATUSES, m.paid ? "Paid" : "Free"));
        json.addProperty("online", online(m));
        Photo primary = m.photos.stream().filter(p -> p.primary).findFirst().orElse(null);
        if (primary != null) {
            json.add("primaryPhoto", photoJson(primary, m, viewer));
        } else {
            // A member with no photo has a primary photo marked missing: the placeholder of the gender.
            Photo placeholder = new Photo();
            placeholder.file = "Female".equals(m.gender) ? "female.png" : "male.png";
            JsonObject missing = photoJson(placeholder, m, viewer);
            missing.addProperty("isMissingPhoto", true);
            json.add("primaryPhoto", missing);
        }
        JsonArray secondary = new JsonArray();
        m.photos.stream().filter(p -> !p.primary).forEach(p -> secondary.add(photoJson(p, m, viewer)));
        if (everything) {
            json.add("secondaryPhotos", secondary);
            JsonArray questions = new JsonArray();
            m.answers.forEach((question, answer) -> {
                JsonObject response = object("text", answer);
                JsonArray responses = new JsonArray();
                responses.add(response);
                JsonObject q = object("text", question);
                q.add("responses", responses);
                JsonArray list = new JsonArray();
                list.add(q);
                // The members' written answers make the profile's "About" section.
                JsonObject group = object("category", "About");
                group.add("questions", list);
                group.addProperty("responseSummary", answer);
                questions.add(group);
            });
            json.add("profileQuestions", questions);
        }
        json.addProperty("secondaryPhotoCount", secondary.size());
        json.addProperty("favorite", code(FAVORITES, viewer == null || viewer == m ? "None" : favoriteStatus(viewer, m)));
        json.addProperty("profileHighlight", m.features.contains("PP"));
        json.addProperty("messageReadConfirmation", m.features.contains("ERN"));
        boolean birthday = m.birthdate != null && MonthDay.from(m.birthdate).equals(MonthDay.from(LocalDate.now()));
        boolean birthdayFlirtSent = viewer != null && store.interactions.stream()
                .anyMatch(i -> "Flirt".equals(i.type) && i.from == viewer.id && i.to == m.id && isToday(i.sent));
        json.addProperty("showBirthdayFlirt", birthday && viewer != m && !birthdayFlirtSent);
        json.addProperty("birthdayFlirtSent", birthdayFlirtSent);
        return json;
    }

    private static boolean isToday(Date date) {
        return new java.sql.Date(date.getTime()).toLocalDate().equals(LocalDate.now());
    }

    private JsonObject photoJson(Photo p, Member owner, Member viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("mediaId", p.mediaId);
        json.addProperty("memberId", owner.id);
        json.addProperty("reviewedId", p.mediaId);
        json.addProperty("rootUrl", photoRoot);
        json.addProperty("full", p.file);
        json.addProperty("square", p.file);
        json.addProperty("thumb", p.file);
        json.addProperty("caption", p.caption);
        json.addProperty("isMissingPhoto", false);
        json.addProperty("isLiked", viewer != null && p.likedBy.contains(viewer.id));
        json.addProperty("isAlbumOnly", false);
        json.addProperty("isPrimary", p.primary);
        json.addProperty("isPendingReview", p.pendingReview);
        return json;
    }

    private static JsonObject locationJson(Member m) {
        JsonObject json = new JsonObject();
        json.addProperty("city", m.city);
        json.addProperty("stateProvince", m.state);
        json.addProperty("countryCode", m.country);
        json.addProperty("zipCode", m.zip);
        return json;
    }

    private JsonObject interactionJson(Interaction i, Member me) {
        Member other = store.members.get(i.from == me.id ? i.to : i.from);
        JsonObject json = new JsonObject();
        json.addProperty("id", i.id);
        json.addProperty("type", code(INTERACTIONS, i.type));
        json.addProperty("direction", code(DIRECTIONS, i.to == me.id ? "Inbound" : "Outbound"));
        json.addProperty("read", i.read);
        json.addProperty("highlight", false);
        json.addProperty("sentDate", format(i.sent));
        json.addProperty("subject", i.subject);
        json.addProperty("text", i.text);
        json.add("otherMemberProfile", memberJson(other, me, false));
        if (i.mediaId != null) {
            other.photos.stream().filter(p -> p.mediaId == i.mediaId).findFirst()
                    .ifPresent(p -> json.add("memberPhoto", photoJson(p, other, me)));
        }
        return json;
    }

    // ----- helpers -----

    private Member caller(String token) {
        Integer id = token == null ? null : store.tokens.get(token);
        if (id == null || !store.members.containsKey(id)) {
            throw new Refusal(401, "Please sign in again.");
        }
        return store.members.get(id);
    }

    private Member memberOf(JsonObject body, String field) {
        return body.has(field) && body.get(field).isJsonObject()
                ? store.byEncodedId(string(body.getAsJsonObject(field), "encodedMemberId")) : null;
    }

    private static Integer code(List<String> names, String name) {
        int code = names.indexOf(name);
        return code < 0 ? null : code;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", data);
        return answer;
    }

    static JsonObject fail(String message) {
        return fail(message, null);
    }

    static JsonObject fail(String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("errorMessage", message);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static JsonObject object(String name, Object value) {
        JsonObject json = new JsonObject();
        if (value instanceof Boolean) {
            json.addProperty(name, (Boolean) value);
        } else if (value instanceof Number) {
            json.addProperty(name, (Number) value);
        } else {
            json.addProperty(name, value == null ? null : value.toString());
        }
        return json;
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject json = new JsonObject();
        json.add(name, value);
        return json;
    }

    private static String string(JsonObject body, String name) {
        JsonElement element = body.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static String firstString(JsonObject body, String... names) {
        for (String name : names) {
            if (string(body, name) != null) {
                return string(body, name);
            }
        }
        return null;
    }

    private static int integer(JsonObject body, String name, int fallback) {
        JsonElement element = body.get(name);
        return element == null || element.isJsonNull() ? fallback : element.getAsInt();
    }

    private static boolean bool(JsonObject body, String name) {
        JsonElement element = body.get(name);
        return element != null && !element.isJsonNull() && element.getAsBoolean();
    }

    private static Date date(JsonObject body, String name) {
        String text = string(body, name);
        if (text == null) {
            return null;
        }
        for (String pattern : new String[] {DATE_FORMAT, "MMM d, yyyy h:mm:ss a", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text);
            } catch (java.text.ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    private static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }
}
