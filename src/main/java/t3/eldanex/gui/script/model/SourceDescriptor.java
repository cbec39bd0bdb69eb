/*
 * Builds "connection > database > collection" text from a SourceSelection, both plain and styled,
 * and passes through the selection's names and style strings. The database part is added only when
 * it is non-blank. The collection part is added only when it is non-blank and a database part is
 * present.
 */
package t3.eldanex.gui.script.model;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.StyledString;

import app.utils.TextUtils;
import t3.utils.export.SourceLabel;
import t3.utils.export.source.SourceSelection;

public class SourceDescriptor implements SourceLabel {
    private final SourceSelection source;

    public SourceDescriptor(SourceSelection source) {
        this.source = source;
    }

    @Override
    public String describe() {
        // Example: connection "local", database "sales", blank collection gives "local > sales"; a
        // blank database gives "local", even when a collection is set.
        StringBuilder b = new StringBuilder(getConnectionName());
        if (StringUtils.isNotBlank(getDatabaseName())) {
            b.append(" > ")
             .append(getDatabaseName());
            if (StringUtils.isNotBlank(getCollectionName())) {
                b.append(" > ")
                 .append(getCollectionName());
            }
        }
        return b.toString();
    }

    @Override
    public StyledString describeStyled() {
        // Same rules as describe, but the database and collection parts get the source's style
        // strings through TextUtils.styled; the connection name stays unstyled.
        StyledString styledString = new StyledString(getConnectionName());
        if (StringUtils.isNotBlank(getDatabaseName())) {
            styledString.append(" > ")
                        .append(TextUtils.styled(getDatabaseName(), getDatabaseStyle()));
            if (StringUtils.isNotBlank(getCollectionName())) {
                styledString.append(" > ")
                            .append(TextUtils.styled(getCollectionName(), getCollectionStyle()));
            }
        }
        return styledString;
    }

    @Override
    public String getDatabaseName() {
        return source.getDatabase();
    }

    @Override
    public String getCollectionName() {
        return source.getCollection();
    }

    @Override
    public String getDatabaseStyle() {
        return source.getDatabaseStyle();
    }

    @Override
    public String getCollectionStyle() {
        return source.getCollectionStyle();
    }

    @Override
    public String getConnectionName() {
        return source.getConnectionName();
    }

}
