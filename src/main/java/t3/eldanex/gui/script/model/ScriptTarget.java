/*
 * Output target of a script unit: an ExportSource container plus a mutable validity state.
 * Equality and hashing use only the container, so two targets with the same container but
 * different validity are equal. toMap writes the container map, and adds the invalid path only
 * while the target is invalid. fromMap marks the target invalid exactly when that key holds a
 * value.
 */
package t3.eldanex.gui.script.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import t3.utils.export.ExportSource;

public class ScriptTarget {

    /**
     * Final and created valid; setValid and setInvalidPath change it in place.
     */
    private final InvalidPathState pathState = InvalidPathState.createValid();
    private ExportSource container;

    public ScriptTarget(ExportSource container) {
        this.container = container;
    }

    public ExportSource getContainer() {
        return container;
    }

    public String getContainerType() {
        return container.getType();
    }

    public Map toMap() {
        Map map = new HashMap();
        map.put("container", container.toMap());
        // A valid target writes only the container. An invalid one with path "out.txt" also writes
        // invalidPath "out.txt", even if that value is the empty string.
        if (!isValid()) {
            map.put("invalidPath", getInvalidPath());
        }

        return map;
    }

    public static ScriptTarget fromMap(final Map map) {
        ScriptTarget ret = new ScriptTarget(ExportSource.fromMap((Map) map.get("container")));
        // A missing or null invalidPath leaves the target valid, as its constructor created it.
        if (null != map.get("invalidPath")) {
            ret.setInvalidPath((String) map.get("invalidPath"));
            ret.setValid(false);
        }
        return ret;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ScriptTarget that = (ScriptTarget) o;
        return Objects.equals(container, that.container);
    }

    @Override
    public int hashCode() {
        return Objects.hash(container);
    }

    /**
     * Depends on container.toString(). ScriptUnit.setTarget copies this text into targetFilePath,
     * and ScriptUnitRow shows it for valid targets.
     */
    public String describe() {
        return container.toString();
    }

    public void setValid(final boolean isValid) {
        this.pathState.setValid(isValid);
    }


    public void setInvalidPath(String invalidPath) {
        this.pathState.setInvalidPath(invalidPath);
    }

    public boolean isValid() {
        return this.pathState.isValid();
    }

    public String getInvalidPath() {
        return this.pathState.getInvalidPath();
    }
}
