package com.pm.android.connect;

import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The filter of the connect lists: which interactions (views, yes votes, favorites) in which
 * direction (received or sent), with the spinner labels of each choice. Changing the type gives
 * a new state; the direction is changed in place.
 */
public class ConnectFilterState {

    private static final Map<String, InteractionType> TYPES;
    private static final Map<String, InteractionDirection> DIRECTIONS;

    static {
        // LinkedHashMap keeps insertion order, which is the order the spinner shows the labels in.
        Map<String, InteractionType> types = new LinkedHashMap<>();
        types.put("Views", InteractionType.View);
        types.put("Yes Votes", InteractionType.VoteYes);
        types.put("Favorites", InteractionType.AddFavorite);
        // The maps are unmodifiable and shared by every state, so the per-instance fields point to
        // these same maps.
        TYPES = Collections.unmodifiableMap(types);

        Map<String, InteractionDirection> directions = new LinkedHashMap<>();
        directions.put("Received", InteractionDirection.Inbound);
        directions.put("Sent", InteractionDirection.Outbound);
        DIRECTIONS = Collections.unmodifiableMap(directions);
    }

    /** The type choices by spinner label, in spinner order. */
    public final Map<String, InteractionType> types = TYPES;
    /** The direction choices by spinner label, in spinner order. */
    public final Map<String, InteractionDirection> directions = DIRECTIONS;

    /**
     * These fields are public and writable, so a state may hold a value that has no label. The
     * name getters then return null.
     */
    public InteractionType interactionType;
    public InteractionDirection direction;

    private ConnectFilterState(InteractionType interactionType, InteractionDirection direction) {
        this.interactionType = interactionType;
        this.direction = direction;
    }

    /** Who viewed the member: views, received. */
    public static ConnectFilterState create() {
        return new ConnectFilterState(InteractionType.View, InteractionDirection.Inbound);
    }

    /** Who said yes to the member. */
    public static ConnectFilterState whoSaidYesToMe() {
        return new ConnectFilterState(InteractionType.VoteYes, InteractionDirection.Inbound);
    }

    /** Who made the member a favorite. */
    public static ConnectFilterState whoFavoritedMe() {
        return new ConnectFilterState(InteractionType.AddFavorite, InteractionDirection.Inbound);
    }

    /** A new state with this type and the same direction. */
    public ConnectFilterState withType(InteractionType type) {
        // Keeps the direction, so switching the type does not reset received or sent.
        return new ConnectFilterState(type, direction);
    }

    /** A new state with the type of this label; an unknown label keeps the current type. */
    public ConnectFilterState withTypeName(String typeName) {
        InteractionType type = types.get(typeName);
        // Example: "Favorites" gives AddFavorite. "Likes" keeps the current type, but a new state
        // is still returned.
        return withType(type != null ? type : interactionType);
    }

    public void setDirection(InteractionDirection direction) {
        this.direction = direction;
    }

    /** Sets the direction of this label; an unknown label keeps the current direction. */
    public void setDirectionName(String directionName) {
        InteractionDirection value = directions.get(directionName);
        // A null label also finds nothing and leaves the direction unchanged.
        if (value != null) {
            this.direction = value;
        }
    }

    /** The label of the current type, or null when the type has none. */
    public String getTypeName() {
        return keyOf(types, interactionType);
    }

    /** The label of the current direction, or null when it has none. */
    public String getDirectionName() {
        return keyOf(directions, direction);
    }

    /** Seeing who said yes to or favorited the member is for paid members only. */
    public boolean isPaidOnly() {
        // Sent interactions and received views are open to every member.
        return direction == InteractionDirection.Inbound
                && (interactionType == InteractionType.VoteYes || interactionType == InteractionType.AddFavorite);
    }

    private static <V> String keyOf(Map<String, V> map, V value) {
        for (Map.Entry<String, V> entry : map.entrySet()) {
            // Identity comparison is enough because the values are enum constants. A null value
            // matches no entry, so null is returned.
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        return null;
    }
}
