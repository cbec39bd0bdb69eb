/*
 * A job is an id plus a list of ScriptUnit objects, moved between memory and plain maps. toMap
 * writes format version 2, with the id as a string and each unit as its own map. The Map
 * constructor reads back maps that carry version 1 or version 2. copyJob is a round trip through
 * toMap, and duplicateJob also gives the job and every unit new ids. registerConverters sets
 * XStream field and type aliases, so XML stored under short names binds to these classes.
 */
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

public class ScriptJob {
    /**
     * Written into every map by toMap; the reader treats any version above 1 as holding string
     * ids.
     */
    private static final int formatVersion = 2;

    UUID jobId;
    /**
     * Raw list of ScriptUnit instances; toMap and regenerateIds cast it to List<ScriptUnit>.
     */
    private List units = new ArrayList();

    public ScriptJob(UUID jobId) {
        this.jobId = jobId;
    }

    /**
     * The version decides the shape of the id. Above 1 it is parsed from a UUID string, at 1 it is
     * taken as a UUID object, and with no jobId a random id is made. The units list key must be
     * present, and each entry goes through ScriptUnit.fromMap.
     */
    public ScriptJob(Map job) {
        this.units = new ArrayList();

        if (job.containsKey("jobId") && (int) job.get("version") > 1) {
            this.jobId = UUID.fromString((String) job.get("jobId"));
        } else if (job.containsKey("jobId") && (int) job.get("version") == 1) {
            this.jobId = (UUID) job.get("jobId");
        } else {
            this.jobId = UUID.randomUUID();
        }

        for (Map unit : (List<Map>) job.get("intelliShellScriptJobUnits")) {
            this.units.add(ScriptUnit.fromMap((unit)));
        }
    }

    public UUID getJobId() {
        return jobId;
    }


    /**
     * Stores the given list itself without copying, so later changes to that list show up in the
     * job.
     */
    public void setUnits(final List units) {
        this.units = units;
    }

    public List getUnits() {
        return units;
    }

    public Map toMap() {
        Map map = new HashMap();
        map.put("version", formatVersion);
        map.put("jobId", jobId.toString());
        map.put("intelliShellScriptJobUnits",
            ((List<ScriptUnit>) this.units).stream()
                   .map(ScriptUnit::toMap)
                   .collect(Collectors.toList()));

        return map;
    }

    /**
     * The round trip builds new ScriptUnit objects with the same ids. Unit listeners are not
     * carried over, because ScriptUnit.toMap does not write them.
     */
    public ScriptJob copyJob() {
        ScriptJob copy = new ScriptJob(this.toMap());
        return copy;
    }

    public ScriptJob duplicateJob() {
        ScriptJob duplicate = copyJob();
        duplicate.regenerateIds();
        return duplicate;
    }

    /**
     * Only the ids change; scripts, sources and targets keep their values.
     */
    public void regenerateIds() {
        this.jobId = UUID.randomUUID();
        for (ScriptUnit unit : (List<ScriptUnit>) units) {
            unit.regenerateUnitId();
        }
    }

    /**
     * Registers the XStream field and type aliases used by the stored job format.
     */
    public static void registerConverters(final XStream xstream) {
        // getDeclaredField checks that each field exists before it is aliased, so a renamed field
        // throws NoSuchFieldException. The catch only logs it, and every alias after the failing
        // line is then left unregistered.
        try {
            xstream.aliasField("IZ", ScriptJob.class, ScriptJob.class.getDeclaredField("jobId").getName());
            xstream.aliasField("Ja", ScriptJob.class, ScriptJob.class.getDeclaredField("units").getName());

            // XStream field aliases are scoped per declaring class, so "IA" can name source in
            // both ScriptUnit and SourceDescriptor.
            xstream.aliasField("Jb", ScriptUnit.class, ScriptUnit.class.getDeclaredField("unitId").getName());
            xstream.aliasField("fJ", ScriptUnit.class, ScriptUnit.class.getDeclaredField("connectionId").getName());
            xstream.aliasField("Jc", ScriptUnit.class, ScriptUnit.class.getDeclaredField("script").getName());
            xstream.aliasField("Jd", ScriptUnit.class, ScriptUnit.class.getDeclaredField("targetFilePath").getName());
            xstream.aliasField("Je", ScriptUnit.class, ScriptUnit.class.getDeclaredField("sourceLabel").getName());
            xstream.aliasField("IA", ScriptUnit.class, ScriptUnit.class.getDeclaredField("source").getName());
            xstream.aliasField("Jf", ScriptUnit.class, ScriptUnit.class.getDeclaredField("target").getName());
            xstream.aliasField("Jg", ScriptUnit.class, ScriptUnit.class.getDeclaredField("listeners").getName());
            xstream.aliasField("Jh", ScriptUnit.class, ScriptUnit.class.getDeclaredField("unitNumber").getName());

            xstream.aliasField("IA", SourceDescriptor.class, SourceDescriptor.class.getDeclaredField("source").getName());

            xstream.aliasField("Ji", ScriptUnitRow.class, ScriptUnitRow.class.getDeclaredField("index").getName());
            xstream.aliasField("Gb", ScriptUnitRow.class, ScriptUnitRow.class.getDeclaredField("unit").getName());
            xstream.aliasField("Jj", ScriptUnitRow.class, ScriptUnitRow.class.getDeclaredField("tabItem").getName());
            xstream.aliasField("Jk",
                ScriptTarget.class,
                ScriptTarget.class.getDeclaredField("pathState").getName());
            xstream.aliasField("Jl", ScriptTarget.class, ScriptTarget.class.getDeclaredField("container").getName());
            xstream.aliasField("Jm",
                InvalidPathState.class,
                InvalidPathState.class.getDeclaredField("invalidPath").getName());
            xstream.aliasField("Jn",
                InvalidPathState.class,
                InvalidPathState.class.getDeclaredField("valid").getName());

            xstream.aliasField("bsa", DocsTableView.class, DocsTableView.class.getDeclaredField("folder").getName());
            xstream.aliasField("boa", DocsTableView.class, DocsTableView.class.getDeclaredField("fileName").getName());

            // Stored XML refers to classes by these type names; changing the strings stops
            // existing XML from binding to these classes.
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
