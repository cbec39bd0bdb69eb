/*
 * A script unit ties together a source selection, a script text and an output target, plus an
 * optional unit number and listeners that receive output file names. The constructors and
 * setSource derive connectionId and a new SourceDescriptor from the source; setConnectionId can
 * later change connectionId on its own. toMap writes a version-2 map, and fromMap reads back maps
 * that carry version 1 or version 2. prepareOutput picks a free output path and passes its text to
 * every listener.
 */
package t3.eldanex.gui.script.model;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import t3.utils.connman.ConnectionInfo;
import t3.utils.connman.ConnectionRegistry;
import t3.utils.export.source.AbstractSourceSelection;
import t3.utils.export.source.SourceSelection;
import t3.utils.export.source.SourceType;
import t3.utils.io.paths.PathUtils;

/**
 * One script unit: a source selection, a script, and an output target. connectionId always mirrors the
 * connection of the source.
 */
public class ScriptUnit {
    UUID unitId;
    UUID connectionId;
    String script;
    String targetFilePath;
    /**
     * Descriptor over the current source, rebuilt whenever the source changes.
     */
    SourceDescriptor sourceLabel;
    SourceSelection source;
    ScriptTarget target;
    /**
     * Consumers that receive output path strings; toMap does not write them, so units rebuilt from
     * a map start with none.
     */
    private List listeners = new ArrayList();
    /**
     * Boxed and may be null; toMap writes it as is.
     */
    private Integer unitNumber;

    /**
     * Used by fromMap. source must be non-null, because its connection id is read at once.
     */
    private ScriptUnit(UUID unitId,
                       String script,
                       String targetFilePath,
                       SourceSelection source,
                       Integer unitNumber,
                       ScriptTarget target) {
        this.unitId = unitId;
        this.connectionId = source.getConnectionId();
        this.script = script;
        this.targetFilePath = targetFilePath;
        this.source = source;
        this.unitNumber = unitNumber;
        this.target = target;
        setSourceLabel(new SourceDescriptor(source));

    }

    /**
     * Leaves script, targetFilePath, unitNumber and target null. toMap calls target.toMap, so a
     * unit made this way needs setTarget before it can be written.
     */
    private ScriptUnit(UUID unitId, SourceSelection source) {
        this.unitId = unitId;
        this.connectionId = source.getConnectionId();
        this.source = source;
        setSourceLabel(new SourceDescriptor(source));
    }

    /**
     * A null unitId is replaced by a random one.
     */
    public static ScriptUnit create(UUID unitId, SourceSelection source) {
        return new ScriptUnit(null != unitId ? unitId : UUID.randomUUID(), source);
    }

    public UUID getUnitId() {
        return unitId;
    }

    public void setSourceLabel(final SourceDescriptor sourceLabel) {
        this.sourceLabel = sourceLabel;
    }


    public Integer getUnitNumber() {
        return unitNumber;
    }

    public void setUnitNumber(final Integer unitNumber) {
        this.unitNumber = unitNumber;
    }

    public SourceDescriptor getSourceLabel() {
        return sourceLabel;
    }

    public UUID getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(UUID connectionId) {
        this.connectionId = connectionId;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public SourceSelection getSource() {
        return source;
    }

    public String getTargetFilePath() {
        return targetFilePath;
    }

    public void setTargetFilePath(final String targetFilePath) {
        this.targetFilePath = targetFilePath;
    }

    /**
     * Keeps connectionId and the source label in step with the new source; a null source throws.
     */
    public void setSource(SourceSelection source) {
        this.source = source;
        this.connectionId = source.getConnectionId();
        setSourceLabel(new SourceDescriptor(source));
    }

    /**
     * True only when a source is set and it reports itself valid.
     */
    public boolean hasSource() {
        return null != source && source.isValid();
    }

    public ScriptTarget getTarget() {
        return target;
    }

    /**
     * target must be non-null, because its description is copied into targetFilePath at once.
     */
    public void setTarget(ScriptTarget target) {
        this.target = target;
        this.targetFilePath = target.describe();
    }

    /**
     * Builds two labelled lines. The first is the display name of the connection found in
     * ConnectionRegistry by connectionId, or a not-found placeholder. The second is the target
     * description, so a null target throws here.
     */
    public String describe() {
        ConnectionInfo l = (ConnectionInfo) ConnectionRegistry.getInstance().getConnection(getConnectionId());
        StringBuilder b = new StringBuilder();
        b.append("Source connection (MongoDB):\n\t")
         .append(l != null ? l.getDisplayName() : "<Connection not found>");
        b.append("\nTarget File path:\n\t ").append(getTarget().describe());
        return b.toString();
    }

    /**
     * Always ".txt", whatever the script or target.
     */
    public String getFileExtension() {
        return ".txt";
    }


    public void regenerateUnitId() {
        unitId = UUID.randomUUID();
    }

    public void addListener(Consumer consumer) {
        listeners.add(consumer);
    }

    /**
     * Asks PathUtils for the next available path for file, gives each listener its string form,
     * and returns that path.
     */
    public Path prepareOutput(final Path file) {
        Path newFile = PathUtils.nextAvailablePath(file);
        notifyListeners(newFile);
        return newFile;
    }

    public void notifyListeners(final Path newFile) {
        // The cast lets each raw list element be called as a Consumer; listeners receive a String,
        // not a Path.
        listeners.forEach((Consumer<Consumer>) consumer -> consumer.accept(newFile.toString()));
    }

    /**
     * connectionId and sourceLabel are not written, because the constructor derives both again
     * from the source map.
     */
    public Map toMap() {
        Map map = new HashMap();
        map.put("version", 2);
        map.put("unitId", unitId.toString());
        map.put("script", script);
        map.put("targetFilePath", targetFilePath);
        map.put("source", source.toMap());
        map.put("unitNumber", unitNumber);
        map.put("intelliShellScriptTarget", target.toMap());
        return map;
    }

    public static ScriptUnit fromMap(final Map map) {
        UUID unitId;

        // From version 2 on, ids and sources are stored as plain strings and maps
        if (null != map.get("version") && (int) map.get("version") > 1) {
            unitId = UUID.fromString((String) map.get("unitId"));
        } else {
            // Version 1 or a missing version means the map holds the UUID object itself.
            unitId = (UUID) map.get("unitId");
        }

        String script = (String) map.get("script");
        String targetFilePath = (String) map.get("targetFilePath");
        SourceSelection source;
        // A version-2 source map must hold a "type" string that names a SourceType constant;
        // valueOf throws IllegalArgumentException for any other name.
        if (null != map.get("version") && (int) map.get("version") > 1) {
            Map sourceMap = (Map) map.get("source");
            source = AbstractSourceSelection.fromMap(SourceType.valueOf((String) sourceMap.get("type")), sourceMap);
        } else {
            source = (SourceSelection) map.get("source");
        }
        Integer unitNumber = (Integer) map.get("unitNumber");
        // The target map must be present, because ScriptTarget.fromMap reads the container from it
        // directly.
        ScriptTarget target = ScriptTarget.fromMap((Map) map.get("intelliShellScriptTarget"));

        return new ScriptUnit(unitId,
                script,
                targetFilePath,
                source,
                unitNumber,
                target);
    }
}
