package t3.utils.auth.model;

/**
 * A privilege action by its name ("find", "enableProfiler", "anyAction" ...).
 */
public record Action(String name) {
}
