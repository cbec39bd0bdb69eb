package t3.eldanex.gui.script.dialog;

/**
 * A view that shows the units of a script job in a table (the script job dialog); its columns'
 * label providers are made for it.
 */
interface ScriptUnitsView {
}
