/*
 * Drives the preferences dialog and the settings objects behind it through SWT and JUnit. One test
 * opens the main window and picks My License from the Help menu. A display timer then inspects the
 * Preferences shell every 50 ms and closes it. The other tests cover the category index's lookup
 * and keyword search, the AI page's encrypted key storage, and the quickstart flag shared by two
 * settings objects.
 */
package t3.utils.gui.dialogs.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.prefs.Preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;

import app.eldanex.gui.AppWindow;
import app.utils.LicenseState;
import t3.utils.gui.account.license.support.LicenseRow;
import t3.utils.gui.account.license.panel.AiHelperPage;
import t3.utils.gui.account.license.preferences.CategoryIndex;
import t3.utils.gui.account.license.preferences.CategoryNode;
import t3.utils.gui.account.license.preferences.PreferencePage;
import t3.utils.secrets.store.SecretStore;
import t3.utils.settings.AiSettingsAccess;
import t3.utils.settings.UserPreferences;

class PreferencesTest {

    /**
     * Depth-first collection of every descendant of root that is an instance of type, with root
     * itself excluded. A match is added before its own descendants, and a matching Composite is
     * still searched, so nested matches appear as well.
     */
    private static <T> List<T> all(final Composite root, final Class<T> type) {
        final List<T> found = new ArrayList<>();
        for (Control child : root.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite composite) {
                found.addAll(all(composite, type));
            }
        }
        return found;
    }

    /**
     * Walks from the control up to its Shell, without checking the Shell, and returns false once
     * any level has its own visible flag off. getVisible reports only that level's flag, so a
     * hidden ancestor is caught only by this walk.
     */
    private static boolean shown(final Control control) {
        for (Control c = control; !(c instanceof Shell); c = c.getParent()) {
            if (!c.getVisible()) {
                return false;
            }
        }
        return true;
    }

    /** Whether the control lies wholly within the client area of each of its parents. */
    private static boolean insideItsParents(final Control control) {
        for (Control c = control; !(c instanceof Shell); c = c.getParent()) {
            // Only the vertical fit is checked, each level against its own parent's client height,
            // and a zero height counts as not inside. For example, y 40 with height 30 under a
            // client area 60 high gives 70 > 60, so the result is false.
            if (c.getBounds().height == 0 || c.getBounds().y + c.getBounds().height > c.getParent().getClientArea().height) {
                return false;
            }
        }
        return true;
    }

    @Test
    void helpMyLicenseOpensProfileAndLicenseWithNoAccountAndNoLicence() {
        AiSettingsAccess.get().preferences().putBoolean("confirmOnExit", false);
        LicenseState.refresh();
        final AppWindow window = AppWindow.create(Display.getDefault());
        try {
            Menu help = null;
            // Menu titles are compared with their mnemonic ampersands stripped. If no Help title
            // exists, help stays null and the Show notification below throws, failing the test.
            for (MenuItem item : window.getShell().getMenuBar().getItems()) {
                if (item.getText().replace("&", "").equals("Help")) {
                    help = item.getMenu();
                }
            }
            // Show listeners are fired by hand so that any items they add exist before the My
            // License search. orElseThrow fails the test if no item starts with that text.
            help.notifyListeners(SWT.Show, new Event());
            final MenuItem myLicense = java.util.Arrays.stream(help.getItems())
                    .filter(i -> i.getText().replace("&", "").startsWith("My License")).findFirst().orElseThrow();
            final List<String> seen = new ArrayList<>();
            // A one-slot array lets the lambda reach itself in order to reschedule.
            final Runnable[] poll = new Runnable[1];
            // The deadline only relaxes the wait for a shown link. Until a visible Preferences
            // shell has a tree with exactly one selection, the poll keeps rescheduling.
            final long giveUp = System.currentTimeMillis() + 10000;
            poll[0] = () -> {
                for (Shell shell : Display.getDefault().getShells()) {
                    final List<Tree> trees = shell.isVisible() && shell.getText().equals("Preferences") ? all(shell, Tree.class) : List.of();
                    if (!trees.isEmpty() && trees.get(0).getSelectionCount() == 1
                            && (all(shell, Link.class).stream().anyMatch(PreferencesTest::shown) || System.currentTimeMillis() > giveUp)) {
                        // Entries are recorded in this order: the first tree's selected item, the
                        // text of each shown link, and a rows:N count of LicenseRow widgets.
                        seen.add(trees.get(0).getSelection()[0].getText());
                        all(shell, Link.class).stream().filter(PreferencesTest::shown).forEach(l -> seen.add(l.getText()));
                        seen.add("rows:" + all(shell, LicenseRow.class).size());
                        // After Sign up is clicked, the login code link must be shown at every
                        // level and must fit inside its parents. The outcome is recorded as text
                        // and asserted only after the dialog has closed.
                        all(shell, Link.class).stream().filter(l -> l.getText().contains("Sign up")).findFirst().orElseThrow()
                                .notifyListeners(SWT.Selection, new Event());
                        final Link paste = all(shell, Link.class).stream().filter(l -> l.getText().contains("paste a login code"))
                                .findFirst().orElseThrow();
                        seen.add("login code link shown:" + (shown(paste) && insideItsParents(paste)));
                        shell.close();
                        return;
                    }
                }
                Display.getDefault().timerExec(50, poll[0]);
            };
            // The poll is queued before the click because the assertions read seen as soon as the
            // selection returns. That relies on the dialog running its own event loop until the
            // poll closes it.
            Display.getDefault().timerExec(50, poll[0]);
            myLicense.notifyListeners(SWT.Selection, new Event());

            // seen starts with the selected tree item, so the first entry must be the Profile and
            // License display string. The remaining entries are checked by content.
            assertEquals(PreferencePage.PROFILE_AND_LICENSE.getDisplayString(), seen.get(0));
            assertTrue(seen.contains("<a>Sign up or log in to My Acme account</a>"), seen.toString());
            assertFalse(seen.contains("<a>Sign out</a>"), seen.toString());
            assertTrue(seen.contains("rows:0"), seen.toString());
            assertTrue(seen.contains("login code link shown:true"), seen.toString());
        } finally {
            window.getShell().close();
        }
    }

    @Test
    void theIndexFindsNodesByCategoryAndSearchesItsKeywords() {
        final CategoryNode network = new CategoryNode(PreferencePage.PROFILE_AND_LICENSE, null);
        final CategoryNode child = new CategoryNode(PreferencePage.values()[1], null);
        // Only the parent is handed to the index, yet find reaches the child and the child reports
        // that parent. So lookup descends into children, and the constructor links them back to
        // their parent.
        final CategoryNode parent = new CategoryNode(PreferencePage.values()[2], null, new ArrayList<>(List.of(child)));
        final CategoryIndex index = new CategoryIndex(new LinkedHashSet<>(List.of(network, parent)));
        assertSame(child, index.find(PreferencePage.values()[1]));
        assertSame(parent, child.getParent());
        // An index without the parent cannot find the child and returns null.
        assertNull(new CategoryIndex(Set.of(network)).find(PreferencePage.values()[1]));

        index.index(network, "network", "proxy");
        index.index(child, "proxy", "network");
        // Searches ignore case and match part of a keyword: NET finds network and prox finds
        // proxy, for both nodes.
        assertEquals(Set.of(network, child), index.search("NET"));
        assertEquals(Set.of(network, child), index.search("prox"));
        assertEquals(Set.of(), index.search("no such setting"));
        // unindex drops only that node's entries, so the child is still found under network.
        index.unindex(network, "network", "proxy");
        assertEquals(Set.of(child), index.search("network"));
        index.unindex(child, "network", "proxy");
        // With nothing left indexed, even the empty query finds no node.
        assertEquals(Set.of(), index.search(""));
    }

    @Test
    void theAiPageKeepsTheKeysEncryptedAndReadsThemBack() throws Exception {
        final AiSettingsAccess settings = AiSettingsAccess.getInstance();
        // Both keys are stored before the page is built, so the page's fields reflect what it read
        // back.
        settings.getOpenAiSettings().getApiKeyStore().writeSecret("sk-open-1234");
        settings.getAzureSettings().save("az-key-5678", "https://example.invalid/", "gpt-dep");
        final Shell shell = new Shell(Display.getDefault());
        try {
            final AiHelperPage page = new AiHelperPage(shell);
            assertEquals("sk-open-1234", page.getPanel().getOpenAiKey());
            assertEquals("az-key-5678", page.getPanel().getAzureKey());
            assertEquals("https://example.invalid/", page.getPanel().getAzureEndpoint());
            assertEquals("gpt-dep", page.getPanel().getAzureDeployment());
            // the Free edition has no AI helper: its switch stays off whatever was stored
            assertFalse(page.getPanel().isAiEnabled());
            page.save();

            final Preferences openAi = settings.preferences().node("ai/OPENAI");
            // The OpenAI node must hold exactly the encrypted key and its iv, and no value
            // SecretStore.read returns may contain the plain key's prefix. The Azure node adds
            // endpoint and deployment to those two entries.
            assertEquals(Set.of("encryptedPassword", "iv"), Set.of(openAi.keys()));
            assertFalse(SecretStore.read(openAi).values().stream().anyMatch(v -> v.contains("sk-open")));
            final Preferences azure = settings.preferences().node("ai/AZUREAI");
            assertEquals(Set.of("encryptedPassword", "iv", "endpoint", "deployment"), Set.of(azure.keys()));
            assertFalse(SecretStore.read(azure).values().stream().anyMatch(v -> v.contains("az-key")));
            final StringBuilder back = new StringBuilder();
            // readSecret hands the decrypted key to a consumer, which must yield exactly what was
            // first written.
            settings.getOpenAiSettings().getApiKeyStore().readSecret(back::append);
            assertEquals("sk-open-1234", back.toString());

            // an empty key clears the store
            settings.getOpenAiSettings().getApiKeyStore().writeSecret("");
            assertFalse(settings.getOpenAiSettings().getApiKeyStore().hasSecret());
            // A freshly built page then shows an empty OpenAI key.
            assertEquals("", new AiHelperPage(shell).getPanel().getOpenAiKey());
        } finally {
            shell.dispose();
        }
    }

    @Test
    void quickstartIsOneSetting() {
        // A value written through either object is read back through the other, in both
        // directions, so the two share one stored flag.
        UserPreferences.get().setShowQuickstart(false);
        assertFalse(AiSettingsAccess.getInstance().isQuickstartEnabled());
        AiSettingsAccess.getInstance().setQuickstartEnabled(true);
        assertTrue(UserPreferences.get().isShowQuickstart());
    }
}
