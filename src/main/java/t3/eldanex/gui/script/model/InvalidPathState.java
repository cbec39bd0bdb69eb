package t3.eldanex.gui.script.model;

import java.util.Optional;

/**
 * Validity plus the offending path. A new instance created through createValid() is valid with no
 * path.
 */
public class InvalidPathState {


    public Optional XM;
    /**
     * Volatile so a change made on one thread is seen when read from another.
     */
    private volatile boolean XN;

    public InvalidPathState(Boolean aBoolean, Optional invalidPath) {
        this.XN = aBoolean;
        this.XM = invalidPath;
    }

    public static InvalidPathState createValid() {
        return new InvalidPathState(true, Optional.empty());
    }

    public boolean isValid() {
        return XN;
    }

    public void setValid(final Boolean valid) {
        this.XN = valid;
    }

    public void setInvalidPath(String invalidPath) {
        this.XM = Optional.ofNullable(invalidPath);
    }

    public String getInvalidPath() {
        // An empty Optional reads as "".
        return (String) XM.orElse("");
    }
}
