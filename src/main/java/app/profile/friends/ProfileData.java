package app.profile.friends;

import app.model.Profile;
import app.model.Relationship;

import kotlin.jvm.internal.Intrinsics;

/**
 * What the public profile screen shows of the other player. updating is true while a change of
 * the relationship has been applied here but the server has not confirmed it yet.
 */
public abstract class ProfileData {
    public final boolean updating;

    ProfileData(boolean updating) {
        this.updating = updating;
    }

    /** The signed-in player's relationship with this player; null when not known. */
    public abstract Relationship getRelationship();

    /** The same data with another relationship. */
    public abstract ProfileData withRelationship(Relationship relationship, boolean updating);

    /** The profile as the server sent it. */
    public static final class Loaded extends ProfileData {
        public final Profile profile;

        public Loaded(Profile profile, boolean updating) {
            super(updating);
            Intrinsics.checkParameterIsNotNull(profile, "profile");
            this.profile = profile;
        }

        @Override
        public final Relationship getRelationship() {
            return this.profile.relationship;
        }

        @Override
        public final ProfileData withRelationship(Relationship relationship, boolean updating) {
            Profile p = this.profile;
            return new Loaded(new Profile(p.scid, p.name, p.avatarImage, p.connectedAccounts, relationship, p.details, p.highlighted), updating);
        }
    }
}
