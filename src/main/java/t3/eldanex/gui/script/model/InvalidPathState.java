/*
 * Records whether a target path is valid, together with the rejected path text. createValid starts
 * it as valid with no path. ScriptTarget keeps one instance and reads and changes it through its
 * own setters.
 */
package t3.eldanex.gui.script.model;

import java.util.Optional;

public class InvalidPathState {


    public Optional invalidPath;
    private volatile boolean valid;

    public InvalidPathState(Boolean valid, Optional invalidPath) {
        this.valid = valid;
        this.invalidPath = invalidPath;
    }

    public static InvalidPathState createValid() {
        return new InvalidPathState(true, Optional.empty());
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(final Boolean valid) {
        this.valid = valid;
    }

    public void setInvalidPath(String invalidPath) {
        // A null argument stores an empty Optional, not null.
        this.invalidPath = Optional.ofNullable(invalidPath);
    }

    public String getInvalidPath() {
        // An absent path comes back as the empty string, so this getter never returns null.
        return (String) invalidPath.orElse("");
    }
}
