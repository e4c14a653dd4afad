/*
 * Immutable pair of start and end colors handled as a value: two instances are equal only when
 * both colors match, and the hash and string forms use the same two fields.
 */
package app.account;

public final class AvatarBackground {
    public final int endColor;
    public final int startColor;

    public AvatarBackground(int i, int i2) {
        this.startColor = i;
        this.endColor = i2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AvatarBackground) {
                AvatarBackground avatarBackground = (AvatarBackground) obj;
                if (this.startColor == avatarBackground.startColor && this.endColor == avatarBackground.endColor) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Start color is weighted by 31, so swapped pairs usually differ: (1, 2) gives 33 but (2,
        // 1) gives 64.
        return (this.startColor * 31) + this.endColor;
    }

    @Override
    public final String toString() {
        return "AvatarBackground(startColor=" + this.startColor + ", endColor=" + this.endColor + ")";
    }
}
