package t3.utils.achievements;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import t3.eldanex.gui.quickstart.Achievement;
import t3.utils.settings.AiSettingsAccess;

/**
 * The features the user has tried (the Quickstart page's achievements), kept in the user's
 * settings as a comma-separated list of names.
 */
public enum AchievementTracker {
    INSTANCE;

    private static final String KEY = "achievements";

    /** The achievements reached so far; a fresh set each call. */
    public Set<Achievement> getProgress() {
        final Set<Achievement> done = EnumSet.noneOf(Achievement.class);
        // Stored names that match no constant are dropped. An empty setting splits into one empty
        // name, which gives an empty set.
        Arrays.stream(AiSettingsAccess.getInstance().preferences().get(KEY, "").split(","))
                .forEach(name -> Arrays.stream(Achievement.values()).filter(a -> a.name().equals(name)).forEach(done::add));
        return done;
    }

    /** Records that the user reached the achievement. */
    public void achieve(final Achievement achievement) {
        final Set<Achievement> done = getProgress();
        // add is false when the achievement was already reached, so the setting is then not
        // written.
        if (done.add(achievement)) {
            final StringBuilder text = new StringBuilder();
            // EnumSet iterates in declaration order, so the list is rewritten in that order.
            // Stored names that are no longer known are dropped.
            done.forEach(a -> text.append(text.length() == 0 ? "" : ",").append(a.name()));
            AiSettingsAccess.getInstance().preferences().put(KEY, text.toString());
        }
    }
}
