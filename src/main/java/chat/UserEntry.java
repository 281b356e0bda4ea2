/*
 * A user list entry that exposes extra display properties by key and orders itself against other
 * entries for sorting. getProperty answers "room", "stars", "flag", "icon" and "sImage" when the
 * backing value exists, and hands every other key to the superclass. updateSortTier turns role
 * flags into a tier that compareBy uses for the "name" and "name2" keys. Because sortTier is only
 * set there, it has to run after the flags change for sorting to reflect them.
 */
package chat;

import java.awt.Image;
import java.text.MessageFormat;

public class UserEntry extends UserEntry2 implements ItemData {
    public int rpScore = 0;
    public IgnoreEntry badge;
    public Image smallImage;
    public ImageItem starInfo;
    private int sortTier;

    public Object getProperty(String key) {
        if ("room".equals(key)) {
            return new Integer(super.group);
        } else  if (this.starInfo != null && "stars".equals(key)) {
            return this.starInfo.value;
        } else if ("flag".equals(key) && email != null) {
            return ChatContext.flagImage(email);
        } else  if (this.badge != null && "icon".equals(key)) {
            return this.badge.icon;
        } else  if (this.smallImage != null && "sImage".equals(key)) {
            return this.smallImage;
        } return super.getProperty(key);
    }

    // Ranks the user by its role flags; used when sorting by name.
    public final void updateSortTier() {
        // The first matching flag wins, checked top down; for example, flags 24 and 61 together
        // give tier 3. Flag 119, with none of the others, gives -1, below the default 0.
        if (this.hasFlag(62)) {
            this.sortTier = 6;
        } else  if (this.hasFlag(52)) {
            this.sortTier = 5;
        } else  if (this.hasFlag(5) && this.hasFlag(6)) {
            this.sortTier = 4;
        } else  if (this.hasFlag(24)) {
            this.sortTier = 3;
        } else  if (this.hasFlag(59)) {
            this.sortTier = 2;
        } else  if (this.hasFlag(61)) {
            this.sortTier = 1;
        } else if (this.hasFlag(119)) {
            this.sortTier = -1;
        } else  this.sortTier = 0;
    }

    public final int compareBy(ItemData other, String key) {
        if ("name".equals(key)) {
            // Only entries with flag 41 and a non-zero index count as indexed. Indexed entries
            // sort ahead of all unindexed ones, in ascending index order.
            int idx1 = this.hasFlag(41) && this.index != 0 ? this.index : 0;
            int idx2 = ((Record)other).hasFlag(41) && ((UserEntry)other).index != 0 ? ((UserEntry)other).index : 0;
            if (idx1 == idx2) {
                // Among unindexed entries, tier matters only when one side is -1, and that side
                // sorts after the other. Otherwise names are compared case-insensitively.
                if (idx1 == 0 && ((UserEntry)other).sortTier != this.sortTier && (this.sortTier == -1 || ((UserEntry)other).sortTier == -1)) {
                    if (((UserEntry)other).sortTier > this.sortTier) {
                        return 1;
                    } return -1;
                } return ((Record)this).name.toLowerCase().compareTo(((Record)other).name.toLowerCase());
            } if (idx1 == 0) {
                return 1;
            } if (idx2 == 0) {
                return -1;
            } return idx1 < idx2 ? -1 : 1;
        } if ("rp".equals(key)) {
            // Higher rpScore sorts first.
            return ((UserEntry)other).rpScore - this.rpScore;
        } else  if ("name2".equals(key)) {
            if (((UserEntry)other).sortTier == this.sortTier) {
                return ((Record)this).name.toLowerCase().compareTo(((Record)other).name.toLowerCase());
            } else  if (this.sortTier == -1 && ((UserEntry)other).sortTier == 0) {
                return 1;
            } return ((UserEntry)other).sortTier < this.sortTier ? -1 : 1;
        } else  return super.compareBy(other, key);
    }

    public String describe() {
        return MessageFormat.format(Strings.get(73), new String[] {((Record)this).name});
    }

    public UserEntry(int id, String name) {
        super(id, name);
    }
}
