/*
 * Stand-in for the app's backend (which can't be had here): the in-memory store behind
 * BackendServer. It is seeded from stubs/backend/data/members.json and keeps everything the app
 * sends (members, sign-ins, messages, flirts, views, votes, favourites, photos, blocks, reports,
 * devices, events, purchases and cards on file, survey answers, acceptances).
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The members and what happens between them; every method is called under the store's lock. */
final class Store {

    /** A member account. */
    static final class Member {
        int id;
        String encodedId;
        String username;
        String password;
        String email;
        String gender;
        String seeking;
        LocalDate birthdate;
        String city;
        String state;
        String zip;
        String country;
        String caption;
        final Map<String, String> answers = new LinkedHashMap<>();
        final List<Photo> photos = new ArrayList<>();
        boolean paid;
        boolean purchasesAllowed;
        JsonObject cardOnFile;
        final Set<String> features = new HashSet<>();
        boolean safetyAcknowledged;
        final Set<Integer> blocked = new HashSet<>();
        final Set<Integer> favorites = new HashSet<>();
        final Set<String> acceptedNotifications = new HashSet<>();
        boolean surveyDone;
        Date joined = new Date();
        Date lastActive;

        int age() {
            return birthdate == null ? 0 : Period.between(birthdate, LocalDate.now()).getYears();
        }
    }

    /** A photo of a member, served at /photos/{file}. */
    static final class Photo {
        int mediaId;
        String file;
        String caption = "";
        boolean primary;
        /** An upload waits for a review, which nothing gives here. */
        boolean pendingReview;
        final Set<Integer> likedBy = new HashSet<>();
    }

    /** Anything one member sends to another: a message, flirt, view, vote, like, comment, favourite. */
    static final class Interaction {
        long id;
        String type;
        int from;
        int to;
        String subject;
        String text;
        Integer mediaId;
        Long replyTo;
        Date sent = new Date();
        boolean read;
        boolean seen;
        boolean deletedByRecipient;
        boolean deletedBySender;
        boolean trashedByRecipient;
        boolean trashedBySender;
    }

    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Integer> uploadTokens = new HashMap<>();
    final Map<String, byte[]> photoFiles = new HashMap<>();
    final List<Interaction> interactions = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> events = new ArrayList<>();
    final List<JsonObject> surveyAnswers = new ArrayList<>();
    final List<JsonObject> impressions = new ArrayList<>();
    final Map<String, JsonObject> devices = new HashMap<>();
    final Map<UUID, List<Integer>> searches = new HashMap<>();
    final Map<UUID, String> searchCriteria = new HashMap<>();
    final JsonArray packages;
    final JsonArray promotions;
    final JsonObject charges;
    final JsonArray abTests;
    final JsonArray systemNotifications;
    final Set<String> restrictedLocales = new HashSet<>();
    final int surveyQuestionId;
    int orders;
    private int nextMemberId = 1000;
    private int nextMediaId = 5000;
    private long nextInteractionId = 1;

    Store(Path dataDir) throws IOException {
        JsonObject seed;
        try (Reader reader = Files.newBufferedReader(dataDir.resolve("members.json"), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        for (String file : new String[] {"female.png", "male.png"}) {
            photoFiles.put(file, Files.readAllBytes(dataDir.resolve("photos").resolve(file)));
        }
        for (JsonElement element : seed.getAsJsonArray("members")) {
            JsonObject m = element.getAsJsonObject();
            Member member = addMember(m.get("username").getAsString(), m.get("password").getAsString(),
                    m.get("gender").getAsString(), m.get("seeking").getAsString(),
                    LocalDate.parse(m.get("birthdate").getAsString()), m.get("zip").getAsString(), m.get("country").getAsString());
            member.city = m.get("city").getAsString();
            member.state = m.get("state").getAsString();
            member.caption = m.get("caption").getAsString();
            member.answers.put("About me", m.get("about").getAsString());
            Photo photo = addPhoto(member, "Female".equals(member.gender) ? "female.png" : "male.png");
            photo.primary = true;
        }
        packages = seed.getAsJsonArray("packages");
        promotions = seed.getAsJsonArray("promotions");
        charges = seed.getAsJsonObject("charges");
        abTests = seed.getAsJsonArray("abTests");
        systemNotifications = seed.getAsJsonArray("systemNotifications");
        surveyQuestionId = seed.get("surveyQuestionId").getAsInt();
        for (JsonElement locale : seed.getAsJsonArray("restrictedLocales")) {
            restrictedLocales.add(locale.getAsString());
        }
    }

    Member addMember(String username, String password, String gender, String seeking, LocalDate birthdate,
                     String zip, String country) {
        Member member = new Member();
        member.id = nextMemberId++;
        member.encodedId = "m" + Integer.toString(member.id, 36);
        member.username = username;
        member.password = password;
        member.gender = gender;
        member.seeking = seeking;
        member.birthdate = birthdate;
        member.zip = zip;
        member.country = country == null ? "US" : country;
        members.put(member.id, member);
        return member;
    }

    Photo addPhoto(Member member, String file) {
        Photo photo = new Photo();
        photo.mediaId = nextMediaId++;
        photo.file = file;
        member.photos.add(photo);
        return photo;
    }

    Interaction addInteraction(String type, Member from, Member to) {
        Interaction interaction = new Interaction();
        interaction.id = nextInteractionId++;
        interaction.type = type;
        interaction.from = from.id;
        interaction.to = to.id;
        interactions.add(interaction);
        return interaction;
    }

    Member byUsername(String username) {
        for (Member member : members.values()) {
            if (member.username.equalsIgnoreCase(username)) {
                return member;
            }
        }
        return null;
    }

    Member byEncodedId(String encodedId) {
        for (Member member : members.values()) {
            if (member.encodedId.equals(encodedId)) {
                return member;
            }
        }
        return null;
    }

    String signIn(Member member) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, member.id);
        return token;
    }

    /** True when either member blocked the other. */
    boolean blockedBetween(Member a, Member b) {
        return a.blocked.contains(b.id) || b.blocked.contains(a.id);
    }
}
