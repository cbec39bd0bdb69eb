package t3.utils.keys;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;

import t3.utils.actions.ActionId;

/**
 * Key combinations bound to handlers; {@link #dispatch(int, int)} runs the handler of a pressed
 * combination. {@link KeyBindingRegistry} attaches a binding to a control.
 */
public class KeyBinding {

    /** A key combination and its handler. */
    public static final class Entry {

        private final int accelerator;
        /**
         * Null until a handler is given; dispatch skips entries that lack one.
         */
        private Runnable handler;

        Entry(int accelerator) {
            this.accelerator = accelerator;
        }

        public Entry setHandler(Runnable handler) {
            this.handler = handler;
            return this;
        }

        /** Same as {@link #setHandler(Runnable)}. */
        public Entry perform(Runnable handler) {
            return setHandler(handler);
        }

        /** Same as {@link #setHandler(Runnable)}. */
        public Entry run(Runnable handler) {
            return setHandler(handler);
        }

        /** Same as {@link #setHandler(Runnable)}. */
        public Entry to(Runnable handler) {
            return setHandler(handler);
        }

        /** Same as {@link #setHandler(Runnable)}. */
        public Entry execute(Runnable handler) {
            return setHandler(handler);
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    /** Binds the action's key combination; give the handler to the returned entry. */
    public Entry bind(ActionId action) {
        // Only the action's first accelerator is bound.
        Entry entry = new Entry(action.getFirstAccelerator());
        entries.add(entry);
        return entry;
    }

    /** Binds the key with the modifiers (SWT.MOD1 ...); give the handler to the returned entry. */
    public Entry key(int modifiers, int key) {
        // Modifiers and key are OR'ed: key(SWT.MOD1, 'a') binds SWT.MOD1 | 'a'.
        Entry entry = new Entry(modifiers | key);
        entries.add(entry);
        return entry;
    }

    /** Binds the accelerator (modifiers | key, e.g. SWT.MOD1 | SWT.CR). */
    public Entry action(int accelerator) {
        return forKey(accelerator);
    }

    /** Binds the accelerator (modifiers | key, e.g. SWT.MOD1 | SWT.CR). */
    public Entry forKey(int accelerator) {
        return key(0, accelerator);
    }

    /** Binds the key pressed without modifiers (as {@link #plainKey(int)}). */
    public Entry onKey(int key) {
        return plainKey(key);
    }

    /** Binds the key pressed without modifiers. */
    public Entry plainKey(int key) {
        return key(0, key);
    }

    /** Runs the handler bound to the key and modifiers; whether there was one. */
    public boolean dispatch(int keyCode, int stateMask) {
        // Only the modifier bits of stateMask count, so mouse button bits in it never block a
        // match.
        int pressed = normalize((stateMask & SWT.MODIFIER_MASK) | keyCode);
        for (Entry entry : entries) {
            // The first matching entry wins, so among duplicates the earliest bound runs.
            // Accelerator 0 (SWT.NONE) never matches.
            if (entry.handler != null && entry.accelerator != SWT.NONE && normalize(entry.accelerator) == pressed) {
                entry.handler.run();
                return true;
            }
        }
        return false;
    }

    /** The modifiers and the key, letters in upper case. */
    private static int normalize(int accelerator) {
        int key = accelerator & SWT.KEY_MASK;
        // Letters compare in upper case, so SWT.MOD1 | 'a' and SWT.MOD1 | 'A' match. Shift stays
        // among the modifiers.
        return (accelerator & SWT.MODIFIER_MASK) | (Character.isLetter(key) ? Character.toUpperCase(key) : key);
    }
}
