package t3.eldanex.gui.script.model;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import t3.utils.export.DocsTableView;
import t3.utils.export.ExportSource;

/**
 * A job is a list of script units. toMap() always writes version 2.
 */
public class ScriptJob {
    private static final int formatVersion = 2;

    UUID Xz;
    private List XA = new ArrayList();

    public ScriptJob(UUID jobId) {
        this.Xz = jobId;
    }

    /**
     * A missing jobId gives a new random id. A jobId with no version key throws when it is
     * unboxed.
     */
    public ScriptJob(Map job) {
        this.XA = new ArrayList();

        if (job.containsKey("jobId") && (int) job.get("version") > 1) {
            this.Xz = UUID.fromString((String) job.get("jobId"));
        } else if (job.containsKey("jobId") && (int) job.get("version") == 1) {
            this.Xz = (UUID) job.get("jobId");
        } else {
            this.Xz = UUID.randomUUID();
        }

        // A map without a units list throws a NullPointerException.
        for (Map unit : (List<Map>) job.get("intelliShellScriptJobUnits")) {
            this.XA.add(ScriptUnit.fromMap((unit)));
        }
    }

    public UUID getJobId() {
        return Xz;
    }


    public void setUnits(final List units) {
        this.XA = units;
    }

    public List getUnits() {
        return XA;
    }

    public Map toMap() {
        Map map = new HashMap();
        map.put("version", formatVersion);
        map.put("jobId", Xz.toString());
        map.put("intelliShellScriptJobUnits",
            ((List<ScriptUnit>) this.XA).stream()
                   .map(ScriptUnit::toMap)
                   .collect(Collectors.toList()));

        return map;
    }

    /**
     * Deep copy made through a toMap/fromMap round trip; it keeps the same ids.
     */
    public ScriptJob copyJob() {
        ScriptJob copy = new ScriptJob(this.toMap());
        return copy;
    }

    /**
     * A copy whose job and unit ids are all new, so it does not collide with the original.
     */
    public ScriptJob duplicateJob() {
        ScriptJob duplicate = copyJob();
        duplicate.regenerateIds();
        return duplicate;
    }

    public void regenerateIds() {
        this.Xz = UUID.randomUUID();
        for (ScriptUnit unit : (List<ScriptUnit>) XA) {
            unit.regenerateUnitId();
        }
    }

    /**
     * Registers the XStream field and type aliases used by the stored job format.
     */
    public static void registerConverters(final XStream xstream) {
        try {
            xstream.aliasField("IZ", ScriptJob.class, ScriptJob.class.getDeclaredField("Xz").getName());
            xstream.aliasField("Ja", ScriptJob.class, ScriptJob.class.getDeclaredField("XA").getName());

            xstream.aliasField("Jb", ScriptUnit.class, ScriptUnit.class.getDeclaredField("XB").getName());
            xstream.aliasField("fJ", ScriptUnit.class, ScriptUnit.class.getDeclaredField("Id").getName());
            xstream.aliasField("Jc", ScriptUnit.class, ScriptUnit.class.getDeclaredField("XC").getName());
            xstream.aliasField("Jd", ScriptUnit.class, ScriptUnit.class.getDeclaredField("XD").getName());
            xstream.aliasField("Je", ScriptUnit.class, ScriptUnit.class.getDeclaredField("XE").getName());
            xstream.aliasField("IA", ScriptUnit.class, ScriptUnit.class.getDeclaredField("Xf").getName());
            xstream.aliasField("Jf", ScriptUnit.class, ScriptUnit.class.getDeclaredField("XF").getName());
            xstream.aliasField("Jg", ScriptUnit.class, ScriptUnit.class.getDeclaredField("XG").getName());
            xstream.aliasField("Jh", ScriptUnit.class, ScriptUnit.class.getDeclaredField("XH").getName());

            // The same alias can be reused because it is scoped to a different class.
            xstream.aliasField("IA", SourceDescriptor.class, SourceDescriptor.class.getDeclaredField("Xf").getName());

            xstream.aliasField("Ji", ScriptUnitRow.class, ScriptUnitRow.class.getDeclaredField("XI").getName());
            xstream.aliasField("Gb", ScriptUnitRow.class, ScriptUnitRow.class.getDeclaredField("Ur").getName());
            xstream.aliasField("Jj", ScriptUnitRow.class, ScriptUnitRow.class.getDeclaredField("XJ").getName());
            xstream.aliasField("Jk",
                ScriptTarget.class,
                ScriptTarget.class.getDeclaredField("XK").getName());
            xstream.aliasField("Jl", ScriptTarget.class, ScriptTarget.class.getDeclaredField("XL").getName());
            xstream.aliasField("Jm",
                InvalidPathState.class,
                InvalidPathState.class.getDeclaredField("XM").getName());
            xstream.aliasField("Jn",
                InvalidPathState.class,
                InvalidPathState.class.getDeclaredField("XN").getName());

            xstream.aliasField("bsa", DocsTableView.class, DocsTableView.class.getDeclaredField("avL").getName());
            xstream.aliasField("boa", DocsTableView.class, DocsTableView.class.getDeclaredField("bPt").getName());

            xstream.aliasType("t3.eldanex.gui.h.a.b.a", ScriptJob.class);
            xstream.aliasType("t3.eldanex.gui.h.a.b.b", ScriptUnit.class);
            xstream.aliasType("t3.eldanex.gui.h.a.b.d", ScriptUnitRow.class);
            xstream.aliasType("t3.eldanex.gui.h.a.b.e", ScriptTarget.class);
            xstream.aliasType("t3.eldanex.gui.h.a.b.f", InvalidPathState.class);

            xstream.aliasType("t3.utils.export.u", ExportSource.class);
            xstream.aliasType("t3.utils.export.w", DocsTableView.class);

        } catch (NoSuchFieldException e) {
            Logger.error(e, "Field not found");
        }
    }
}
