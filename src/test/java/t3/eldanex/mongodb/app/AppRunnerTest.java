package t3.eldanex.mongodb.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import app.eldanex.gui.AppWindow;
import t3.utils.settings.AiSettingsAccess;

class AppRunnerTest {

    @Test
    void startOpensTheMainWindowAndClosingItEndsTheProgram() {
        final AtomicReference<String> title = new AtomicReference<>();
        final AtomicBoolean visible = new AtomicBoolean();
        AiSettingsAccess.get().preferences().putBoolean("confirmOnExit", false);
        Display.getDefault().timerExec(500, () -> {
            final Shell shell = AppWindow.getInstance().getShell();
            title.set(shell.getText());
            visible.set(shell.isVisible());
            shell.close();
        });
        AppRunner.main(new String[0]);
        assertTrue(visible.get());
        assertEquals("Orbis Workbench", title.get());
        assertNull(AppWindow.getInstance());
    }
}
