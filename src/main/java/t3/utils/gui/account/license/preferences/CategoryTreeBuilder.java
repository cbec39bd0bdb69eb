/*
 * Builds the preferences category tree under a parent composite and returns a CategoryIndex over
 * its top-level nodes. Each group is a CategoryNode whose panel is a CategoryPage listing its
 * children, and each leaf holds one settings page. Some nodes appear only when a feature flag is
 * on or an SSH profile exists. After the tree is built, a task queued on the display thread loads
 * every page's settings and, unless the license is free, indexes each node by its lowercased name.
 * The index is returned before that task runs, so a search made at once finds nothing.
 */
package t3.utils.gui.account.license.preferences;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.connection.ssh.profiles.SshProfile;
import t3.eldanex.gui.connection.ssh.profiles.SshSupport;
import t3.eldanex.gui.connection.pages.SshProfilesPage;
import app.utils.FeatureFlag;
import app.utils.LicenseState;
import t3.utils.settings.AiSettingsAccess;
import app.utils.document.FieldType;
import t3.utils.gui.account.license.panel.AiHelperPage;
import t3.utils.gui.account.license.panel.AppearancePage;
import t3.utils.gui.account.license.panel.BackgroundOperationsPage;
import t3.utils.gui.account.license.panel.BehaviorPage;
import t3.utils.gui.account.license.panel.CollectionHistoryPage;
import t3.utils.gui.account.license.panel.EditorPage;
import t3.utils.gui.account.license.panel.IntelliShellPage;
import t3.utils.gui.account.license.panel.JdbcDriversPage;
import t3.utils.gui.account.license.panel.KeymapPage;
import t3.utils.gui.account.license.panel.LegacyUuidPage;
import t3.utils.gui.account.license.panel.MongoDbToolsPage;
import t3.utils.gui.account.license.panel.NetworkPage;
import t3.utils.gui.account.license.panel.NotificationsPage;
import t3.utils.gui.account.license.panel.OnlinePage;
import t3.utils.gui.account.license.panel.SecurityPage;
import t3.utils.gui.account.license.panel.TeamSharingPage;
import t3.utils.gui.account.license.panel.colors.AbstractNode;
import t3.utils.gui.account.license.panel.colors.EditorType;
import t3.utils.gui.account.license.panel.colors.Node;

public class CategoryTreeBuilder {
    /**
     * Creates category settings tree.
     *
     * @param parent parent composite
     * @return category settings tree
     */
    public static CategoryIndex create(Composite parent, Consumer onSelected, Consumer requestFocus) {
        // A LinkedHashSet keeps insertion order, so top-level categories stay in the order added
        // below, and both find and the indexing pass start from that order.
        Set nodes = new LinkedHashSet();

        nodes.add(buildAppearance(parent, onSelected));
        nodes.add(buildTools(parent, onSelected));
        nodes.add(buildExternalTools(parent, onSelected, requestFocus));

        // The team sharing node is added only when its feature flag is on; otherwise the set holds
        // one node fewer and that page is never loaded or indexed.
        if (FeatureFlag.TEAM_SHARING.isEnabled(true)) {
            nodes.add(new CategoryNode(PreferencePage.TEAM_SHARING, new TeamSharingPage(parent)));
        }

        nodes.add(new CategoryNode(PreferencePage.COLLECTION_HISTORY, new CollectionHistoryPage(parent)));
        nodes.add(new CategoryNode(PreferencePage.BACKGROUND_OPERATIONS, new BackgroundOperationsPage(parent)));
        nodes.add(new CategoryNode(PreferencePage.KEYMAP, new KeymapPage(parent)));
        nodes.add(new CategoryNode(PreferencePage.ONLINE, new OnlinePage(parent)));
        nodes.add(buildAdvancedSettings(parent, onSelected));

        // The index keeps this same nodes set, so find and getNodes see exactly the tree built
        // here.
        final CategoryIndex index = new CategoryIndex(nodes);

        //index the tree asynchronously to make it searchable
        parent.getShell().getDisplay().asyncExec(() -> {
            // The task runs later on the UI thread, and by then the parent may be disposed; in
            // that case nothing is loaded or indexed.
            if (parent.isDisposed()) {
                return; // the preferences were closed before the pages were loaded
            }
            // Traversal is depth-first: pop takes from the head and children are pushed onto the
            // head. With top-level A then B, and A having children A1 and A2, the order is A, A2,
            // A1, B.
            Deque todo = new ArrayDeque(nodes);
            //iterate over the tree and index all the nodes
            while (!todo.isEmpty()) {
                CategoryNode itm = (CategoryNode) todo.pop();
                // For a free license no node is indexed, so search stays empty, but every page's
                // settings are still loaded below.
                if (!LicenseState.getInstance().isFree()) {
                    // The only keyword is the node's own lowercased category name. Search
                    // lowercases its term and matches any key containing it, so "net" finds
                    // Network.
                    index.index(itm, itm.getName().toLowerCase());
                }
                itm.getSettings().load();
                // getChildren is never null for nodes built in this class, because leaves get an
                // empty list, so this loop needs no null check.
                for (CategoryNode categoryNode : (List<CategoryNode>) itm.getChildren()) {
                    todo.push(categoryNode);
                }
            }
        });

        return index;
    }

    /**
     * The tools group has a single child. The same immutable list is given to both the group page
     * and the node.
     */
    private static CategoryNode buildTools(Composite parent, Consumer onSelected) {
        List children = List.of(new CategoryNode(PreferencePage.INTELLISHELL, new IntelliShellPage(parent)));
        CategoryNode node = new CategoryNode(PreferencePage.TOOLS,
                new CategoryPage(
                        parent,
                        "Customize the main tools available in "
                                + LicenseState.getProductName()
                                + ", and tailor their features to suit your workflow and needs.",
                        onSelected,
                        children),
                children);
        return node;
    }

    private static CategoryNode buildExternalTools(Composite parent, Consumer onSelected, Consumer requestFocus) {
        CategoryNode intelliShellTools = new CategoryNode(PreferencePage.MONGODB_TOOLS, new MongoDbToolsPage(parent));
        CategoryNode aiHelper = new CategoryNode(PreferencePage.AIHELPER, new AiHelperPage(parent));
        CategoryNode jdbcDrivers = new CategoryNode(PreferencePage.JDBC_DRIVERS, new JdbcDriversPage(parent));
        List children;
        // With the ROBO flag off, the group lists the AI helper, the MONGODB_TOOLS node and JDBC
        // drivers in that order; with it on, only the MONGODB_TOOLS node remains. requestFocus
        // reaches only this group's page.
        if (!FeatureFlag.ROBO.isEnabled()) {
            children = new ArrayList(Arrays.asList(aiHelper, intelliShellTools, jdbcDrivers));
        } else {
            children = new ArrayList(Arrays.asList(intelliShellTools));
        }
        CategoryNode node = new CategoryNode(PreferencePage.EXTERNAL_TOOLS,
                new CategoryPage(
                        parent,
                        "Integrate external applications and services to enhance functionality and leverage cutting-edge technologies.",
                        onSelected,
                        children,
                        requestFocus),
                children);
        return node;
    }

    private static CategoryNode buildAdvancedSettings(Composite parent, Consumer onSelected) {
        CategoryNode network = new CategoryNode(PreferencePage.NETWORK, new NetworkPage(parent));
        CategoryNode security = new CategoryNode(PreferencePage.SECURITY, new SecurityPage(parent));
        CategoryNode ssh = null;
        // SSH profiles are listed last and only when findProfile returns a value, so this group
        // has three or four children.
        final Optional sshProfile = SshSupport.findProfile();
        if (sshProfile.isPresent()) {
            ssh = new CategoryNode(PreferencePage.SSH, new SshProfilesPage(parent, (SshProfile) sshProfile.get()));
        }
        CategoryNode legacy = new CategoryNode(PreferencePage.LEGACY_UUID, new LegacyUuidPage(parent));
        List children = ssh != null
                ? Arrays.asList(network, security, legacy, ssh)
                : Arrays.asList(network, security, legacy);
        CategoryNode node = new CategoryNode(
                PreferencePage.ADVANCED_SETTINGS,
                new CategoryPage(
                        parent,
                        "Enhance data security through authentication protocols, encryption methods, and access controls, while enabling compatibility with older systems using legacy UUID support.",
                        onSelected,
                        children),
                children);
        return node;
    }

    /**
     * The appearance group holds three plain pages plus the colors subgroup, which is itself a
     * group page.
     */
    private static CategoryNode buildAppearance(Composite parent, Consumer onSelected) {
        CategoryNode appearance = new CategoryNode(PreferencePage.APPEARANCE, new AppearancePage(parent));
        CategoryNode behavior = new CategoryNode(PreferencePage.BEHAVIOR, new BehaviorPage(parent));
        CategoryNode notifications = new CategoryNode(PreferencePage.NOTIFICATIONS, new NotificationsPage(parent));
        CategoryNode colors = buildColors(parent, onSelected);
        List children = Arrays.asList(appearance, behavior, notifications, colors);
        CategoryNode node = new CategoryNode(
                PreferencePage.APPEARANCE_AND_BEHAVIOR,
                new CategoryPage(
                        parent,
                        "Customize " + LicenseState.getProductName() + " appearance and behavior to fit your needs: change "
                                + "themes, colors and notifications."
                        ,
                        onSelected,
                        children),
                children);
        return node;
    }

    /**
     * Builds three color editors. The table and tree views edit the selectable field types
     * starting from field defaults, and the JSON view edits editor types starting from editor
     * defaults. Each editor reads and writes its own colors through AiSettingsAccess, using the
     * supplier and consumer passed in.
     */
    private static CategoryNode buildColors(Composite parent, Consumer onSelected) {
        List colourConfigTypes = List.of(FieldType.getSelectableTypes());
        List tabTypes = List.of(EditorType.values());
        final PreferencePage tableView = PreferencePage.TABLE_VIEW;
        final EditorPage tableEditor = new EditorPage(
                parent,
                tableView.getCategoryName(),
                AbstractNode.defaultsForFields(),
                colourConfigTypes,
                () -> AiSettingsAccess.getInstance().getTableColors(),
                (Consumer<AbstractNode>) colors -> AiSettingsAccess.getInstance().setTableColors(colors),
                true);
        final CategoryNode table = new CategoryNode(tableView, tableEditor);
        final PreferencePage treeView = PreferencePage.TREE_VIEW;
        final EditorPage treeEditor = new EditorPage(
                parent,
                treeView.getCategoryName(),
                AbstractNode.defaultsForFields(),
                colourConfigTypes,
                () -> AiSettingsAccess.getInstance().getTreeColors(),
                (Consumer<AbstractNode>) colors -> AiSettingsAccess.getInstance().setTreeColors(colors),
                true);
        final CategoryNode tree = new CategoryNode(treeView, treeEditor);
        final PreferencePage jsonView = PreferencePage.JSON_VIEW_EDITORS;
        final EditorPage jsonEditor = new EditorPage(
                parent,
                jsonView.getCategoryName(),
                AbstractNode.defaultsForEditors(),
                tabTypes,
                () -> AiSettingsAccess.getInstance().getJsonColors(),
                (Consumer<AbstractNode>) colors -> AiSettingsAccess.getInstance().setJsonColors(colors),
                false);
        final CategoryNode json = new CategoryNode(jsonView, jsonEditor);
        // The table and tree editors are set as each other's import source, so each can copy the
        // other's current colors. This must come after both constructors because each Node
        // captures the other editor's getCurrentColors. The JSON editor gets no import source.
        tableEditor.setImportSources(List.of(new Node(treeView.getCategoryName(), treeEditor::getCurrentColors)));
        treeEditor.setImportSources(List.of(new Node(tableView.getCategoryName(), tableEditor::getCurrentColors)));
        // JSON comes first in this section even though it was built last.
        List sectionNodes = Arrays.asList(json, table, tree);
        CategoryNode colorsSection = new CategoryNode(
                PreferencePage.COLORS,
                new CategoryPage(
                        parent,
                        "Customize the color scheme of selected data types in DataDesk.\n",
                        onSelected,
                        sectionNodes),
                sectionNodes);
        return colorsSection;
    }
}
